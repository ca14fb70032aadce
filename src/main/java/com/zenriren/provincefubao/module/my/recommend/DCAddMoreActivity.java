/*
 * Lets a user add dishes to an existing order, using a left category list and a right dish list
 * filled from one supplier's recommended-product request. Scrolling the dish list moves the
 * category selection along with it. The response's categories go into categories, and their dishes
 * are flattened in category order into caiDanList, so each category's dishes sit together and list
 * rows line up with caiDanList indices. On submit, dishes with a cart count are gathered into
 * selectedGoods and passed to DCOrderConfirmActivity. The order number, names and supplier id from
 * the launching intent go with them. A reload clears the lists before fetching again, because a
 * successful load only appends.
 */
package com.zenriren.provincefubao.module.my.recommend;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.life.DividerDecoration;
import com.zenriren.provincefubao.module.life.bean.ShopRecommendBean;
import com.zenriren.provincefubao.module.my.adapter.MealMenuAdapter;
import com.zenriren.provincefubao.module.my.adapter.LeftCategoryAdapter;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * @Description: 加菜页面
 */

public class DCAddMoreActivity extends BaseActivity implements View.OnClickListener {

    private StickyListHeadersListView itemListView;
    private RecyclerView typeRecyclerView;
    private ImageView backIv;
    private TextView submitOrderTv;

    private MealMenuAdapter goodsAdapter;
    private LeftCategoryAdapter typeAdapter;
    /**
     * Every dish of every category, in response order. Its index is reused as the dish id and as
     * the row in itemListView.
     */
    private ArrayList<ShopRecommendBean.DataEntity.CaiDanListEntity> caiDanList;
    private List<ShopRecommendBean.DataEntity> recommendList;
    /**
     * Categories in response order. Each index is also the row of typeRecyclerView.
     */
    private ArrayList<ShopRecommendBean.DataEntity> categories;
    private SparseIntArray typePositions;
    private RelativeLayout addMoreLayout;
    private LoadService loadService;
    private String orderNo;
    private String memberName;
    private String supplierName;
    private int supplierId;

