/*
 * Shows a paged two-column grid of group-purchase offers for one supplier, with sales and price
 * sort tabs and a filter popup. Paging, sort and filter state live in fields that
 * loadRecommendList reads to build each POST request. Tab clicks, pull-to-refresh, load-more and
 * the popup's confirm button change those fields and then call it. loadMenu fetches the filter
 * groups into menuSelects, which must be non-null and non-empty before the sort and filter tabs
 * act. recommendCallback replaces or appends results depending on pageNo, and switches the LoadSir
 * page between loading, success, empty and error states.
 */
package com.zenriren.provincefubao.module.life;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.bean.LifeBusinessBean;
import com.zenriren.provincefubao.module.life.bean.LifeRecommendBean;
import com.zenriren.provincefubao.module.life.bean.RecommendMenuBean;
import com.zenriren.provincefubao.module.purchase.activity.GroupPurchaseDetailsActivity;
import com.zenriren.provincefubao.util.ViewAnimUtils;
import com.zenriren.provincefubao.view.DividerItemDecoration2;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class RecommendListActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rvLifeList;
    private ImageView ivTwo;
    private ImageView ivThree;
    private ImageView ivFour;
    private TextView tvAll;
    private TextView tvCount;
    private TextView tvPrice;
    private TextView tvSelect;
    private SmartRefreshLayout refreshLayout;
    /**
     * Read from the launching intent (0 if absent), sent with every list request and forwarded to
     * the details screen.
     */
    private int supplierId;
    private CustomPopupWindow customPopupWindow;
    private com.zhy.adapter.recyclerview.CommonAdapter<RecommendMenuBean.MenuSelect> menuAdapter;
    private com.zhy.adapter.recyclerview.CommonAdapter<RecommendMenuBean.Select> selectAdapter;
    /**
     * Key is a group index in menuSelects, value is the chosen option index inside that group's
     * list, or -1 when the group has no choice.
     */
    private SparseIntArray selectArray = new SparseIntArray();
    private int pageSize = 10;
    private int pageNo = 1;
    /**
     * An empty sortName, lowPrice or highPrice is left out of the request; screenId and
     * screenTypeId are always sent, with "-1" meaning no filter.
     */
    private String sortName = "";
    private String lowPrice = "";
    private String highPrice = "";
    private String screenId = "-1";
    /**
     * Holds the screenTypeId last applied by confirm, so confirming the same choice again skips a
     * reload.
     */
    private String screenTypeIds = "";
    private String screenTypeId = "-1";
    /**
     * Set to 0 by the reset button so the next confirm reloads even if the types look unchanged,
     * then set back to 1 after that reload.
     */
    private int gouId = 1;
    private ArrayList<RecommendMenuBean.MenuSelect> menuSelects;
    private LoadService loadService;
    private ArrayList<LifeRecommendBean.RecommendBean> recommendList = new ArrayList<>();
    private com.zhy.adapter.recyclerview.CommonAdapter<LifeRecommendBean.RecommendBean> recommendAdapter;
    private LifeRecommendBean lifeRecommendBean;
    /**
     * True means the matching arrow is rotated 180 degrees and the list is sorted ascending; false
     * means descending or unsorted.
     */
    private boolean saleSort = false;
    private boolean priceSort = false;
    private ArrayList<LifeBusinessBean.Business> businesses = new ArrayList<>();
    /**
     * Gates the page increment on load-more; cleared when a page is requested and set again only
     * by a response carrying data.
     */
    private boolean hasMore = true;
    /**
     * Passed as the last argument of the list request: false for first load, reload, refresh and
     * load-more, true for tab and filter changes.
     */
    private boolean hasLoadRecommend = false;

    @Override
    protected void initView() {
        supplierId = getIntent().getIntExtra("supplierId", 0);
        ivTwo = (ImageView) findViewById(R.id.iv_two);
        ivThree = (ImageView) findViewById(R.id.iv_three);
        ivFour = (ImageView) findViewById(R.id.iv_four);
        rvLifeList = (RecyclerView) findViewById(R.id.rv_life_list);
        tvAll = (TextView) findViewById(R.id.tv_all);
        tvCount = (TextView) findViewById(R.id.tv_count);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvSelect = (TextView) findViewById(R.id.tv_select);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_type_one).setOnClickListener(this);
        findViewById(R.id.ll_type_two).setOnClickListener(this);
        findViewById(R.id.ll_type_three).setOnClickListener(this);
        findViewById(R.id.ll_type_four).setOnClickListener(this);
        findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title)).setText("团购");
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        setupRefreshListeners();
        // Wraps refreshLayout and starts in the loading state; the reload handler shows loading
        // again and refetches both the menu and the list, keeping the current pageNo and filter
        // fields.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {

                                  @Override
                                  public void onReload(View v) {
                                      hasLoadRecommend = false;
                                      loadService.showCallback(LoadingCallback.class);
                                      loadMenu();
                                      loadRecommendList();
                                  }
                              }
                );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recommend_list;
    }
    private void loadRecommendList() {
        // Every list request is rebuilt from the current fields. For example, after a first tap on
        // the price tab it sends sortName=priceAsc, screenId=-1 and screenTypeId=-1, with no price
        // bounds.
        GsonRequest<LifeRecommendBean> lifeRecommend = new GsonRequest("https://api.shop.example/shop-app/app/v1/md/lifeservice/supplier/recommended", RequestMethod.POST, LifeRecommendBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("PageSize", pageSize + "");
        params.put("PageNo", pageNo + "");
        params.put("supplierId", supplierId + "");
        if (!TextUtils.isEmpty(sortName)) {
            params.put("sortName", sortName);
        }
        if (!TextUtils.isEmpty(lowPrice)) {
            params.put("lowprice", lowPrice);
        }
        if (!TextUtils.isEmpty(highPrice)) {
            params.put("highprice", highPrice);
        }
        params.put("screenId", screenId);
        params.put("screenTypeId", screenTypeId);
        // The what value 0 marks the list request; the menu request uses 1.
        request(0, lifeRecommend, params, recommendCallback, false, hasLoadRecommend);
    }
    @Override
    protected void initData() {
        // Both requests start together, so the list can arrive before the menu; until menuSelects
        // is set, the sort and filter tabs do not apply a sort or open the popup.
        loadMenu();
        loadRecommendList();

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // "All" clears every sort, price and filter field, resets the group choices and turns
            // both sort arrows back before reloading page 1.
            case R.id.ll_type_one:
                pageNo = 1;
                sortName = "";
                lowPrice = "";
                highPrice = "";
                screenId = "-1";
                screenTypeId = "-1";
                hasLoadRecommend = true;
                if (menuSelects != null) {
                    if (menuSelects.size() > 0) {
                        resetSelectArray(menuSelects);
                    }
                }
                if (priceSort) {
                    ViewAnimUtils.rotate(ivThree, 0.0F);
                    priceSort = false;
                }
                if (saleSort) {
                    ViewAnimUtils.rotate(ivTwo, 0.0F);
                    saleSort = false;
                }
                loadRecommendList();
                break;
            // Sales tab toggles direction: a tap while saleSort is false sorts ascending and flips
            // the arrow, the next tap sorts descending. The sort only changes once the menu has
            // loaded, but the reload runs either way.
            case R.id.ll_type_two:
                pageNo = 1;
                screenId = "-1";
                screenTypeId = "-1";
                if (menuSelects != null) {
                    if (menuSelects.size() > 0) {
                        if (saleSort) {
                            ViewAnimUtils.rotate(ivTwo, 0.0F);
                            sortName = "normsSaledCountDesc";
                            saleSort = false;
                        } else {
                            ViewAnimUtils.rotate(ivTwo, 180.0F);
                            sortName = "normsSaledCountAsc";
                            saleSort = true;
                        }
                        resetSelectArray(menuSelects);
                    }
                }
                hasLoadRecommend = true;
                loadRecommendList();
                break;
            // Price tab toggles like the sales tab, but its reload is inside the menu check, so
            // before the menu loads a tap does nothing.
            case R.id.ll_type_three:
                pageNo = 1;
                screenId = "-1";
                screenTypeId = "-1";
                if (menuSelects != null) {
                    if (menuSelects.size() > 0) {
                        if (priceSort) {
                            ViewAnimUtils.rotate(ivThree, 0.0F);
                            sortName = "priceDesc";
                            priceSort = false;
                        } else {
                            ViewAnimUtils.rotate(ivThree, 180.0F);
                            sortName = "priceAsc";
                            priceSort = true;
                        }
                        resetSelectArray(menuSelects);
                        hasLoadRecommend = true;
                        loadRecommendList();
                    }
                }
                break;
            // Toggles the filter popup; it opens only once the menu groups are loaded.
            case R.id.ll_type_four:
                if (customPopupWindow != null && customPopupWindow.isShowing()) {
                    customPopupWindow.dismiss();
                } else {
                    if (menuSelects != null) {
                        if (menuSelects.size() > 0) {
                            ViewAnimUtils.rotate(ivFour, 180.0F);
                            showFilterPop(view);
                        }
                    }
                }
                break;
            case R.id.v_pop_bottom:
                customPopupWindow.dismiss();
                break;
            // Reset clears the choices shown in the popup without reloading; the list changes only
            // when confirm is pressed.
            case R.id.btn_reset:
                gouId = 0;
                screenTypeId = "-1";
                screenId = "-1";
                resetSelectArray(menuSelects);
                menuAdapter.notifyDataSetChanged();
                break;
            case R.id.v_bottom:
                customPopupWindow.dismiss();
                break;
            case R.id.btn_confirm:
                pageNo = 1;
                // 处理当前筛选数据
                StringBuilder ids = new StringBuilder();
                StringBuilder types = new StringBuilder();
                // Builds comma-joined lists from groups that have a choice; keys 0..n-1 were put
                // by resetSelectArray, so get(i) is the choice for group i. Example: groups 0 and
                // 2 chosen with screenIds 5 and 7 and option screenTypeIds 11 and 30 give ",5,7"
                // and ",11,30".
                for (int i = 0; i < selectArray.size(); i++) {
                    int select = selectArray.get(i);
                    if (select != -1) {
                        ids.append(",").append(menuSelects.get(i).screenId);
                        types.append(",").append(menuSelects.get(i).group.get(selectArray.get(i)).screenTypeId);
                    }
                }
                // Only when at least one group was chosen, the leading comma is dropped, giving
                // "5,7" and "11,30"; with nothing chosen the previous screenId and screenTypeId
                // stay, which are "-1" after a reset.
                if (ids.toString().length() > 1) {
                    screenId = ids.toString().replaceFirst(",", "");
                    screenTypeId = types.toString().replaceFirst(",", "");
                }
                // 重置后首次确认，或选择了与上次不同的筛选类型时才重新加载
                if (gouId == 0 || !screenTypeIds.equals(screenTypeId) && !screenId.equals("-1")) {
                    sortName = "";
                    hasLoadRecommend = true;
                    loadRecommendList();
                    gouId = 1;
                    screenTypeIds = screenTypeId;
                }
                customPopupWindow.dismiss();
                break;
        }
    }
    /**
     * 重置菜单选项的选中状态
     *
     * @param menuList 数据
     */
    private void resetSelectArray(ArrayList<RecommendMenuBean.MenuSelect> menuList) {
        // Puts -1 for every group index, so no option is highlighted and confirm collects nothing;
        // menuList must not be null.
        for (int i = 0; i < menuList.size(); i++) {
            selectArray.put(i, -1);
        }
    }
    private void showFilterPop(View view) {
        // A fresh content view is inflated on each open while the popup object is reused; the
        // adapters are rebuilt from selectArray, so earlier choices that were not confirmed still
        // show.
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_life_filter, null);
        if (customPopupWindow == null)
            customPopupWindow = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        else
            customPopupWindow.update();
        customPopupWindow.setContentView(contentView);
        // A non-null background together with focusable lets the popup close on outside touches
        // and Back.
        customPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        customPopupWindow.setFocusable(true);
        RecyclerView rvMenu = (RecyclerView) contentView.findViewById(R.id.rv_item_filter);
        View btnConfirm = contentView.findViewById(R.id.btn_confirm);
        View btnReset = contentView.findViewById(R.id.btn_reset);
        View vBottom = contentView.findViewById(R.id.v_bottom);
        btnConfirm.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        vBottom.setOnClickListener(this);
        MyLinearLayoutManager llmMenu = new MyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // One row per filter group, each holding a four-column grid of its options; p2 is the
        // group's index, used as the key in selectArray.
        menuAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<RecommendMenuBean.MenuSelect>(this, R.layout.item_life_filter, menuSelects) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, RecommendMenuBean.MenuSelect item, final int p2) {
                ((TextView) holder.getView(R.id.tv_filter_title)).setText(item.screenType);
                RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.rv_item_name);
                GridLayoutManager layoutManager = new GridLayoutManager(RecommendListActivity.this, 4) {
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                recyclerView.setLayoutManager(layoutManager);
                // A new option adapter is made for each row; the field keeps only the most recent
                // one.
                selectAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<RecommendMenuBean.Select>(RecommendListActivity.this, R.layout.item_life_filter_type, item.group) {
                    @Override
                    protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, RecommendMenuBean.Select item, final int position) {
                        // Highlights the option whose index equals the group's stored choice; -1
                        // matches no option.
                        if (position == selectArray.get(p2)) {
                            holder.getView(R.id.tv_type_name).setBackgroundResource(R.drawable.text_ef4747);
                            ((TextView) holder.getView(R.id.tv_type_name)).setTextColor(getResources().getColor(R.color.white));
                        } else {
                            holder.getView(R.id.tv_type_name).setBackgroundResource(R.drawable.text_frame_909090);
                            ((TextView) holder.getView(R.id.tv_type_name)).setTextColor(getResources().getColor(R.color._4A4949));
                        }
                        ((TextView) holder.getView(R.id.tv_type_name)).setText(item.screenName);
                        holder.getView(R.id.tv_type_name).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Stores a single choice per group, replacing any earlier one, and
                                // redraws only this row's grid.
                                selectArray.put(p2, position);
                                notifyDataSetChanged();
                            }
                        });
                    }
                };
                recyclerView.setAdapter(selectAdapter);
            }
        };
        rvMenu.setLayoutManager(llmMenu);
        rvMenu.setAdapter(menuAdapter);
        customPopupWindow.showAsDropDown(view, 0, 0);
        // Turns the filter arrow back however the popup closes: tab tap, bottom area, confirm or
        // outside touch.
        customPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewAnimUtils.rotate(ivFour, 0.0F);
            }
        });
    }
    private void loadMenu() {
        // Menu request with what value 1; its result feeds menuSelects through menuCallback.
        GsonRequest<RecommendMenuBean> request = new GsonRequest<>("https://api.shop.example/shop-app/app/v1/get/shop/GoodsMenuScreen", RequestMethod.POST, RecommendMenuBean.class);
        request(1, request, menuCallback, false, false);
    }
    private HttpCallback<LifeRecommendBean> recommendCallback = new HttpCallback<LifeRecommendBean>() {
        @Override
        public void onSucceed(int what, Response<LifeRecommendBean> response) {
            // Stops the refresh or load-more animation on both success and failure.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            lifeRecommendBean = response.get();
            if (lifeRecommendBean != null) {
                // Any non-null data list marks more pages as possible and shows the content view.
                if (lifeRecommendBean.data!=null){
                    hasMore = true;
                    loadService.showSuccess();
                    if (lifeRecommendBean.data.size() > 0) {
                        // Page 1 replaces the list, later pages append: a second page of 10
                        // results grows the list from 10 to 20 items.
                        if (pageNo == 1) {
                            if (recommendList.size() > 0) {
                                recommendList.clear();
                            }
                        }
                        recommendList.addAll(lifeRecommendBean.data);
                        // The adapter, grid layout and divider are set up once, on the first
                        // non-empty result; later results only notify the adapter.
                        if (recommendAdapter == null) {
                            recommendAdapter = new com.zhy.adapter.recyclerview.CommonAdapter<LifeRecommendBean.RecommendBean>(RecommendListActivity.this, R.layout.item_lifelist_recommned, recommendList) {
                                @Override
                                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, LifeRecommendBean.RecommendBean item, final int position) {
                                    if (item.normsMainPicture != null) {
                                        // Keeps only the first of several '&'-joined picture URLs
                                        // and writes it back to the item, so later binds skip the
                                        // split.
                                        if (item.normsMainPicture.contains("&"))
                                            item.normsMainPicture = item.normsMainPicture.split("&")[0];
                                    }
                                    // Pads to two decimals, so a price of 12.5 shows as ¥12.50.
                                    DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
                                    Glide.with(RecommendListActivity.this).load(item.normsMainPicture).override(160, 90)
                                    .error(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_recommend_life));
                                    ((TextView) holder.getView(R.id.tv_meal_life)).setText(item.normsName);
                                    String price = df.format(item.newPrice);
                                    ((TextView) holder.getView(R.id.tv_price_life)).setText("¥" + price);// 现价
                                    String oldprice = df.format(item.oldPrice);
                                    ((TextView) holder.getView(R.id.tv_old_price)).setText("¥" + oldprice);// 原价
                                    ((TextView) holder.getView(R.id.tv_old_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            Intent intent = new Intent(RecommendListActivity.this, GroupPurchaseDetailsActivity.class);
                                            intent.putExtra("supplierId", supplierId);
                                            // The offer id is looked up by the position captured
                                            // when the cell was bound.
                                            intent.putExtra("id", recommendList.get(position).id);
                                            intent.putExtra("position", position);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            };
                            GridLayoutManager glm = new GridLayoutManager(RecommendListActivity.this, 2) {
                                @Override
                                public boolean canScrollVertically() {
                                    return true;
                                }
                            };
                            rvLifeList.addItemDecoration(new DividerItemDecoration2(RecommendListActivity.this, 0, true, true));
                            rvLifeList.setLayoutManager(glm);
                            rvLifeList.setAdapter(recommendAdapter);
                        } else {
                            recommendAdapter.notifyDataSetChanged();
                        }
                    } else if (pageNo == 1 && recommendAdapter != null) {
                        recommendList.clear();
                        recommendAdapter.notifyDataSetChanged();
                        loadService.showCallback(EmptyCallback.class);
                    }
                } else {
                    // A null data list on page 1 shows the empty view; hasMore is cleared only
                    // when no adapter exists yet.
                    if (pageNo == 1) {
                        if (recommendAdapter != null){
                            recommendList.clear();
                            recommendAdapter.notifyDataSetChanged();
                            loadService.showCallback(EmptyCallback.class);
                        } else {
                            loadService.showCallback(EmptyCallback.class);
                            hasMore=false;
                        }

                    }
                }
            }
        }
        @Override
        public void onFailed(int what, Response<LifeRecommendBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // A failed first page shows the error view, whose reload retries; a failed later page
            // clears hasMore so the next load-more asks for the same page again.
            if (pageNo == 1) {
                loadService.showCallback(ErrorCallback.class);
            } else {
                hasMore = false;
            }
        }
    };
    private HttpCallback<RecommendMenuBean> menuCallback = new HttpCallback<RecommendMenuBean>() {
        @Override
        public void onSucceed(int what, Response<RecommendMenuBean> response) {
            // The menu is stored only when every level is present, and each group's choice is
            // reset to -1; on failure menuSelects keeps its earlier value and, on first load,
            // stays null so the tabs do nothing.
            RecommendMenuBean recommendMenuBean = response.get();
            if (recommendMenuBean != null && recommendMenuBean.data != null && recommendMenuBean.data.list2 != null) {
                menuSelects = recommendMenuBean.data.list2;
                resetSelectArray(menuSelects);
            }
        }
        @Override
        public void onFailed(int what, Response<RecommendMenuBean> response) {
        }
    };
    private void setupRefreshListeners() {
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // Refresh restarts at page 1 with no sort, price or filter values and reloads the
                // menu, whose callback resets the group choices.
                hasLoadRecommend = false;
                pageNo = 1;
                sortName = "";
                screenId = "-1";
                screenTypeId = "-1";
                lowPrice = "";
                highPrice = "";
                loadMenu();
                loadRecommendList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
            @Override
            public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // The page advances only if the last response allowed it. Example: from page 1 a
                // load-more requests page 2 and clears hasMore; if page 2 returns data, hasMore is
                // true again and the next load-more requests page 3, otherwise page 2 is requested
                // again.
                if (hasMore) {
                    pageNo++;
                    hasMore = false;
                }
                hasLoadRecommend = false;
                loadRecommendList();
            }
        });
    }
}
