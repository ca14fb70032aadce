/*
 * Shows group-purchase goods split into one pager page per category fetched from the server, with
 * a tab strip, a category grid popup and a search box. initView wires the views and a LoadSir
 * wrapper. Its reload path and initData both call loadData. The response callback fills the shared
 * classifications list, builds the pager adapter and links the tabs to the pager. sectionId and
 * sectionName track the selected category: they are set to the first entry on load and updated on
 * page changes, and the search action forwards sectionId with the typed keywords. The popup grid
 * reads the same classifications list and selects the tab at the clicked index.
 */
package com.zenriren.provincefubao.module.purchase.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.util.KeyboardUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.purchase.adapter.GroupPagerAdapter;
import com.zenriren.provincefubao.module.purchase.bean.GroupClassificationBean;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.ViewAnimUtils;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 团购商品列表
 */
public class GroupPurchaseListActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Swaps the ll_group_purchase container between loading, empty, error and content views.
     */
    private LoadService loadService;
    private String cityCode;
    private XTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Filled by the classification response and read by the page listener, the click handler and
     * the popup grid; this same list instance is handed to the pager adapter.
     */
    private ArrayList<GroupClassificationBean.DataEntity> classifications = new ArrayList<>();
    /**
     * Created lazily on the first popup and reused afterwards, together with popupView.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private ImageView moreIcon;
    /**
     * Category id of the current page, sent as section_id when a search is started.
     */
    private int sectionId;
    private String sectionName;
    private EditText searchInput;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_purchase_list;
    }

    @Override
    protected void initView() {

        LinearLayout ll_group_purchase = (LinearLayout) findViewById(R.id.ll_group_purchase);
        // cityCode comes from the launching intent and is only passed on to the pager adapter.
        cityCode = getIntent().getStringExtra("cityCode");
        tabLayout = (XTabLayout) findViewById(R.id.tb_group_purchase);
        viewPager = (ViewPager) findViewById(R.id.vp_group_purchase);

        moreIcon = (ImageView) findViewById(R.id.iv_group_more);
        ImageView finishIcon = (ImageView) findViewById(R.id.iv_details_finish);
        TextView tvMore = (TextView) findViewById(R.id.tv_group_more);
        finishIcon.setOnClickListener(GroupPurchaseListActivity.this);
        moreIcon.setOnClickListener(GroupPurchaseListActivity.this);
        tvMore.setOnClickListener(GroupPurchaseListActivity.this);

        searchInput = (EditText) findViewById(R.id.et_classmore_search);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is handled; returning true consumes it even when the
                // input is empty, while other actions return false so default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = v.getText().toString().trim();
                    if (TextUtils.isEmpty(key)) {
                        ToastUtil.showShortToast(GroupPurchaseListActivity.this, "请输入商品名称");
                    } else {
                        KeyboardUtils.hideKeyboard(GroupPurchaseListActivity.this, searchInput);
                        Intent intent = new Intent(GroupPurchaseListActivity.this, GroupSearchActivity.class);
                        intent.putExtra("key_words", key);
                        intent.putExtra("section_id", sectionId);
                        startActivity(intent);
                        // The box is cleared after launching the search, so coming back shows an
                        // empty field.
                        searchInput.setText("");
                    }
                    return true;
                }
                return false;
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the search context in step with the visible page; a page index maps to the
                // classifications entry at the same index.
                sectionId = classifications.get(position).getClassaId();
                sectionName = classifications.get(position).getTypeName();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(ll_group_purchase, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // Reload shows the loading view again before refetching, because the retry
                        // starts from the error view.
                        loadService.showCallback(LoadingCallback.class);
                        loadData();
                    }
                });
    }

    @Override
    protected void initData() {
        loadData();
    }


    private void loadData() {
        GsonRequest<GroupClassificationBean> classificationRequest =
                new GsonRequest<GroupClassificationBean>("https://service.example/mall-app/app/v1/get/shop/groupSupplerClassList", RequestMethod.POST, GroupClassificationBean.class);
        // No parameters are sent; the result arrives in classificationCallback.
        request(0, classificationRequest, null, classificationCallback, true, false);
    }

    /** 分类 */
    HttpCallback<GroupClassificationBean> classificationCallback = new HttpCallback<GroupClassificationBean>() {
        @Override
        public void onSucceed(int what, Response<GroupClassificationBean> response) {
            GroupClassificationBean result = response.get();
            // Content is shown first, then replaced by the empty view when the list has no entries
            // or by the error view when the body is null.
            loadService.showSuccess();
            if (result != null) {
                List<GroupClassificationBean.DataEntity> data = result.getData();
                if (data != null && data.size() > 0) {
                    // Tab layout depends on the count: one category displays one tab, more than
                    // four switch to a scrollable strip showing six at a time, and two to four
                    // keep the layout's defaults; for example, 5 categories give a scrollable
                    // strip.
                    if (data.size() == 1) {
                        tabLayout.setxTabDisplayNum(1);
                    }
                    if (data.size() > 4) {
                        tabLayout.setxTabDisplayNum(6);
                        tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
                    }
                    // Clearing before addAll lets a reload replace the list instead of appending
                    // duplicates.
                    if (classifications.size() > 0) {
                        classifications.clear();
                    }
                    classifications.addAll(data);
                    // ViewPager does not report page 0 through onPageSelected after setAdapter, so
                    // the first category is set here directly.
                    sectionId = classifications.get(0).getClassaId();
                    sectionName = classifications.get(0).getTypeName();
                    GroupPagerAdapter adapter = new GroupPagerAdapter(getSupportFragmentManager(),
                            GroupPurchaseListActivity.this, classifications, cityCode);
                    viewPager.setAdapter(adapter);
                    tabLayout.setupWithViewPager(viewPager);
                } else {
                    loadService.showCallback(EmptyCallback.class);
                }
            } else {
                loadService.showCallback(ErrorCallback.class);
            }
        }

        @Override
        public void onFailed(int what, Response<GroupClassificationBean> response) {
            loadService.showCallback(ErrorCallback.class);
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_details_finish:
                finish();
                break;
            case R.id.iv_group_more:
            case R.id.tv_group_more:
                // The popup only opens once categories have loaded.
                if (classifications!=null&&classifications.size()>0){
                    showClassifyPopup();
                }
                break;
        }
    }

    /**
     * 显示分类的弹窗
     */
    private void showClassifyPopup() {
        if (popupWindow == null) {
            popupView = LayoutInflater.from(this).inflate(R.layout.pop_taobao_classify, null);
            popupWindow = new CustomPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // A non-null background lets outside touches dismiss the window on older platform
            // versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            // A reused window is updated before being shown again.
            popupWindow.update();
        }

        RecyclerView rvClassify = (RecyclerView) popupView.findViewById(R.id.rv_pop_taobao_classify);
        // Four columns with vertical scrolling turned off, so all categories are laid out at once;
        // for example, 10 categories make 3 rows.
        rvClassify.setLayoutManager(new GridLayoutManager(this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        CommonAdapter<GroupClassificationBean.DataEntity> classifyAdapter = new CommonAdapter<GroupClassificationBean.DataEntity>(this, R.layout.item_pop_taobao_classification, classifications) {
            @Override
            protected void convert(ViewHolder holder, GroupClassificationBean.DataEntity item, int position) {
                TextView text = holder.getView(R.id.tv_classify_type);
                text.setText(item.getTypeName());
            }
        };
        // The adapter is rebuilt on every show so the grid reflects the current classifications
        // list.
        rvClassify.setAdapter(classifyAdapter);
        // Tapping the v_pop_taobao_classify view closes the popup.
        popupView.findViewById(R.id.v_pop_taobao_classify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        classifyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The grid index is used as the tab index, which relies on the grid and the pager
                // adapter reading the same list in the same order.
                XTabLayout.Tab tabAt = tabLayout.getTabAt(position);
                tabAt.select();
                popupWindow.dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        // The arrow turns 180 degrees while the popup is open, and the dismiss listener turns it
        // back to 0; that listener is set again on each show.
        ViewAnimUtils.rotate(moreIcon, 180);
        popupWindow.showAsDropDown(tabLayout);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewAnimUtils.rotate(moreIcon, 0);
            }
        });
    }

}
