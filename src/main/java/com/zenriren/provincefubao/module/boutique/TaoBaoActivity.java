/*
 * Shows a storefront screen with a horizontal ranking strip and a paged, pull-to-refresh goods
 * list, both filled from the same goods-list endpoint with different request parameters. initView
 * wires the views, the search box and a LoadSir loading/empty/error wrapper around the refresh
 * layout, and initData then starts the ranking and first goods requests. Refresh, reload and
 * load-more share the pageNo counter: refresh and reload reset it to 1, and each non-empty goods
 * page advances it, so a first page replaces the accumulated list while later pages append.
 * Tapping any item checks login and a bound mobile number before opening the detail screen, and
 * the category buttons open list screens keyed by a section id.
 */
package com.zenriren.provincefubao.module.boutique;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.KeyboardUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.boutique.bean.TaobaoGoods;
import com.zenriren.provincefubao.module.taobao.activity.TaoBaoGoSearchActivity;
import com.zenriren.provincefubao.module.taobao.activity.TaoBaoGoodsListActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.BindingPhoneActivity;
import com.zenriren.provincefubao.user.LoginActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 淘宝.
 */

public class TaoBaoActivity extends BaseActivity implements View.OnClickListener, OnLoadmoreListener, OnRefreshListener {

    private DecimalFormat priceFormat;
    private EditText searchInput;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView rankingRecycler;
    private RecyclerView goodsRecycler;
    /**
     * Shown only when the first goods page comes back with no usable items; later empty pages
     * leave it as it is.
     */
    private RelativeLayout nullLayout;
    /**
     * Created once by showGoods on the first non-empty page, then only notified; stays null until
     * then.
     */
    private CommonAdapter<TaobaoGoods.Datas.Items> goodsAdapter;
    /**
     * Wraps refreshLayout, so its loading, empty and error views cover the whole refreshable area
     * until showSuccess is called.
     */
    private LoadService loadService;
    private String keyword = "";
    /**
     * Number of the next goods page to request: starts at 1, is set back to 1 by refresh and
     * reload, and goes up only after a page with items arrives.
     */
    private int pageNo = 1;
    /**
     * Accumulated goods from all pages loaded so far; it is cleared and appended in place and
     * never reassigned, so the adapter built on it keeps seeing the current contents.
     */
    private ArrayList<TaobaoGoods.Datas.Items> goodsItems = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_taobao;
    }

    @Override
    protected void initView() {
        priceFormat = new DecimalFormat("0.00");
        findViewById(R.id.iv_black).setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.search_input);
        // Handles only the keyboard's search action; returning true consumes it even when the
        // input is empty, while returning false leaves every other action to the default handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String inputContent = v.getText().toString().trim();
                    // Whitespace-only input counts as empty after trim, so it shows the prompt
                    // toast and does not open the search screen.
                    if (TextUtils.isEmpty(inputContent)) {
                        ToastUtil.showShortToast(TaoBaoActivity.this, "请输入商品名称");
                    } else {
                        KeyboardUtils.hideKeyboard(TaoBaoActivity.this, searchInput);
                        Intent intent = new Intent(TaoBaoActivity.this, TaoBaoGoSearchActivity.class);
                        // The search screen receives the trimmed text and a fixed section under
                        // the key section_id, which differs from the sectionId key used by the
                        // category buttons below.
                        intent.putExtra("key_words", inputContent);
                        intent.putExtra("section_id", "13");
                        startActivity(intent);
                        // Clearing after launching means the box is empty when the user comes back
                        // to this screen.
                        searchInput.setText("");
                    }
                    return true;
                }
                return false;
            }
        });
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh and load-more are both routed to this activity's onRefresh and
        // onLoadmore.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        ((ImageView)findViewById(R.id.iv_banner)).setOnClickListener(this);
        goodsRecycler = (RecyclerView) findViewById(R.id.rv_taobao);
        goodsRecycler.setNestedScrollingEnabled(false);
        goodsRecycler.setLayoutManager(new LinearLayoutManager(this));
        nullLayout = (RelativeLayout) findViewById(R.id.rl_null);
        // Loading is the default callback, so the loading view shows as soon as this is registered
        // and stays until a goods request succeeds or an error callback replaces it.
        loadService =
                new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback()).addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class).build().register(refreshLayout,
                        new Callback.OnReloadListener() {
                            @Override
                            public void onReload(View v) {
                                // Runs when the user taps a shown callback view such as the error
                                // view; it puts the loading view back, resets paging and reloads
                                // both lists, just as onRefresh does.
                                loadService.showCallback(LoadingCallback.class);
                                pageNo = 1;
                                loadGoods();
                                loadRanking();
                            }
                        });
        rankingRecycler = (RecyclerView) findViewById(R.id.rv_taobaoranking);
        // The ranking strip scrolls sideways, while the goods list below uses a vertical layout.
        rankingRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        findViewById(R.id.tv_more).setOnClickListener(this);
        findViewById(R.id.ll_tabao_cjj).setOnClickListener(this);
        findViewById(R.id.ll_taobao_cjf).setOnClickListener(this);
        findViewById(R.id.ll_taobao_jhs).setOnClickListener(this);
        findViewById(R.id.tv_taobao_htq).setOnClickListener(this);
        findViewById(R.id.tv_taobao_hjzb).setOnClickListener(this);
        findViewById(R.id.tv_taobao_jpmj).setOnClickListener(this);
        findViewById(R.id.tv_taobao_ms).setOnClickListener(this);
        findViewById(R.id.tv_taobao_zq1).setOnClickListener(this);
        findViewById(R.id.tv_taobao_zq2).setOnClickListener(this);
        findViewById(R.id.tv_taobao_cjhs).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Both requests are in flight together, and nothing here fixes which one completes first.
        loadRanking();
        loadGoods();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Uses pageNo as it stands, which already points past the last page that arrived: after
        // one page of 20 items pageNo is 2, so this asks for page 2.
        loadGoods();
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Resetting before the request makes the goods response clear the old list instead of
        // appending to it.
        pageNo = 1;
        loadGoods();
        loadRanking();
    }

    /**
     * 加载排行榜商品
     */
    private void loadRanking() {
        // Always asks for page 1 with 20 items and a fixed section, so the strip shows at most one
        // page and its paging never changes with pageNo.
        GsonRequest<TaobaoGoods> gsonRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/getTMGoodsList", RequestMethod.POST, TaobaoGoods.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("memberImei", "");
        map.put("PageSize", "20");
        map.put("PageNo", "1");
        map.put("section_id", "1000");
        request(0, gsonRequest, map, new HttpCallback<TaobaoGoods>() {
            @Override
            public void onSucceed(int what, Response<TaobaoGoods> response) {
                // Both finish calls are made because either gesture may have started the request;
                // the isShown check skips them when the layout is not on screen.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                TaobaoGoods taobaoGoods = response.get();
                // Any non-empty code is accepted; its value is not checked.
                if (taobaoGoods != null && !TextUtils.isEmpty(taobaoGoods.code)) {
                    TaobaoGoods.Datas datas = taobaoGoods.data;
                    if (datas != null) {
                        final ArrayList<TaobaoGoods.Datas.Items> items = datas.items;
                        if (items != null && items.size() > 0) {
                            // A new adapter is built and set on each successful response,
                            // replacing the old one; if the response holds no items, the strip
                            // keeps whatever it showed before.
                            CommonAdapter<TaobaoGoods.Datas.Items> adapter = new CommonAdapter<TaobaoGoods.Datas.Items>(TaoBaoActivity.this, R.layout.item_taobao_runking, items) {

                                @Override
                                protected void convert(ViewHolder holder, final TaobaoGoods.Datas.Items items, int
                                        position) {
                                    fillRanking(holder, items, position);
                                }

                                protected void fillRanking(ViewHolder holder, final TaobaoGoods.Datas.Items item, final int position) {
                                    Glide.with(TaoBaoActivity.this).load(item.pict_url).into((ImageView) holder.getView(R.id.iv_taobao));
                                    ((TextView) holder.getView(R.id.tv_goodsname)).setText(item.title);
                                    ((TextView) holder.getView(R.id.tv_price)).setText("¥" + item.zk_final_price);
                                    ((TextView) holder.getView(R.id.tv_count)).setText("已售" + item.volume);
                                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Gate before the detail screen: a user who is not
                                            // logged in goes to login, and a logged-in user
                                            // without a stored mobile number goes to phone
                                            // binding, before the item's num_iid is passed on.
                                            if (MyApplication.prefs.isLogin()) {
                                                if (TextUtils.isEmpty(MyApplication.prefs.getString("member_mobile", ""))) {
                                                    ActivityUtils.startActivity(TaoBaoActivity.this,
                                                            BindingPhoneActivity.class, false);
                                                } else {
                                                    Intent intent = new Intent(TaoBaoActivity.this, TaoBaoDeatilActivity.class);
                                                    intent.putExtra("detail", item.num_iid);
                                                    startActivity(intent);
                                                }
                                            } else {
                                                startActivity(new Intent(TaoBaoActivity.this, LoginActivity.class));
                                            }
                                        }
                                    });

                                }
                            };
                            rankingRecycler.setAdapter(adapter);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<TaobaoGoods> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // The error screen is shown only while pageNo is 1; because a goods page that
                // succeeds first raises pageNo, a ranking failure that arrives after it only stops
                // the refresh indicator.
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, false);
    }

    /**
     * 加载商品列表
     */
    private void loadGoods() {
        GsonRequest<TaobaoGoods> gsonRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/getTMGoodsList", RequestMethod.POST, TaobaoGoods.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("memberImei", "");
        map.put("PageSize", "20");
        // Unlike the ranking request, this one sends no section id and takes its page number from
        // pageNo.
        map.put("PageNo", pageNo + "");
        request(0, gsonRequest, map, new HttpCallback<TaobaoGoods>() {
            @Override
            public void onSucceed(int what, Response<TaobaoGoods> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                TaobaoGoods taobaoGoods = response.get();
                // Called for every successful response, even an empty one, so the loading or error
                // view always gives way and nullLayout alone signals that there are no goods.
                loadService.showSuccess();
                if (taobaoGoods != null && !TextUtils.isEmpty(taobaoGoods.code)) {
                    TaobaoGoods.Datas datas = taobaoGoods.data;
                    if (datas != null) {
                        ArrayList<TaobaoGoods.Datas.Items> items = datas.items;
                        if (items != null && items.size() > 0) {
                            nullLayout.setVisibility(View.GONE);
                            // The old list is cleared only when a fresh first page arrives, so
                            // during a refresh the previous items stay on screen until replacement
                            // items are ready.
                            if (pageNo == 1) {
                                if (goodsItems.size() > 0) {
                                    goodsItems.clear();
                                }
                            }
                            // Example: on refresh pageNo is 1, 20 items arrive, the list is
                            // cleared, pageNo becomes 2 and the list holds those 20 items; the
                            // next load-more then appends page 2.
                            pageNo++;
                            goodsItems.addAll(items);
                            showGoods();
                        } else {
                            // An empty page after the first leaves both the list and pageNo
                            // unchanged, so the next load-more asks for the same page again.
                            if (pageNo == 1) {
                                nullLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Missing data and a missing or empty code are handled the same way as an
                        // empty item list: only the first page shows the empty layout.
                        if (pageNo == 1) {
                            nullLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (pageNo == 1) {
                        nullLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<TaobaoGoods> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // A failure on a later page only stops the load-more indicator, keeping the items
                // already shown and leaving pageNo unchanged for a retry.
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, false);
    }

    /**
     * 填充商品
     */
    private void showGoods() {
        // The adapter is built lazily on the first non-empty page; afterwards goodsItems has
        // already been changed in place, so a notify is enough.
        if (goodsAdapter == null) {
            goodsAdapter = new CommonAdapter<TaobaoGoods.Datas.Items>(TaoBaoActivity.this, R.layout.item_taobao, goodsItems) {

                @Override
                protected void convert(ViewHolder holder, final TaobaoGoods.Datas.Items items, int
                        position) {
                    fillGoods(holder, items, position);
                }

                protected void fillGoods(ViewHolder holder, final TaobaoGoods.Datas.Items item, final int position) {
                    Glide.with(TaoBaoActivity.this).load(item.pict_url).into((ImageView) holder.getView(R.id.iv_bt));
                    ((TextView) holder.getView(R.id.tv_goodsname)).setText(item.title);
                    ((TextView) holder.getView(R.id.tv_price_juanhou)).setText("券后价 ¥" + item.real_price);
                    ((TextView) holder.getView(R.id.tv_price)).setText("现价 ¥" + item.zk_final_price);
                    ((TextView) holder.getView(R.id.tv_price)).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//中间加线
                    ((TextView) holder.getView(R.id.tv_count)).setText("已售" + item.volume);
                    ((TextView) holder.getView(R.id.tv_shopname)).setText(item.seller_nick);
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Same login and phone-binding gate as the ranking items before the
                            // detail screen opens with the item's num_iid.
                            if (MyApplication.prefs.isLogin()) {
                                if (TextUtils.isEmpty(MyApplication.prefs.getString("member_mobile", ""))) {
                                    ActivityUtils.startActivity(TaoBaoActivity.this, BindingPhoneActivity.class, false);
                                } else {
                                    Intent intent = new Intent(TaoBaoActivity.this, TaoBaoDeatilActivity.class);
                                    intent.putExtra("detail", item.num_iid);
                                    startActivity(intent);
                                }
                            } else {
                                startActivity(new Intent(TaoBaoActivity.this, LoginActivity.class));
                            }
                        }
                    });

                }
            };
            goodsRecycler.setAdapter(goodsAdapter);
        } else {
            goodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; every other button opens the goods list screen with its own
        // fixed section id under the key sectionId.
        switch (v.getId()) {
            case R.id.iv_black:
                finish();
                break;
            // The "more" button uses the same section value as the ranking request, so it opens
            // the full list behind the strip.
            case R.id.tv_more:
                Intent intent = new Intent(TaoBaoActivity.this, TaoBaoGoodsListActivity.class);
                intent.putExtra("sectionId", "1000");
                startActivity(intent);
                break;
            case R.id.ll_tabao_cjj:
                Intent intent1 = new Intent(TaoBaoActivity.this, TaoBaoGoodsListActivity.class);
                intent1.putExtra("sectionId", "2");
                startActivity(intent1);
                break;
            case R.id.ll_taobao_cjf:
                Intent intent2 = new Intent(TaoBaoActivity.this, TaoBaoGoodsListActivity.class);
                intent2.putExtra("sectionId", "1");
                startActivity(intent2);
                break;
            case R.id.ll_taobao_jhs:
                Intent intent3 = new Intent(TaoBaoActivity.this, TaoBaoGoodsListActivity.class);
                intent3.putExtra("sectionId", "13");
                startActivity(intent3);
                break;
            case R.id.tv_taobao_htq:
                Intent intent4 = new Intent(TaoBaoActivity.this, TaoBaoGoodsListActivity.class);
                intent4.putExtra("sectionId", "15");
                startActivity(intent4);
                break;
            case R.id.tv_taobao_hjzb:
                Intent intent5 = new Intent(TaoBaoActivity.this, TaoBaoGoodsListActivity.class);
                intent5.putExtra("sectionId", "1024");
                startActivity(intent5);
                break;
            case R.id.tv_taobao_jpmj:
                Intent intent6 = new Intent(TaoBaoActivity.this, TaoBaoGoodsListActivity.class);
                intent6.putExtra("sectionId", "1025");
                startActivity(intent6);
                break;
            case R.id.tv_taobao_ms:
                Intent intent7 = new Intent(TaoBaoActivity.this, TaoBaoGoodsListActivity.class);
                intent7.putExtra("sectionId", "1023");
                startActivity(intent7);
                break;
            case R.id.tv_taobao_zq1:
                Intent intent8 = new Intent(TaoBaoActivity.this, TaoBaoGoodsListActivity.class);
                intent8.putExtra("sectionId", "3");
                startActivity(intent8);
                break;
            case R.id.tv_taobao_cjhs:
                Intent intent10 = new Intent(TaoBaoActivity.this, TaoBaoGoodsListActivity.class);
                intent10.putExtra("sectionId", "7");
                startActivity(intent10);
                break;
            case R.id.tv_taobao_zq2:
                Intent intent9 = new Intent(TaoBaoActivity.this, TaoBaoGoodsListActivity.class);
                intent9.putExtra("sectionId", "1022");
                startActivity(intent9);
                break;

        }
    }
}
