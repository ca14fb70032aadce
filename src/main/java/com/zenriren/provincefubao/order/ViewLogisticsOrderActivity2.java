/*
 * Shows the shipping trace for one parcel. initView binds the views, and initData reads the image
 * URL, courier number, courier id and item count from the intent, shows the image and the count,
 * and then posts the courier number and id. When the reply code is "W0000", the callback shows the
 * carrier and tracking number from the response and fills a timeline list with one row per trace
 * entry. A reply with any other code, or a failed request, leaves the list empty.
 */
package com.zenriren.provincefubao.order;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.order.bean.GoodsTransportBean;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.HashMap;
import java.util.List;

public class ViewLogisticsOrderActivity2 extends BaseActivity {
    private ImageView transportImage;
    private RecyclerView tracesRecyclerView;
    private TextView transportNoView,businessView;
    private CommonAdapter<GoodsTransportBean.DataEntity.TracesEntity> tracesAdapter;

    private String courierNo,courierId;
    private TextView totalCountView;
    /**
     * Item count from the intent, shown as "N件商品"; it defaults to 0 when the extra is missing.
     */
    private int count;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_view_logistics;
    }

    @Override
    protected void initView() {
        ImageView mScanCodeView = (ImageView) findViewById(R.id.iv_sale_scancode);
        mScanCodeView.setVisibility(View.GONE);
        findViewById(R.id.iv_next).setVisibility(View.GONE);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("物流信息");
        transportImage = (ImageView) findViewById(R.id.iv_transport);
        tracesRecyclerView = (RecyclerView) findViewById(R.id.rv_order_viewlogistics);
        transportNoView = (TextView) findViewById(R.id.tv_transport_no);
        totalCountView = (TextView) findViewById(R.id.tv_total_count);
        businessView = (TextView) findViewById(R.id.tv_transport_business);

    }

    @Override
    protected void initData() {
        // initView must have run first, because the views filled here are bound there.
        Intent intent = getIntent();
        String imageUrl = intent.getStringExtra("url");
        courierNo = intent.getStringExtra("courierNo");
        courierId = intent.getStringExtra("courierId");
        count = intent.getIntExtra("count",0);
        totalCountView.setText(count + "件商品");
        // The placeholder image shows until Glide finishes loading the URL, and it stays if the
        // URL is null.
        Glide.with(this).load(imageUrl).centerCrop().placeholder(R.mipmap.life_no_pic).into(transportImage);

        loadLogistics();
    }

    private void loadLogistics() {
        String loadUrl = "https://api.mall.example/shop-app/app/v1/md/trackquerycontroller/getordertracesbyjson";
        GsonRequest<GoodsTransportBean> gsonRequest = new GsonRequest<>(loadUrl, RequestMethod.POST, GoodsTransportBean.class);
        HashMap<String, String> params = new HashMap<>();
        // expNo carries the courier number and expCode carries the courier id, both passed in
        // through the intent.
        params.put("expNo",courierNo);
        params.put("expCode",courierId);
        request(0, gsonRequest, params, new HttpCallback<GoodsTransportBean>() {
            @Override
            public void onSucceed(int what, Response<GoodsTransportBean> response) {
                GoodsTransportBean transportBean = response.get();
                String code = transportBean.code;
                // Only the code "W0000" counts as success; any other code leaves the screen as
                // initView left it.
                if ("W0000".equals(code)){
                    GoodsTransportBean.DataEntity data = transportBean.getData();
                    final String shipperCode = data.getShipperCode();//快递公司
                    final String logisticCode = data.getLogisticCode();//快递单号
                    final List<GoodsTransportBean.DataEntity.TracesEntity> transportList = data.getTraces();
                    // The tracking number and carrier shown here come from the response, not from
                    // the intent extras.
                    transportNoView.setText("快递单号：" + logisticCode);
                    businessView.setText("快递公司：" + shipperCode);
                    tracesAdapter = new CommonAdapter<GoodsTransportBean.DataEntity.TracesEntity>(ViewLogisticsOrderActivity2.this,R.layout.item_order_view_logistics,transportList) {
                        @Override
                        protected void convert(ViewHolder holder, GoodsTransportBean.DataEntity.TracesEntity tracesEntity, int position) {
                            // The first row is drawn in green and every other row in grey; both
                            // branches set the dot, the line and both text colours because
                            // RecyclerView reuses holders.
                            if (position == 0){
                                ((ImageView)holder.getView(R.id.iv_item_order_viewlogistics)).setImageResource(R.drawable.shape_circle_refund_green);
                                holder.getView(R.id.v_item_order_viewlogistics).setBackgroundColor(getResources().getColor(R.color._2c9423));
                                ((TextView)holder.getView(R.id.iv_item_order_viewlogistics_name)).setTextColor(getResources().getColor(R.color._2c9423));
                                ((TextView)holder.getView(R.id.iv_item_order_viewlogistics_time)).setTextColor(getResources().getColor(R.color._2c9423));
                            }else {
                                ((ImageView)holder.getView(R.id.iv_item_order_viewlogistics)).setImageResource(R.drawable.shape_circle_refund_gray);
                                holder.getView(R.id.v_item_order_viewlogistics).setBackgroundColor(getResources().getColor(R.color._dedede));
                                ((TextView)holder.getView(R.id.iv_item_order_viewlogistics_name)).setTextColor(getResources().getColor(R.color._909090));
                                ((TextView)holder.getView(R.id.iv_item_order_viewlogistics_time)).setTextColor(getResources().getColor(R.color._909090));
                            }
                            ((TextView)holder.getView(R.id.iv_item_order_viewlogistics_name)).setText(tracesEntity.getAcceptStation());
                            ((TextView)holder.getView(R.id.iv_item_order_viewlogistics_time)).setText(tracesEntity.getAcceptTime());

                            // The last row hides both connector views so the timeline ends at its
                            // final dot; with 3 traces, rows 0 and 1 keep their lines and row 2
                            // hides them, and a single trace is green with no lines.
                            if (position == transportList.size() - 1){
                                holder.getView(R.id.v_item_order_viewlogistics).setVisibility(View.INVISIBLE);
                                holder.getView(R.id.v_item_order_viewlogistics_two).setVisibility(View.INVISIBLE);
                            }else {
                                holder.getView(R.id.v_item_order_viewlogistics).setVisibility(View.VISIBLE);
                                holder.getView(R.id.v_item_order_viewlogistics_two).setVisibility(View.VISIBLE);
                            }
                        }
                    };

                    // A new layout manager and a new adapter are set on every successful load.
                    MyLinearLayoutManager manager = new MyLinearLayoutManager(ViewLogisticsOrderActivity2.this);
                    tracesRecyclerView.setLayoutManager(manager);
                    tracesRecyclerView.setAdapter(tracesAdapter);
                }
            }

            @Override
            public void onFailed(int what, Response<GoodsTransportBean> response) {
            }
        },true,false);
    }
}
