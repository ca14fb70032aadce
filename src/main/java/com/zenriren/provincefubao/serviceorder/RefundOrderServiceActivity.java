/*
 * Lists the member's service refund orders page by page, with pull-to-refresh and load-more, and
 * each row opens that order's refund progress. initView wires the SmartRefreshLayout listeners and
 * wraps the layout in LoadSir, and both the listeners and the retry call loadRefundList with the
 * current pageNo. responseCallback either replaces or appends to the shared orders list, which
 * backs the adapter built on the first non-empty page. pageNo and hasMore together decide whether
 * a response replaces the list, adds to it or switches to the empty or error view, and whether the
 * next load-more moves forward one page.
 */
package com.zenriren.provincefubao.serviceorder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.RefundProgressActivity;
import com.zenriren.provincefubao.module.life.bean.LifeRefundBean;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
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

public class RefundOrderServiceActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private CommonAdapter<LifeRefundBean.LifeOrderBean> adapter;
    private SmartRefreshLayout refreshLayout;
    private LoadService loadService;
    /**
     * Fixed page size sent with every request; pageNo below starts at 1 and a refresh resets it to
     * 1.
     */
    private int pageSize = 10;
    private int pageNo = 1;
    /**
     * The same list instance is handed to the adapter, so clear and addAll change it in place and
     * notifyDataSetChanged makes the change visible.
     */
    private ArrayList<LifeRefundBean.LifeOrderBean> orders = new ArrayList<>();
    /**
     * Lets load-more move to the next page only once. It is cleared when the page advances and set
     * again when a response has data. Example: page 1 loads and sets it true, load-more moves to
     * page 2 and clears it, page 2 fails, so the next load-more asks for page 2 again instead of
     * skipping to page 3.
     */
    private boolean hasMore=true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_prepare_receive;
    }

    @Override
    protected void initView() {
        ImageView orderSearch = (ImageView) findViewById(R.id.iv_sale_scancode);
        // The search icon and its click handler are set up, but the view is hidden, so the
        // SearchActivity branch in onClick does not run while it stays hidden.
        orderSearch.setImageResource(R.mipmap.search_icon);
        findViewById(R.id.iv_next).setVisibility(View.GONE);

        findViewById(R.id.iv_back).setOnClickListener(this);
        orderSearch.setVisibility(View.GONE);
        orderSearch.setOnClickListener(this);
        TextView text = (TextView) findViewById(R.id.tv_title);
        text.setText("退款查询");

        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Turns off the elastic bounce when the list is pulled past its ends.
        refreshLayout.setEnableOverScrollBounce(false);
        recyclerView = (RecyclerView) findViewById(R.id.rv_order_receive);
        initRefreshListeners();

        //正在加载
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new com.zenriren.provincefubao.callback.EmptyCallback())
                .addCallback(new com.zenriren.provincefubao.callback.ErrorCallback()).setDefaultCallback(LoadingCallback.class)
                .build().register(refreshLayout, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadRefundList();
                    }
                });
    }

    @Override
    protected void initData() {
        loadRefundList();
    }

    private void loadRefundList() {
        GsonRequest<LifeRefundBean> gsonRequest = new GsonRequest<>("https://api.shop.example/service-app/app/v1/md/personal/after/sale/life", RequestMethod.POST, LifeRefundBean.class);
        HashMap<String, String> map = new HashMap<>();
        // The map holds only strings, so the numbers are sent as text; the member id comes from
        // shared preferences, with an empty string when no id is stored.
        map.put("PageSize", pageSize + "");
        map.put("PageNo", pageNo + "");
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, gsonRequest, map, responseCallback, true, false);

    }

    private void initRefreshListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Only the page number is reset here; the old rows stay until the first page comes
                // back with data and replaces them.
                pageNo = 1;
                loadRefundList();
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // the page only advances after the previous page was loaded
                if(hasMore){
                    pageNo++;
                    hasMore=false;
                }
                loadRefundList();
            }
        });
    }

    private HttpCallback<LifeRefundBean> responseCallback = new HttpCallback<LifeRefundBean>() {
        @Override
        public void onSucceed(int what, Response<LifeRefundBean> response) {
            // Both the load-more and refresh indicators are stopped, whichever one started this
            // request, but only while the refresh layout is shown.
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            LifeRefundBean refund = response.get();
            if (refund != null) {
                if (refund.data != null) {
                    // Any response with a data list, even an empty one, allows the next load-more
                    // to move forward a page.
                    hasMore=true;
                    loadService.showSuccess();
                    if (refund.data.size() > 0) {
                        // On page 1 the new rows replace the old ones; on later pages they are
                        // appended. Example: with 20 rows loaded, a refresh that returns 8 leaves
                        // 8 rows.
                        if (pageNo == 1 && orders.size() > 0) {
                            orders.clear();
                        }
                        orders.addAll(refund.data);
                        // The adapter and layout manager are created only once, on the first
                        // non-empty page; after that the existing adapter is only notified.
                        if (adapter == null) {
                            adapter = new CommonAdapter<LifeRefundBean.LifeOrderBean>(RefundOrderServiceActivity.this, R.layout.item_refund_order, orders) {
                                @Override
                                protected void convert(ViewHolder viewHolder, LifeRefundBean.LifeOrderBean item, final int position) {
                                    bindItem(viewHolder, item, position);
                                }

                                protected void bindItem(ViewHolder holder, LifeRefundBean.LifeOrderBean item, final int position) {
                                    TextView orderTitle = holder.getView(R.id.tv_order_receive_title);
                                    orderTitle.setText(item.serveId);
                                    TextView orderState = holder.getView(R.id.tv_order_receive_state);
                                    holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
                                    String state = null;
                                    // Status codes 0 to 5 map to fixed labels; any other code
                                    // leaves state null, and the text view keeps whatever text it
                                    // already had.
                                    switch (item.serviceSataeCode) {
                                        case 0:
                                            state = "用户申请";
                                            break;
                                        case 1:
                                            state = "商家同意";
                                            break;
                                        case 2:
                                            state = "商家拒绝";
                                            break;
                                        case 3:
                                            state = "买家发货";
                                            break;
                                        case 4:
                                            state = "卖家收货";
                                            break;
                                        case 5:
                                            state = "退款完成";
                                            break;
                                    }
                                    if (!TextUtils.isEmpty(state)) {
                                        orderState.setText(state);
                                    }
                                    holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);
                                    // When no picture is given, the image view is left as it is
                                    // and Glide is not called.
                                    if (item.normsMainPicture != null) {
                                        // Only the part before the first "&" is loaded, so
                                        // "a.jpg&b.jpg" loads "a.jpg".
                                        String url = item.normsMainPicture.split("&")[0];
                                        Glide.with(RefundOrderServiceActivity.this).load(url).centerCrop().placeholder(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_item_order_icon));
                                    }
                                    TextView orderName = holder.getView(R.id.tv_item_order_name);
                                    orderName.setText(item.normsName);
                                    TextView orderDes = holder.getView(R.id.tv_item_order_des);
                                    orderDes.setText(item.normsIntroduce);
                                    TextView orderPrice = holder.getView(R.id.tv_order_price);
                                    // Same two-decimal price format as the detail screen, so 7
                                    // shows as "¥ 7.00".
                                    DecimalFormat format = new DecimalFormat("0.00");
                                    orderPrice.setText("\u00a5 " + format.format(item.newPrice));
                                    ((TextView) holder.getView(R.id.tv_amount)).setText("\u00d7" + item.salesNum);
                                    // The whole row and its payment button both open refund
                                    // progress with the serveId of the entry at the bound position
                                    // in orders.
                                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(RefundOrderServiceActivity.this, RefundProgressActivity.class);
                                            intent.putExtra("serveId", orders.get(position).serveId);
                                            startActivity(intent);
                                        }
                                    });
                                    holder.getView(R.id.tv_item_order_payment).setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(RefundOrderServiceActivity.this, RefundProgressActivity.class);
                                            intent.putExtra("serveId", orders.get(position).serveId);
                                            startActivity(intent);
                                        }
                                    });
                                }
                            };
                            MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(RefundOrderServiceActivity.this);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // An empty first page notifies the adapter and shows the empty view; an
                        // empty later page changes nothing, so the rows already loaded stay on
                        // screen.
                        if(pageNo == 1){
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            loadService.showCallback(com.zenriren.provincefubao.callback.EmptyCallback.class);
                        }
                    }
                } else {
                    if(pageNo == 1){
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        loadService.showCallback(com.zenriren.provincefubao.callback.EmptyCallback.class);
                    }
                }
            } else {
                // A body that could not be parsed is treated as empty on page 1; on later pages it
                // clears hasMore, so the same page is requested again.
                if(pageNo == 1){
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    loadService.showCallback(com.zenriren.provincefubao.callback.EmptyCallback.class);
                }else{
                    hasMore=false;
                }
            }
        }

        @Override
        public void onFailed(int what, Response<LifeRefundBean> response) {
            if (refreshLayout.isShown()) {
                refreshLayout.finishLoadmore();
                refreshLayout.finishRefresh();
            }
            // A failed first page shows the error view with its retry; a failed later page keeps
            // the list and clears hasMore, so load-more repeats that page.
            if(pageNo == 1){
                loadService.showCallback(ErrorCallback.class);
            }else{
                hasMore=false;
            }

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            // Starts the search screen, but only when the hidden search icon is clicked.
            case R.id.iv_sale_scancode:
                Intent intent = new Intent(RefundOrderServiceActivity.this, SearchActivity.class);
                startActivity(intent);
                break;

        }
    }
}
