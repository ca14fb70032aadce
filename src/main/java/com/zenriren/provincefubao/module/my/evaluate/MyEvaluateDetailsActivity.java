/*
 * Shows one order evaluation in detail: goods name, comment date, score, labels and any attached
 * pictures. initView reads the id extra and wires the views and a LoadSir overlay over the detail
 * container. initData calls requestDetail, whose callback stores the response in detailBean and
 * calls showDetail, which fills the views or shows the error overlay. Reloading from the overlay
 * repeats the same request.
 */
package com.zenriren.provincefubao.module.my.evaluate;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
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
import com.zenriren.provincefubao.module.my.evaluate.bean.MyEvaluateDetailBean;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 生活平台订单评价详情
 */
public class MyEvaluateDetailsActivity extends BaseActivity {
    /**
     * Evaluation id from the launching intent, -1 when the extra is absent; it is sent as the id
     * parameter.
     */
    private int evaluateId;
    private RecyclerView imageRecyclerView;
    private LoadService loadService;
    private MyEvaluateDetailBean detailBean;
    private TextView goodsNameText;
    private TextView dateText;
    private RatingBar ratingBar;
    private TagFlowLayout tagFlowLayout;
    private LinearLayout picLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_evaluate_details;
    }

    @Override
    protected void initView() {
        evaluateId = getIntent().getIntExtra("id", -1);
        findViewById(R.id.iv_my_evaluate_finsh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageRecyclerView = (RecyclerView) findViewById(R.id.rv_my_evaluate_details);
        // Only this container is covered by the loading and error overlays that initView registers
        // on it.
        LinearLayout llEvaluateDetail = (LinearLayout) findViewById(R.id.ll_evaluate_detail);
        picLayout= (LinearLayout) findViewById(R.id.ll_pic);
        goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
        dateText = (TextView) findViewById(R.id.tv_date);
        ratingBar = (RatingBar) findViewById(R.id.ratbar);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tagflow_order_evaluate);
        //暂无数据，加载失败覆盖层
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(llEvaluateDetail, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        requestDetail();
                    }
                });
    }

    @Override
    protected void initData() {
        requestDetail();
    }

    private void requestDetail() {
        GsonRequest<MyEvaluateDetailBean> gsonRequest = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/personal/mycomments/detail", RequestMethod.POST, MyEvaluateDetailBean.class);
        HashMap<String, String> params = new HashMap<>();
        // Sent as decimal text, e.g. a missing extra is sent as "-1".
        params.put("id", evaluateId + "");
        request(0, gsonRequest, params, requestCallback, false, false);
    }

    private HttpCallback<MyEvaluateDetailBean> requestCallback = new HttpCallback<MyEvaluateDetailBean>() {
        @Override
        public void onSucceed(int what, Response<MyEvaluateDetailBean> response) {
            // Only request id 0 updates detailBean; showDetail still runs for any id and renders
            // whatever was stored before.
            if (what == 0) {
                detailBean = response.get();
            }
            showDetail();
        }

        // Any failure shows the error overlay, whose reload action calls requestDetail again.
        @Override
        public void onFailed(int what, Response<MyEvaluateDetailBean> response) {
            //加载失败覆盖层
            loadService.showCallback(ErrorCallback.class);
        }
    };

    private void showDetail() {
        // A missing body and missing data both lead to the error overlay, not the empty one.
        if (detailBean != null) {
            if (detailBean.data != null) {
                loadService.showSuccess();
                MyEvaluateDetailBean.DetailBean d = detailBean.data;
                goodsNameText.setText(d.goodsName);
                dateText.setText(d.commentDate);
                tagFlowLayout.setAdapter(new TagAdapter<String>(d.commentsLabel) {
                    @Override
                    public View getView(FlowLayout parent, int position, String s) {
                        TextView tv= (TextView) LayoutInflater.from(MyEvaluateDetailsActivity.this).inflate(R.layout.tv_order_evaluate,null);
                        tv.setText(s);
                        return tv;
                    }
                });
                // Labels are for display only.
                tagFlowLayout.setClickable(false);
                ratingBar.setRating(d.score);
                // imagePath holds &-separated picture paths: "a.jpg&b.jpg" gives two entries, and
                // an empty string gives a single empty entry, which the check below treats as no
                // pictures.
                final List<String>imageList= Arrays.asList(d.imagePath.split("&"));
                // Only the first entry is tested, and the whole picture section hides when it is
                // empty.
                if(TextUtils.isEmpty(imageList.get(0))){
                    picLayout.setVisibility(View.GONE);
                }else{
                    CommonAdapter<String> adapter=new CommonAdapter<String>(this,R.layout.item_my_evaluate_details,imageList) {
                        @Override
                        protected void convert(ViewHolder holder, String s, int position) {
                            Glide.with(MyEvaluateDetailsActivity.this).load(s).into((ImageView) holder.getView(R.id.iv_item_my_evaluate_details));
                        }
                    };
                    // Pictures are laid out three per row.
                    GridLayoutManager gridLayoutManager=new GridLayoutManager(this,3);
                    imageRecyclerView.setLayoutManager(gridLayoutManager);
                    imageRecyclerView.setAdapter(adapter);
                }
            } else {
                //加载失败覆盖层
                loadService.showCallback(ErrorCallback.class);
            }

        } else {
            //加载失败覆盖层
            loadService.showCallback(ErrorCallback.class);
        }
    }
}
