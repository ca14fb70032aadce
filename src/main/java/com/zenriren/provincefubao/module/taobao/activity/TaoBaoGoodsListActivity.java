/*
 * Shows the goods of one section split into category tabs. The screen reads sectionId from the
 * launching intent, posts it to fetch that section's categories, adds an extra first entry, and
 * hands the list to a ViewPager whose tabs follow it. typeList is shared by the pager adapter, the
 * page-change listener and the category popup, so a position means the same category in all three.
 * LoadSir wraps the content layout to show loading, empty or error views, and reload fetches the
 * categories again. A keyboard search opens a separate search screen carrying the section and the
 * current tab's category id and name.
 */
package com.zenriren.provincefubao.module.taobao.activity;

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
import com.zenriren.provincefubao.module.taobao.adapter.TaobaoPagerAdapter;
import com.zenriren.provincefubao.util.KeyboardUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.ViewAnimUtils;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.taobao.bean.TaobaoTypeBean;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Overrides the BaseActivity hooks getLayoutId, initView and initData, and uses its request
 * helper. loadTypes needs loadService and the views set up in initView, so initView must already
 * have run.
 */
public class TaoBaoGoodsListActivity extends BaseActivity implements View.OnClickListener {

    private EditText searchInput;
    private String sectionId;
    private ImageView moreButton;
    private ViewPager viewPager;
    private XTabLayout tabLayout;
    private PopupWindow popupWindow;
    private View popupView;
    /**
     * Categories in tab order, with index 0 the added entry of cid 0. The same instance goes to
     * the pager adapter and the popup adapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<TaobaoTypeBean.DataEntity> typeList = new ArrayList<>();
    /**
     * goodsId and typeName hold the category of the visible tab. They are set to entry 0 after a
     * load, updated on each page change, and read only when a search is launched.
     */
    private int goodsId;
    private String typeName;
    private LoadService loadService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_taobao_list;
    }

    @Override
    protected void initView() {
        LinearLayout content = (LinearLayout) findViewById(R.id.ll_fubao);
        findViewById(R.id.iv_black).setOnClickListener(this);

        // This may be null if the extra is missing; it is put into the request params and search
        // intent unchanged.
        sectionId = getIntent().getStringExtra("sectionId");

        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed (returns true). Other editor actions return
                // false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    String keywords = v.getText().toString().trim();
                    // Whitespace-only input trims to empty, so it shows a toast and launches
                    // nothing.
                    if (TextUtils.isEmpty(keywords)){
                        ToastUtil.showShortToast(TaoBaoGoodsListActivity.this,"请输入商品名称");
                    } else {
                        KeyboardUtils.hideKeyboard(TaoBaoGoodsListActivity.this,searchInput);

                        Intent intent = new Intent(TaoBaoGoodsListActivity.this,TaoBaoGoSearchActivity.class);
                        intent.putExtra("key_words",keywords);
                        intent.putExtra("section_id",sectionId);
                        intent.putExtra("type_name",typeName);
                        intent.putExtra("goods_id",goodsId+"");
                        startActivity(intent);

                        // The box is cleared after launching, so it is empty when the user comes
                        // back.
                        searchInput.setText("");
                    }
                    return true;
                }
                return false;
            }
        });

        tabLayout = (XTabLayout) findViewById(R.id.tablayout);
        viewPager = (ViewPager) findViewById(R.id.vp_fubao);

        moreButton = (ImageView) findViewById(R.id.iv_fubao_more);
        TextView moreTextView = (TextView) findViewById(R.id.tv_more);
        moreButton.setOnClickListener(this);
        moreTextView.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the search context in step with the visible tab. A search made before any
                // page change uses entry 0, set in loadTypes.
                goodsId = typeList.get(position).getCid();
                typeName = typeList.get(position).getMain_name();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Starts on the loading view, the default callback, over the content layout. Reload
        // switches back to loading and refetches the categories.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(content, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadTypes();
                    }
                });

    }

    @Override
    protected void initData() {
        loadTypes();
    }

    /**
     * Posts sectionId and rebuilds the tabs from the reply. Any non-empty category list replaces
     * typeList, resets the search context to entry 0, and installs a new pager adapter.
     */
    private void loadTypes() {
        GsonRequest<TaobaoTypeBean> request = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/findTmClassByPlate",
                RequestMethod.POST, TaobaoTypeBean.class);

        HashMap<String, String> params = new HashMap<>();
        params.put("sectionId", sectionId);

        request(0, request, params, new HttpCallback<TaobaoTypeBean>() {
            @Override
            public void onSucceed(int what, Response<TaobaoTypeBean> response) {
                TaobaoTypeBean bean = response.get();
                // Success is shown first and may then be replaced by the empty view (no
                // categories) or the error view (null body).
                loadService.showSuccess();

                if (bean != null) {
                    List<TaobaoTypeBean.DataEntity> data = bean.getData();
                    if (data != null && data.size() > 0) {
                        // The server count excludes the added entry. For example, 1 category gives
                        // 2 tabs and a display count of 2. 5 categories give 6 tabs, a display
                        // count of 6 and scrolling. 2 to 4 categories keep the layout's defaults.
                        if (data.size() == 1){
                            tabLayout.setxTabDisplayNum(2);
                        }
                        if (data.size() > 4){
                            tabLayout.setxTabDisplayNum(6);
                            tabLayout.setTabMode(XTabLayout.MODE_SCROLLABLE);
                        }
                        // Clearing before refilling stops a reload from duplicating entries.
                        if (typeList.size() > 0) {
                            typeList.clear();
                        }
                        TaobaoTypeBean.DataEntity entity = new TaobaoTypeBean.DataEntity();
                        entity.setCid(0);
                        entity.setMain_name("全部");
                        // The added entry always sits at index 0, ahead of the server's
                        // categories.
                        typeList.add(entity);

                        typeList.addAll(data);
                        goodsId = typeList.get(0).getCid();
                        typeName = typeList.get(0).getMain_name();
                        // A new adapter is built on every successful load, and setupWithViewPager
                        // re-links the tabs to it.
                        TaobaoPagerAdapter adapter = new TaobaoPagerAdapter(getSupportFragmentManager(), TaoBaoGoodsListActivity.this, typeList, sectionId);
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
            public void onFailed(int what, Response<TaobaoTypeBean> response) {
                // A request failure shows the error view, whose reload runs loadTypes again.
                loadService.showCallback(ErrorCallback.class);
            }
        }, true, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_black:
                finish();
                break;
            case R.id.iv_fubao_more:
            case R.id.tv_more:
                // The popup opens only after the categories have loaded, since its grid and tab
                // selection index into typeList.
                if (typeList != null && typeList.size() > 0)
                    showClassifyPopup();
                break;
        }
    }

    private void showClassifyPopup() {
        // The popup is inflated once and reused. Later calls only update it before it is shown
        // again.
        if (popupWindow == null) {
            popupView = LayoutInflater.from(TaoBaoGoodsListActivity.this).inflate(R.layout.pop_taobao_classify, null);
            popupWindow = new CustomPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);

            // A background drawable together with outside-touchable lets a touch outside the popup
            // dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
        } else {
            popupWindow.update();
        }

        RecyclerView popupRecyclerView = (RecyclerView) popupView.findViewById(R.id.rv_pop_taobao_classify);
        // Four columns with vertical scrolling off, so every category is laid out in the popup.
        popupRecyclerView.setLayoutManager(new GridLayoutManager(TaoBaoGoodsListActivity.this, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });


        // The adapter is rebuilt on each show from the current typeList, so it reflects any
        // reload.
        final CommonAdapter<TaobaoTypeBean.DataEntity> popupAdapter = new CommonAdapter<TaobaoTypeBean.DataEntity>(TaoBaoGoodsListActivity.this, R.layout.item_pop_taobao_classification, typeList) {
            @Override
            protected void convert(ViewHolder holder, TaobaoTypeBean.DataEntity bean, int position) {
                ((TextView) holder.getView(R.id.tv_classify_type)).setText(bean.getMain_name());
            }
        };
        popupRecyclerView.setAdapter(popupAdapter);

        // This view in the popup layout closes the popup when tapped.
        View view = popupView.findViewById(R.id.v_pop_taobao_classify);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // Grid position i selects tab i, because both are built from typeList. Position 0 picks
        // the added first tab.
        popupAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // switch to the tab of the chosen class
                tabLayout.getTabAt(position).select();
                popupWindow.dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        // The arrow turns to 180 while the popup is open. The dismiss listener turns it back to 0.
        ViewAnimUtils.rotate(moreButton, 180);
        popupWindow.showAsDropDown(tabLayout);


        // The listener is set again on each show, replacing the previous one.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewAnimUtils.rotate(moreButton, 0);
            }
        });

    }

}
