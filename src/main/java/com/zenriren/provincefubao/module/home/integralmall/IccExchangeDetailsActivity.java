/*
 * Shows the details of one exchange record. The record id comes from the launching intent;
 * initData posts it and, on success, bindDetails fills the receiver, supplier and goods views from
 * the first returned entry. LoadSir wraps the content layout to show loading and then the content
 * or the error state, and its retry runs initData again.
 */
package com.zenriren.provincefubao.module.home.integralmall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.integralmall.bean.WExchangeDetails;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 兑换记录的兑换详情界面
 */
public class IccExchangeDetailsActivity extends BaseActivity {

  private int orderDetailId;
  private TextView phoneNameView;
  private TextView addressView;
  private TextView businessView;
  private ImageView commodityImageView;
  private TextView commodityNameView;
  private TextView packageView;
  private TextView priceView;
  private TextView countView;
  private LoadService loadService;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_ic_exchange_details;
  }

  @Override
  protected void initView() {
    // The id is read from the order_detailid extra; when the extra is missing, 0 is sent as the
    // id.
    orderDetailId = getIntent().getIntExtra("order_detailid", 0);
    findViewById(R.id.iv_ic_exchange_details_finish).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    LinearLayout contentLayout = (LinearLayout) findViewById(R.id.ll_ic_ed);
    phoneNameView = (TextView) findViewById(R.id.tv_phone_name);
    addressView = (TextView) findViewById(R.id.tv_address);
    businessView = (TextView) findViewById(R.id.tv_business);
    commodityImageView = (ImageView) findViewById(R.id.iv_commodity);
    commodityNameView = (TextView) findViewById(R.id.tv_commodity);
    packageView = (TextView) findViewById(R.id.tv_package);
    priceView = (TextView) findViewById(R.id.tv_price);
    countView = (TextView) findViewById(R.id.tv_count);

      /*LoadSir*/
    loadService = new LoadSir.Builder()
        .addCallback(new LoadingCallback())
        .addCallback(new EmptyCallback())
        .addCallback(new ErrorCallback())
        .setDefaultCallback(LoadingCallback.class)
        .build()
        .register(contentLayout, new com.kingja.loadsir.callback.Callback.OnReloadListener() {
          @Override
          public void onReload(View v) {
            // Retry shows the loading page and repeats the whole request with the same
            // orderDetailId; loadService must already be set in initView before this can run.
            loadService.showCallback(LoadingCallback.class);
            initData();
          }
        });
  }

  @Override
  protected void initData() {
    // 兑换详情
    final GsonRequest gsonRequest = new GsonRequest("https://api.mall.example/mall-app/app/v1/md/get/record/conversion/detail", RequestMethod.POST, WExchangeDetails.class);
    HashMap<String, String> params = new HashMap<>();
    params.put("orderDetailId", orderDetailId + "");
    request(0, gsonRequest, params, new HttpCallback<WExchangeDetails>() {
      @Override
      public void onSucceed(int what, Response<WExchangeDetails> response) {
        WExchangeDetails details = response.get();
        // The content is shown before the body is checked, so a null body switches straight back
        // to the error state.
        loadService.showSuccess();
        if (null != details) {
          bindDetails(details);
        } else loadService.showCallback(ErrorCallback.class);

      }

      @Override
      public void onFailed(int what, Response<WExchangeDetails> response) {
        loadService.showCallback(ErrorCallback.class);
      }
    }, true, false);
  }

  public void bindDetails(WExchangeDetails details) {
    ArrayList<WExchangeDetails.ExchangeDetails> data = details.getData();
    // Only the first entry is used. An empty list leaves the views at their layout defaults while
    // the content state is showing.
    if (data.size() > 0) {
      WExchangeDetails.ExchangeDetails d = data.get(0);
      // Receiver name and phone number are joined by four spaces.
      phoneNameView.setText(d.getRealName() + "    " + d.getMobile());
      addressView.setText(d.getAddress());
      businessView.setText(d.getSupplierName());
      Glide.with(IccExchangeDetailsActivity.this)
          .load(d.getMainPicture())
          .into(commodityImageView);
      commodityNameView.setText(d.getGoodsName());
      packageView.setText(d.getNormsContent());
      // The cash part is the unit price times the quantity, formatted with exactly two decimals.
      double v = d.getPrice() * d.getIntegralNum();
      DecimalFormat df = new DecimalFormat("0.00");// 小数点后面两位
      String twoDecimalPlaces = df.format(v);
      // Points are integral times integralNum. Example: price 1.5, integral 100 and integralNum 2
      // give "积分200 + ¥3.00"; with price 0 the cash part is left out and the text is "积分200".
      if (d.getPrice() > 0)
        priceView.setText("积分" + d.getIntegral() * d.getIntegralNum() + " + ¥" + twoDecimalPlaces);
      else priceView.setText("积分" + d.getIntegral() * d.getIntegralNum());
      countView.setText("×" + d.getIntegralNum());
    }
  }
}
