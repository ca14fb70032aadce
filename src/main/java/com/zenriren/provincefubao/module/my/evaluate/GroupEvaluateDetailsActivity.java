/*
 * Shows one group-buy review, chosen by the id passed in the intent. It reuses the product review
 * layout and GoodsEvaluateDetailBean. initView binds the views and covers the detail container
 * with a LoadSir overlay that starts on the loading view. initData posts the id to the group
 * comment detail endpoint, and requestListener stores the parsed bean. showDetail fills the views,
 * putting the spec name where the product screen puts the goods name. Photos come as an '&'-joined
 * string split into a three-column grid, and the overlay's error view retries the request.
 */
package com.zenriren.provincefubao.module.my.evaluate;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.my.evaluate.bean.GoodsEvaluateDetailBean;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GroupEvaluateDetailsActivity extends BaseActivity {
    /**
     * Review id from the intent extra "id", or -1 when missing. It is posted as a string in
     * requestDetail.
     */
    private int evaluateId;
    private RecyclerView recyclerView;
    private TextView contentView, dateView, businessNameView, goodsNameView;
    private LinearLayout picLayout;
    /**
     * Parsed with the product review bean type. It stays null until a request with code 0
     * succeeds.
     */
    private GoodsEvaluateDetailBean detail;
    /**
     * Overlay used by the reload listener, onFailed and showDetail. initView must create it before
     * any of these run.
     */
    private LoadService loadService;
    private RatingBar ratingBar;

    @Override
    protected int getLayoutId() {
        // Same layout as the product review screen, so every view id looked up in initView must
        // exist in it.
        return R.layout.activity_goods_evaluate_details;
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
        recyclerView = (RecyclerView) findViewById(R.id.rv_my_evaluate_details);
        LinearLayout container = (LinearLayout) findViewById(R.id.ll_evaluate_detail);
        picLayout = (LinearLayout) findViewById(R.id.ll_pic);
        businessNameView = (TextView) findViewById(R.id.tv_business_name);
        contentView = (TextView) findViewById(R.id.tv_content);
        dateView = (TextView) findViewById(R.id.tv_date);
        goodsNameView = (TextView) findViewById(R.id.tv_evaluate_goods_name);
        ratingBar = (RatingBar) findViewById(R.id.ratbar);

        // Registering with LoadingCallback as default covers the container with the loading view
        // straight away.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(container, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // The loading view is shown again before the retry, so the error view does
                        // not linger during the request.
                        loadService.showCallback(LoadingCallback.class);
                        requestDetail();
                    }
                });
    }

    private HttpCallback<GoodsEvaluateDetailBean> requestListener = new HttpCallback<GoodsEvaluateDetailBean>() {
        @Override
        public void onSucceed(int what, Response<GoodsEvaluateDetailBean> response) {
            // Only code 0 replaces detail. showDetail runs either way, on whatever detail holds.
            if (what == 0) {
                detail = response.get();
            }
            showDetail();
        }

        @Override
        public void onFailed(int what, Response<GoodsEvaluateDetailBean> response) {
            // A failed request shows the error view, and its reload leads back to requestDetail.
            loadService.showCallback(ErrorCallback.class);
        }
    };

    @Override
    protected void initData() {
        requestDetail();
    }

    private void requestDetail() {
        // POST to the group comment detail endpoint. The body is read into the product review
        // bean, so both endpoints must share its field names.
        GsonRequest<GoodsEvaluateDetailBean> request = new GsonRequest<>("https://mall.example/mall-app/app/v1/md/usercenter/myGroupCommentDetails", RequestMethod.POST, GoodsEvaluateDetailBean.class);
        HashMap stringObjectMap = new HashMap<>();
        // The id is posted as a string, e.g. 15 becomes "15".
        stringObjectMap.put("id", evaluateId + "");
        // Request code 0 must match the check in onSucceed.
        request(0, request, stringObjectMap, requestListener, false, false);
    }

    private void showDetail() {
        // Success needs both the bean and its data. Either being null shows the error view.
        if (detail != null) {
            if (detail.data != null) {
                loadService.showSuccess();
                GoodsEvaluateDetailBean.DetailBean data = detail.data;
                // Unlike the product review screen, the goods-name view is filled from normsName
                // here.
                goodsNameView.setText(data.normsName);// 团购规格名称
                dateView.setText(data.commentDate);
                businessNameView.setText(data.supplierName);
                // A null or empty comment hides the text view.
                if (!TextUtils.isEmpty(data.content)) {
                    contentView.setText(data.content);
                } else {
                    contentView.setVisibility(View.GONE);
                }
                ratingBar.setRating(data.score);
                String imagePaths = data.imagePaths;
                // With no photo string, no grid is built.
                if (!TextUtils.isEmpty(imagePaths)) {
                    // image paths come joined by '&'
                    String[] split = imagePaths.split("&");
                    // String.split drops trailing empty pieces, so "x.jpg&y.jpg&" gives two URLs.
                    List<String> asList = Arrays.asList(split);
                    // Each split piece is one URL, which Glide loads into the item's ImageView.
                    CommonAdapter<String> adapter = new CommonAdapter<String>(this,
                            R.layout.item_my_evaluate_details, asList) {
                        @Override
                        protected void convert(ViewHolder holder, String s, int position) {
                            bindImage(holder, s, position);
                        }

                        protected void bindImage(ViewHolder holder, String s, int position) {
                            Glide.with(GroupEvaluateDetailsActivity.this)
                                    .load(s)
                                    .into((ImageView) holder.getView(R.id.iv_item_my_evaluate_details));
                        }
                    };
                    // Three columns, so 4 photos fill a row of 3 and a row of 1.
                    GridLayoutManager manager = new GridLayoutManager(this, 3);
                    recyclerView.setLayoutManager(manager);
                    recyclerView.setAdapter(adapter);
                }
            } else {
                loadService.showCallback(ErrorCallback.class);
            }
        } else {
            loadService.showCallback(ErrorCallback.class);
        }
    }
}