    /**
     * Dishes handed to the confirm screen. collectSelectedGoods rebuilds this list on each submit.
     */
    private ArrayList<ShopRecommendBean.DataEntity.CaiDanListEntity> selectedGoods = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_dc_add_more;
    }

    @Override
    protected void initView() {

        Intent intent = getIntent();
        // supplierId falls back to 0 when the extra is missing, and the string extras are null
        // when absent.
        supplierId = intent.getIntExtra("supplierId", 0);
        orderNo = intent.getStringExtra("orderNo");
        memberName = intent.getStringExtra("MemberName");
        supplierName = intent.getStringExtra("supplierName");

        backIv = findViewById(R.id.iv_business_back);
        backIv.setOnClickListener(this);

        findViewById(R.id.tv_cancel).setOnClickListener(this);

        submitOrderTv = findViewById(R.id.tv_submit_order);
        submitOrderTv.setOnClickListener(this);

        typeRecyclerView = findViewById(R.id.typeRecyclerView);
        typeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        itemListView = findViewById(R.id.itemListView);

        itemListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skips until dishes are loaded. Once caiDanList has items, categories and
                // typeAdapter exist too, because each dish came from a category added in the same
                // pass.
                if (caiDanList == null || caiDanList.size() <= 0) return;
                // firstVisibleItem is used directly as an index into caiDanList, which relies on
                // the list rows matching caiDanList one to one.
                ShopRecommendBean.DataEntity.CaiDanListEntity listEntity = caiDanList.get(firstVisibleItem);
                // Only a change of category updates the left list, so scrolling within one
                // category does not redraw it. For example, when the top dish moves from type 3 to
                // type 5, selectedId becomes 5 and the left list scrolls to the first category
                // with type 5.
                if (typeAdapter.selectedId != listEntity.getTypeId()) {
                    typeAdapter.selectedId = listEntity.getTypeId();
                    typeAdapter.notifyDataSetChanged();
                    typeRecyclerView.smoothScrollToPosition(findTypePosition(listEntity.getTypeId()));
                }
            }
        });

        caiDanList = new ArrayList<>();
        categories = new ArrayList<>();
        typePositions = new SparseIntArray();

        addMoreLayout = findViewById(R.id.rl_addmore);

    }

    @Override
    protected void initData() {
        loadRecommendData();
        // The loading, empty and error states cover addMoreLayout. Loading shows first, until
        // loadRecommendData switches to success or error.
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback()).addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class).build().register(addMoreLayout, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // The lists are cleared because a successful load appends to them. Without this, a
                // retry would duplicate categories and dishes.
                loadService.showCallback(LoadingCallback.class);
                caiDanList.clear();
                categories.clear();
                selectedGoods.clear();
                loadRecommendData();

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_business_back:
                finish();
                break;
            case R.id.tv_submit_order:
                // Collects first, so the size check sees the current cart counts and not a
                // previous submit's result.
                collectSelectedGoods();
                if (selectedGoods.size() > 0) {
                    Intent intent = new Intent(this, DCOrderConfirmActivity.class);
                    intent.setAction("add_more_order");
                    // The list travels as a Serializable extra, so its dish objects must be
                    // serializable at runtime.
                    intent.putExtra("addmore_list", selectedGoods);
                    intent.putExtra("dc_orderno", orderNo);
                    intent.putExtra("member_name", memberName);
                    intent.putExtra("supplier_name", supplierName);
                    intent.putExtra("supplierId", supplierId);
                    startActivity(intent);
                } else {
                    ToastUtil.showLongToast(this, "请添加商品");
                }

                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    private void collectSelectedGoods() {
        selectedGoods.clear();
        if (caiDanList != null && caiDanList.size() > 0) {
            for (int n = 0; n < caiDanList.size(); n++) {
                ShopRecommendBean.DataEntity.CaiDanListEntity caiDanListEntity = caiDanList.get(n);
                // A dish is taken when goodsCount is positive or status is 1, and goodsCarCount is
                // also positive. For example, goodsCount 0, status 1 and goodsCarCount 2 is taken,
                // while goodsCount 5, status 0 and goodsCarCount 0 is not.
                if (caiDanListEntity.getGoodsCount() > 0 || caiDanListEntity.getStatus() == 1) {
                    if (caiDanListEntity.getGoodsCarCount() > 0) {
                        selectedGoods.add(caiDanListEntity);
                    }
                }
            }
        }
    }

    private void loadRecommendData() {
        GsonRequest<ShopRecommendBean> request = new GsonRequest<>("https://b.backend.example/mall-app/app/v1/dc/recommended/product", RequestMethod.POST, ShopRecommendBean.class);
        HashMap<Object, Object> map = new HashMap<>();
        // supplierId is sent as text.
        map.put("supplierId", supplierId + "");
        map.put("memberId", "");//本次请求不传会员id

        // Request code 0 is not checked in either callback.
        request(0, request, map, new HttpCallback<ShopRecommendBean>() {
            @Override
            public void onSucceed(int responseCode, Response<ShopRecommendBean> response) {
                ShopRecommendBean menuData = response.get();
                if (menuData != null) {
                    // Any non-null body leaves the loading state first. A code other than "000000"
                    // then switches to the error view.
                    loadService.showSuccess();
                    if ("000000".equals(menuData.code)) {
                        recommendList = menuData.getData();
                        if (recommendList != null && recommendList.size() > 0) {
                            // Appends each category, then all of its dishes, which keeps each
                            // category's dishes contiguous in caiDanList.
                            for (ShopRecommendBean.DataEntity dataEntity : recommendList) {
                                categories.add(dataEntity);

                                if (dataEntity.getCaiDanList() != null && dataEntity.getCaiDanList().size() > 0) {
                                    caiDanList.addAll(dataEntity.getCaiDanList());
                                }
                            }

                            // Ids are renumbered to the flattened index, and count starts from the
                            // cart count. For example, the third dish overall gets id 2 and a
                            // count equal to its goodsCarCount.
                            for (int i = 0; i < caiDanList.size(); i++) {
                                caiDanList.get(i).setId(i);
                                caiDanList.get(i).setCount(caiDanList.get(i).getGoodsCarCount());
                            }

                        }

                        // When the response has no categories or no dishes, the success view stays
                        // and the matching list gets no adapter.
                        if (categories != null && categories.size() > 0) {
                            typeAdapter = new LeftCategoryAdapter(DCAddMoreActivity.this, categories);
                            typeRecyclerView.setAdapter(typeAdapter);
                            typeRecyclerView.addItemDecoration(new DividerDecoration(DCAddMoreActivity.this));
                        }

                        if (caiDanList != null && caiDanList.size() > 0) {
                            goodsAdapter = new MealMenuAdapter(caiDanList, DCAddMoreActivity.this, supplierId);
                            itemListView.setAdapter(goodsAdapter);
                        }
                    } else {
                        loadService.showCallback(ErrorCallback.class);
                    }
                } else {
                    loadService.showCallback(ErrorCallback.class);
                }
            }

            @Override
            public void onFailed(int responseCode, Response<ShopRecommendBean> response) {
                loadService.showCallback(ErrorCallback.class);

            }
        }, true, false);
    }

    /**
     * Linear search for the first category with this type id. An unknown id gives 0, which is the
     * first category.
     */
    public int findTypePosition(int typeId) {
        for (int i = 0; i < categories.size(); i++) {
            if (typeId == categories.get(i).getTypeId()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Jumps the dish list to the first dish of the given type, which is the start of that type's
     * group because dishes are grouped by category. An unknown type jumps to the top.
     */
    public void scrollToTypeGoods(int typeId) {
        int position = findGoodsPosition(typeId);
        itemListView.setSelection(position);
    }

    /**
     * Returns the index of the first dish with this type id, or 0 when none matches.
     */
    private int findGoodsPosition(int typeId) {
        for (int i = 0; i < caiDanList.size(); i++) {
            if (caiDanList.get(i).getTypeId() == typeId) {
                return i;
            }
        }
        return 0;
    }

}
