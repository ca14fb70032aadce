/*
 * Lists the member's integral exchange records as a paged list with pull-to-refresh and load-more.
 * Refresh, load-more and the LoadSir reload all call requestRecords, which posts pageSize, pageNo
 * and the stored member id. pageNo is the shared cursor: it is reset to 1 by refresh and advanced
 * only when a page returns rows. Rows accumulate in records, which the single adapter built by
 * showRecords reads directly. The loading, empty and network-error pages apply only to the first
 * page.
 */
package com.zenriren.provincefubao.module.home.integralmall;

import android.content.Intent;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
import com.zenriren.provincefubao.module.home.bean.WIntegralRecordBean;
import com.zenriren.provincefubao.system.MyApplication;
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

public class IntegralRecordActivity extends BaseActivity implements OnLoadmoreListener, OnRefreshListener {
    private int pageSize = 10;
    /**
     * One-based index of the next page to request.
     */
    private int pageNo = 1;
    private RecyclerView recyclerView;
    private CommonAdapter<WIntegralRecordBean.IntegralRecordBean> adapter;
    /**
     * The adapter holds this exact list, so it must be changed in place (cleared or appended),
     * never replaced.
     */
    private ArrayList<WIntegralRecordBean.IntegralRecordBean> records = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    private LoadService loadService;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_integralmall_record;
    }

    @Override
    protected void initView() {
        //返回
        findViewById(R.id.iv_integral_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //刷新组件
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadmoreListener(this);
        //记录显示控件
        recyclerView = (RecyclerView) findViewById(R.id.rv_integral);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // LoadSir wraps refreshLayout and starts on the loading page. A reload from the empty or
        // error page shows loading and fetches again with the current pageNo.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(refreshLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        requestRecords();
                    }
                });
    }

    @Override
    protected void initData() {
        requestRecords();
    }

    private void requestRecords() {
        String url = "https://b.mall.example/shop-app/app/v1/md/get/conversion/record";
        GsonRequest<WIntegralRecordBean> request = new GsonRequest<>(url, RequestMethod.POST, WIntegralRecordBean
                .class);
        HashMap<String, String> map = new HashMap<>();
        map.put("PageSize", "" + pageSize);
        map.put("PageNo", "" + pageNo);
        map.put("Uid", MyApplication.prefs.getString("member_id", ""));
        request(0, request, map, new HttpCallback<WIntegralRecordBean>() {
            @Override
            public void onSucceed(int what, Response<WIntegralRecordBean> response) {
                // Both spinners are stopped whichever gesture started the request.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                WIntegralRecordBean integralRecordBean = response.get();
                if (integralRecordBean != null) {
                    // Any non-null body first switches to the content view; the code branches
                    // below may then replace it with the empty or error page.
                    loadService.showSuccess();
                    if ("000000".equals(integralRecordBean.code)) {
                        ArrayList<WIntegralRecordBean.IntegralRecordBean> data = integralRecordBean.getData();
                        if (data != null && data.size() > 0) {
                            // Old rows are cleared only once first-page data arrives, so a refresh
                            // keeps showing them until the new rows replace them.
                            if (pageNo == 1) {
                                if (records.size() > 0) {
                                    records.clear();
                                }
                            }
                            // Advances only after a page with rows. For example, after page 1
                            // returns 10 rows, load-more asks for page 2; an empty page leaves
                            // pageNo unchanged, so the next load-more repeats it.
                            pageNo++;
                            records.addAll(data);
                            showRecords();
                        }
                    } else if ("1000001".equals(integralRecordBean.code)) {
                        //当前数据为空,显示空白页面
                        if (pageNo == 1) {
                            loadService.showCallback(EmptyCallback.class);
                        }
                    } else {
                        // This code shows the error page on any page; other unknown codes leave
                        // the content view shown.
                        if ("1000000".equals(integralRecordBean.code)) {
                            loadService.showCallback(ErrorCallback.class);
                        }
                    }
                } else {
                    // A null body shows the error page only for the first page; later pages keep
                    // their existing rows.
                    if (pageNo == 1) {
                        loadService.showCallback(ErrorCallback.class);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<WIntegralRecordBean> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // A failed request shows the error page only for the first page; on later pages
                // only the spinners stop.
                if (pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, false);
    }

    /**
     * Builds the adapter on the first call and only refreshes it afterwards, since the adapter
     * reads records directly.
     */
    private void showRecords() {
        if (adapter == null) {
            adapter = new CommonAdapter<WIntegralRecordBean.IntegralRecordBean>(this, R.layout
                    .item_home_intergral_record, records) {
                @Override
                protected void convert(ViewHolder holder, WIntegralRecordBean.IntegralRecordBean o,
                                       int position) {
                    convertItem(holder, o, position);
                }

                protected void convertItem(ViewHolder holder, final WIntegralRecordBean.IntegralRecordBean
                        item, int position) {
                    Glide.with(IntegralRecordActivity.this)
                            .load(item.getMainPicture())
                            .into((ImageView) holder.getView(R.id.iv_item_ic_record));
                    ((TextView) holder.getView(R.id.tv_item_ic_name)).setText(item.getGoodsName());

                    // The cash part is price times quantity, formatted to two decimals; for
                    // example, 12.5 × 2 gives "25.00". The integral part is integral times
                    // quantity, such as 100 × 2 = 200, so the row reads "积分200 +¥25.00". The cash
                    // part is appended only when price > 0.
                    DecimalFormat df = new DecimalFormat("0.00");
                    String price = df.format(item.getPrice() * item.getIntegralNum());

                    if (item.getPrice() > 0) {
                        ((TextView) holder.getView(R.id.tv_item_ic_record)).setText("积分" + item.getIntegral() *
                                item.getIntegralNum
                                        () + " +¥" + price);
                    } else {
                        ((TextView) holder.getView(R.id.tv_item_ic_record)).setText("积分 " + item.getIntegral() *
                                item
                                        .getIntegralNum());
                    }
                    //下单时间
                    ((TextView) holder.getView(R.id.tv_item_ic_time)).setText(item.getOrderStateTime());
                    // The listener is set on every bind because row views are recycled. It opens
                    // the exchange details for this row's order detail id.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(IntegralRecordActivity.this, IccExchangeDetailsActivity.class);
                            intent.putExtra("order_detailid", item.getOrderDetailId());
                            startActivity(intent);
                        }
                    });
                }
            };
            //设置适配器
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the next successful response clear and replace the list.
        pageNo = 1;
        requestRecords();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Requests the page pageNo currently points to; it does not increment it itself.
        requestRecords();
    }
}
