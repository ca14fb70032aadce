/*
 * Lets the user tick one or more fixed cancellation reasons and optionally type another, then
 * posts them as one comma-joined string to either a cancel endpoint or a refund endpoint. initView
 * reads the order number and two mode flags from the intent, initData builds the reason list, a
 * per-row checked map and the adapter, and onClick gathers the ticked reasons on submit and picks
 * the request from the "from" extra. On a success code both paths show a confirmation dialog whose
 * positive button posts an EventBus refresh message and closes the screen.
 */
package com.zenriren.provincefubao.order;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.DialogUtils;
import com.zenriren.provincefubao.util.KeyboardUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class CancelOrderActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText otherReasonEdit;//其他原因编辑
	private RecyclerView recyclerView;//选择取消原因列表
    private ArrayList<String> reasons;//取消原因
    /**
     * Maps row position to its checked flag; it lives outside the adapter so the state survives
     * row recycling and can be read on submit.
     */
    private SparseBooleanArray checkedStates;
    private TextView submitButton;//提交
    private String orderNo;//订单号
    /**
     * Built only at submit time, just before either request reads it.
     */
    private String cancelReason;//勾选的原因和其他原因，逗号分隔
	private int fromType;
	private int cancelType;
	@Override
    protected void initView() {
		orderNo = getIntent().getStringExtra("orderNo");
		// Is -1 when the extra is absent; only the value 10 switches submit to the refund request.
		fromType = getIntent().getIntExtra("from", -1);
		// Read only on the refund path, where 10 and 11 choose which refresh event is posted.
		cancelType = getIntent().getIntExtra("iscanceltheorder", -1);
		findViewById(R.id.iv_sale_scancode).setVisibility(View.GONE);
		findViewById(R.id.iv_next).setVisibility(View.GONE);
		
		recyclerView = (RecyclerView) findViewById(R.id.rv_cancel_order);
		findViewById(R.id.iv_back).setOnClickListener(this);
		((TextView)findViewById(R.id.tv_title)).setText("取消订单");
		submitButton = (TextView) findViewById(R.id.tv_submit);
		otherReasonEdit = (EditText) findViewById(R.id.et_other);
		otherReasonEdit.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_cancel_order;
	}

	@Override
	protected void initData() {
		reasons = new ArrayList<>();
        reasons.add("订单不能按预计时间送达");
        reasons.add("配送信息有误");
        reasons.add("发票信息有误");
        reasons.add("忘记使用优惠券");
        reasons.add("商品买错了(颜色、尺寸、数量等弄错了)");
        reasons.add("商家说可以现金/刷卡付款来享受服务");
        reasons.add("重复下单/误下单");
        reasons.add("支付方式有误/无法支付");
         
        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(this){
        	@Override
        	public boolean canScrollVertically() {
        		return false;
        	}
        };
        // Every position starts unchecked, so checkedStates holds keys 0 to reasons.size()-1 and
        // submit can index both by the same i.
        checkedStates = new SparseBooleanArray();
        for(int i = 0; i<reasons.size();i++){
        	checkedStates.put(i, false);
        }
        CommonAdapter adapter = new CommonAdapter<String>(this,R.layout.item_cancel_reason,reasons){

			@Override
			protected void convert(ViewHolder viewHolder, String item, int position) {
				convertReason(viewHolder, item, position);
			}
			protected void convertReason(final ViewHolder holder, String reason,final int position){
				holder.setText(R.id. tv_refund_reason, reason);
				// The stored state is re-applied on each bind because a recycled row's CheckBox
				// may still show another row's state.
				if(checkedStates.get(position)){
					((CheckBox)holder.getView(R.id.iv_reason_select)).setChecked(true);
				}else{
					((CheckBox)holder.getView(R.id.iv_reason_select)).setChecked(false);
				}
					// A click anywhere on the row toggles both the stored flag and the box, using
					// the position captured at bind time; the reason list never changes after
					// setup.
					holder.setOnClickListener(R.id.ll_refund_reason, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if(checkedStates.get(position)){
								checkedStates.put(position, false);
								((CheckBox)holder.getView(R.id.iv_reason_select)).setChecked(false);
							}else{
								((CheckBox)holder.getView(R.id.iv_reason_select)).setChecked(true);
								checkedStates.put(position, true);
							}
						}
					});
			}
			
        };
		
         recyclerView.setLayoutManager(layoutManager);
         recyclerView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.et_other:
			KeyboardUtils.showKeyboard(this,otherReasonEdit);
			break;
		case R.id.tv_submit:
			boolean flag = false;
			ArrayList<String> picked = new ArrayList<>();
			// Visits the reasons in list order because the keys are exactly 0 to n-1.
			for(int i= 0; i< checkedStates.size(); i++){
				if(checkedStates.get(i)){
					flag = true;
					picked.add(reasons.get(i));
				}
			}
			// Submit is rejected only when no reason is ticked and the text box is empty; typed
			// text alone is enough.
			if(!flag && TextUtils.isEmpty(otherReasonEdit.getText().toString())){
				ToastUtil.showShortToast(this,"取消原因不能为空");
				
			}else{
				if(!TextUtils.isEmpty(otherReasonEdit.getText().toString())){
					picked.add(otherReasonEdit.getText().toString());
				}
				// Ticked reasons come first, then the typed text. For example, ticking rows 0 and
				// 2 and typing x gives reasons[0],reasons[2],x.
				cancelReason = TextUtils.join(",", picked);
				// A fromType of 10 requests a full refund; any other value, including the -1
				// default, cancels the order.
				if(fromType ==10){
					refundOrder();
				}else{
					cancelOrder();
				}
			}
			break;
		}	
	}
	private HttpCallback<BaseBean> cancelCallback = new HttpCallback<BaseBean>() {
		
		@Override
		public void onSucceed(int what, Response<BaseBean> response) {
			BaseBean result = response.get();
			if(result != null){
				// The call counts as a failure when the code is not 000000 or the message is
				// empty, and the toast then shows errorMessage instead.
				if(!"000000".equals(result.code) || TextUtils.isEmpty(result.message)){
					ToastUtil.showShortToast(CancelOrderActivity.this, result.errorMessage);
				}else{
					DialogUtils.createDialog(CancelOrderActivity.this, "取消订单成功！", "", "知道啦！", "", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if(which ==DialogInterface.BUTTON_POSITIVE){
								// Tells other screens to reload through a string event before this
								// screen closes.
								EventBus.getDefault().post("refreshGoodsPrepayList");
								finish();
							}
							
						}
					}).show();
				}
			}
		}

		@Override
		public void onFailed(int what, Response<BaseBean> response) {
			
		}
	};
    
	/**
     * 取消订单
	 */
	private void cancelOrder(){
		String url = "https://b.shop.example/mall-app/app/v1/md/order/cancel";
		// Parsed as a plain BaseBean because only the code and message fields are read.
		GsonRequest<BaseBean> request = new GsonRequest<>(url, RequestMethod.POST, BaseBean.class);
		HashMap<String, String> params = new HashMap<>();
		params.put("orderNo", orderNo);
		params.put("cancelReason", cancelReason);
		request(0, request, params, cancelCallback, false, true);
				
	}
	/**
	 * 退款功能
	 */
	private void refundOrder(){
		String url = "https://b.shop.example/mall-app/app/v1/md/dc/toPay/order/refund";
		GsonRequest<BaseBean> request = new GsonRequest<>(url, RequestMethod.POST, BaseBean.class);
		HashMap<String, String> params = new HashMap<>();
		
		params.put("orderNo", orderNo);
		// toAllRefund is fixed at 1, and the member id comes from stored preferences, falling back
		// to an empty string when none is saved.
		params.put("toAllRefund","1");
		params.put("refundReason", cancelReason);
		params.put("memberId",MyApplication.prefs.getString("member_id", ""));
		// Uses its own callback rather than cancelCallback because the event to post depends on
		// cancelType.
		request(0, request, params, new HttpCallback<BaseBean>() {
			@Override
			public void onSucceed(int what, Response<BaseBean> response) {

				BaseBean result = response.get();
				if(result != null){
					if(!"000000".equals(result.code) || TextUtils.isEmpty(result.message)){
						ToastUtil.showShortToast(CancelOrderActivity.this, result.errorMessage);
					}else{
						DialogUtils.createDialog(CancelOrderActivity.this, "取消订单成功！", "", "知道啦！", "", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(which ==DialogInterface.BUTTON_POSITIVE){
									// Any cancelType other than 10 or 11 posts no event and just
									// closes the screen.
									if(cancelType ==10){
										EventBus.getDefault().post("refresh_dc_order_refreshlist");
									}else if(cancelType ==11){
										EventBus.getDefault().post("refresh_dc_canceltheorder");
									}
									finish();
								}
								
							}
						}).show();
					}
				}
			}

			@Override
			public void onFailed(int what, Response<BaseBean> response) {
				
			}
		}, false, true);
	}
}
