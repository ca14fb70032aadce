/*
 * Shows the current member's group meal orders as a paged list with pull-to-refresh and load-more,
 * and sends each row and its two buttons to the screen that fits the order's state. Each fetch
 * goes through the host activity's request method with the shared pageNo and pageSize.
 * requestCallback merges the reply into orderList, which backs a single adapter built on the first
 * non-empty reply. pageNo and hasMore are shared by the refresh listeners, the callback and the
 * EventBus handler, and each reload path sets pageNo to 1 before calling requestOrderList. LoadSir
 * covers the refresh layout with loading, empty and error views.
 */
package com.zenriren.provincefubao.module.purchase.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.purchase.activity.GroupCancelOrderActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupCompleteDetailActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupEvaluateDetailActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupOrderPayActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPayOrderDetailActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPuchaseOrderActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPurchaseDetailsActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupUseOrderDetailActivity;
import com.zenriren.provincefubao.module.purchase.bean.GroupOrderBean;
import com.zenriren.provincefubao.serviceorder.BaseLazyFragment;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;

import de.greenrobot.event.Subscribe;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lazy fragment whose loadData makes the first fetch. The host context must be a
 * GroupPuchaseOrderActivity, because requestOrderList casts it to send every request.
 */
public class GroupOrderListFragment extends BaseLazyFragment {
	private CommonAdapter<GroupOrderBean.DataEntity> adapter;
	/**
	 * Index of the row whose cancel screen or pay-detail screen was last opened; only the click
	 * handlers set it.
	 */
	private int clickedPosition;
	/**
	 * Rows requested per page, sent with every request as a string.
	 */
	private int pageSize = 10;
	/**
	 * One-based page to request next. loadData, pull-to-refresh and the refresh event reset it to
	 * 1, and only load-more raises it by one.
	 */
	private int pageNo = 1;
	/**
	 * Backing list for the adapter: later pages are appended to it in place, and a first-page
	 * reply replaces its contents.
	 */
	private ArrayList<GroupOrderBean.DataEntity> orderList = new ArrayList<>();
	private SmartRefreshLayout refreshLayout;
	private LoadService loadService;
	/**
	 * Keeps load-more from skipping pages. Load-more clears it when it moves to the next page, and
	 * only a reply with a non-null data list sets it again. After a failed or bodiless later page
	 * it stays false, so the next load-more asks for the same page again.
	 */
	private boolean hasMore = true;
	private RecyclerView recyclerView;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_order_reservation_receive;
	}

	/**
	 * Registers with EventBus only if not yet registered, so refreshList can receive events. It
	 * then finds the views, attaches the refresh listeners and wraps refreshLayout in LoadSir, so
	 * the loading view shows until the first reply.
	 */
	@Override
	protected void initView(View view) {
		//注册事件
		if (!de.greenrobot.event.EventBus.getDefault().isRegistered(this)) {
			de.greenrobot.event.EventBus.getDefault().register(this);
		}

		refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
		refreshLayout.setEnableOverScrollBounce(false);
		recyclerView = (RecyclerView) view.findViewById(R.id.rv_order_receive);
		//给SmartRefreshLayout设监听
		setRefreshListeners();
		//绑定LoadSir
		loadService = new LoadSir.Builder()
				.addCallback(new LoadingCallback())
				.addCallback(new EmptyCallback())
				.addCallback(new ErrorCallback())
				.setDefaultCallback(LoadingCallback.class)
				.build()
				.register(refreshLayout, new Callback.OnReloadListener() {
					@Override
					public void onReload(View v) {
						// Reloading from an error or empty view shows loading and fetches again
						// with the current pageNo. After a first-page failure that is still page
						// 1.
						loadService.showCallback(LoadingCallback.class);
						requestOrderList();
					}
				});
	}

	@Override
	protected void loadData() {
		// The lazy first load always starts at page 1.
		pageNo = 1;
		requestOrderList();
	}

	/**
	 * 团餐订单接口
	 */
	public void requestOrderList() {
		// POST request whose reply is parsed into GroupOrderBean.
		GsonRequest<GroupOrderBean> request = new GsonRequest<>("https://api.shop.example/app-service/app/v1/md/findGroupOrderList", RequestMethod.POST, GroupOrderBean.class);
		HashMap<String, String> hashMap = new HashMap<>();
		hashMap.put("pageSize", pageSize + "");
		hashMap.put("pageNo", pageNo + "");
		// The member id comes from shared preferences; when none is stored, an empty string is
		// sent.
		hashMap.put("memberId", MyApplication.prefs.getString("member_id", ""));
		((GroupPuchaseOrderActivity) context).request(0, request, hashMap, requestCallback, true, false);
	}

	/**
	 * Handles replies for every page. It reads pageNo when the reply arrives, not when the request
	 * was sent, so the branch taken depends on the page number at that moment.
	 */
	private HttpCallback<GroupOrderBean> requestCallback = new HttpCallback<GroupOrderBean>() {
		@Override
		public void onSucceed(int what, Response<GroupOrderBean> response) {
			// Stops both the refresh and the load-more animation, whichever one started the
			// request, but only while the layout is on screen.
			if (refreshLayout.isShown()) {
				refreshLayout.finishLoadmore();
				refreshLayout.finishRefresh();
			}
			GroupOrderBean body = response.get();
			if (null != body) {
				if (null != body.getData()) {
					// Any non-null data list re-enables load-more, even an empty one.
					hasMore = true;
					loadService.showSuccess();
					if (body.getData().size() > 0) {
						// Example: after a pull-to-refresh with 14 rows loaded, pageNo is 1, so
						// the reply's 10 rows replace the 14 instead of being appended.
						if (pageNo == 1 && orderList.size() > 0)
							orderList.clear();
						orderList.addAll(body.getData());
						// The adapter and layout manager are created only once, on the first
						// non-empty reply. Later replies only notify that adapter, which was built
						// on the same orderList object these replies modify.
						if (adapter == null) {
							adapter = new CommonAdapter<GroupOrderBean.DataEntity>(context, R.layout.item_group_order, orderList) {
								@Override
								protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, GroupOrderBean.DataEntity dataEntity, int position) {
									convertItem(holder, dataEntity, position);
								}

								// Binds one order row. The title shows the order id, and the state
								// label and both buttons are styled by orderState. Click handlers
								// are then attached; they read the row from orderList by the bound
								// position.
								protected void convertItem(com.zhy.adapter.recyclerview.base.ViewHolder holder, final GroupOrderBean.DataEntity dataEntity, final int position) {
									((TextView) holder.getView(R.id.tv_order_receive_title)).setText(dataEntity.getId());
									holder.getView(R.id.tv_order_receive_state).setVisibility(View.VISIBLE);
									String state = "";
									// Every case sets the left button's visibility itself, because
									// recycled holders keep the previous row's settings; only
									// state 0 shows both buttons. A state outside 0 to 6 leaves
									// the label empty and the left button as last bound.
									switch (dataEntity.getOrderState()) {
										case 0:
											//待支付
											state = "待支付";
											//取消订单按钮
											((TextView) holder.getView(R.id.tv_item_order_logistics)).setText("取消订单");
											((TextView) holder.getView(R.id.tv_item_order_payment)).setText("去支付");
											((TextView) holder.getView(R.id.tv_item_order_logistics)).setTextColor(getResources().getColor(R.color._484848));
											holder.getView(R.id.tv_item_order_logistics).setBackgroundResource(R.drawable.text_frame_484848);
											holder.getView(R.id.tv_item_order_logistics).setVisibility(View.VISIBLE);
											//支付按钮
											((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._ef4747));
											holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_ef4747);
											break;
										case 1:
											//待使用
											state = "待使用";
											holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
											//立即使用按钮
											((TextView) holder.getView(R.id.tv_item_order_payment)).setText("立即使用");
											((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
											holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
											break;
										case 2:
											//待评价
											state = "待评价";
											holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
											//去评价按钮
											((TextView) holder.getView(R.id.tv_item_order_payment)).setText("去评价");
											((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
											holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
											break;
										case 3:
											//订单完成
											state = "订单完成";
											holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
											//再次预定按钮
											((TextView) holder.getView(R.id.tv_item_order_payment)).setText("再次预定");
											((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
											holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
											break;
										case 4:
											//退款中
											state = "退款中";
											holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
											//查看详情按钮
											((TextView) holder.getView(R.id.tv_item_order_payment)).setText("查看详情");
											((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
											holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
											break;
										case 5:
											//已退款
											state = "已退款";
											holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
											//查看详情按钮
											((TextView) holder.getView(R.id.tv_item_order_payment)).setText("查看详情");
											((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
											holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
											break;
										case 6:
											//退款失败
											state = "退款失败";
											holder.getView(R.id.tv_item_order_logistics).setVisibility(View.GONE);
											//查看详情按钮
											((TextView) holder.getView(R.id.tv_item_order_payment)).setText("查看详情");
											((TextView) holder.getView(R.id.tv_item_order_payment)).setTextColor(getResources().getColor(R.color._484848));
											holder.getView(R.id.tv_item_order_payment).setBackgroundResource(R.drawable.text_frame_484848);
											break;
									}
									((TextView) holder.getView(R.id.tv_order_receive_state)).setText(state);
									holder.getView(R.id.v_order_receive).setVisibility(View.VISIBLE);
									holder.getView(R.id.tv_item_order_payment).setVisibility(View.VISIBLE);
									//订单左按钮的功能
									holder.getView(R.id.tv_item_order_logistics).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											switch (dataEntity.getOrderState()) {
												case 0:
													//取消订单
													Intent intent = new Intent(mContext, GroupCancelOrderActivity.class);
													intent.putExtra("orderNo", orderList.get(position).getId());
													startActivity(intent);
													clickedPosition = position;
													break;
												default:
													break;
											}
										}
									});
									//订单右按钮的功能
									holder.getView(R.id.tv_item_order_payment).setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											Intent intent;
											// The right button acts only when status is 1. Any
											// other status shows a short toast saying the order
											// contains a delisted package.
											if (orderList.get(position).getStatus() == 1) {
												switch (orderList.get(position).getOrderState()) {
													case 0:
														//去支付
														intent = new Intent(mContext, GroupOrderPayActivity.class);
														// The pay screen gets the order id and the total
														// amount from getAllMoney.
														intent.putExtra("intent_entry_with_order_no", orderList.get(position).getId());
														intent.putExtra("intent_entry_with_order_amount", orderList.get(position).getAllMoney());
														startActivity(intent);
														break;
													case 1:
														//立即使用
														if (!TextUtils.isEmpty(orderList.get(position).getId())) {
															intent = new Intent(mContext, GroupUseOrderDetailActivity.class);
															intent.putExtra("orderNo", orderList.get(position).getId());
															startActivity(intent);
														}
														break;
													case 2:
														//评价
														intent = new Intent(mContext, GroupEvaluateDetailActivity.class);
														intent.putExtra("orderNo", orderList.get(position).getId());
														startActivity(intent);
														break;
													case 3:
														//再次预定
														if (orderList.get(position).getSupplierId() != 0) {
															intent = new Intent(mContext, GroupPurchaseDetailsActivity.class);
															intent.putExtra("supplierId", orderList.get(position).getSupplierId());
															intent.putExtra("id", orderList.get(position).getNormsId());//规格ID
															startActivity(intent);
														}
														break;
													case 4:
														//查看详情
														if (orderList.get(position).getSupplierId() != 0) {
															intent = new Intent(mContext, GroupUseOrderDetailActivity.class);
															intent.putExtra("orderNo", orderList.get(position).getId());
															startActivity(intent);
														}
														break;
													case 5:
														//查看详情
														if (orderList.get(position).getSupplierId() != 0) {
															intent = new Intent(mContext, GroupUseOrderDetailActivity.class);
															intent.putExtra("orderNo", orderList.get(position).getId());
															startActivity(intent);
														}
														break;
													case 6:
														//查看详情
														if (orderList.get(position).getSupplierId() != 0) {
															intent = new Intent(mContext, GroupUseOrderDetailActivity.class);
															intent.putExtra("orderNo", orderList.get(position).getId());
															startActivity(intent);
														}
														break;
												}
											} else {
												ToastUtil.showShortToast(mContext, "此订单包含下架套餐");
											}
										}
									});
									// A row whose status is not 1 and that awaits evaluation gets
									// a grey background and the stock meal image. Every other row
									// gets a white background and the spec picture, with a
									// placeholder until it loads. Both branches set the background
									// because holders are recycled.
									if (orderList.get(position).getStatus() != 1 && orderList.get(position).getOrderState() == 2) {
										holder.getConvertView().setBackgroundColor(getResources().getColor(R.color._f8f8f8));
										Glide.with(mContext).load(Integer.valueOf(R.mipmap.meal_pic)).into((ImageView) holder.getView(R.id.iv_item_order_icon));
									} else {
										holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.white));
										Glide.with(mContext).load(orderList.get(position).getNormsPicture()).placeholder(R.mipmap.life_no_pic).into((ImageView) holder.getView(R.id.iv_item_order_icon));
									}
									// The per-item state text is hidden; the order state shows
									// only in the header label.
									holder.getView(R.id.tv_item_order_state).setVisibility(View.GONE);
									((TextView) holder.getView(R.id.tv_item_order_name)).setText(orderList.get(position).getNormsName());
									((TextView) holder.getView(R.id.tv_item_order_des)).setText(orderList.get(position).getNormsIntroduce());
									// The unit price is always shown with two decimals, for
									// example 12.5 becomes "¥ 12.50" and 3 becomes "¥ 3.00".
									DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
									((TextView) holder.getView(R.id.tv_order_price)).setText("¥ " + decimalFormat.format(orderList.get(position).getOneMoney()));
									((TextView) holder.getView(R.id.tv_amount)).setText("×" + orderList.get(position).getNormsCount());

									// Tapping the whole row opens a detail screen chosen by
									// orderState, with the order id as orderNo.
									holder.getConvertView().setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											Intent intent = new Intent();
											switch (orderList.get(position).getOrderState()) {
												// An unpaid order opens its pay-detail screen and
												// records clickedPosition only when status is 1;
												// otherwise the tap does nothing.
												case 0:
													// 待支付
													if (orderList.get(position).getStatus() == 1) {
														//跳转到团餐待支付详情
														clickedPosition = position;
														intent.setClass(mContext, GroupPayOrderDetailActivity.class);
														intent.putExtra("orderNo", orderList.get(position).getId());
														startActivity(intent);
													}
													break;
												case 1:
													//跳转到团餐使用详情
													intent.setClass(mContext, GroupUseOrderDetailActivity.class);
													intent.putExtra("orderNo", orderList.get(position).getId());
													startActivity(intent);
													break;
												case 2:
													//跳转到团餐待评价详情
													intent.setClass(mContext, GroupEvaluateDetailActivity.class);
													intent.putExtra("orderNo", orderList.get(position).getId());
													startActivity(intent);
													break;
												case 3:
													//跳转到团餐完成详情
													intent.setClass(mContext, GroupCompleteDetailActivity.class);
													intent.putExtra("orderNo", orderList.get(position).getId());
													// Of the row-click targets, only the completed-order
													// screen also receives status.
													intent.putExtra("status", orderList.get(position).getStatus());
													startActivity(intent);
													break;
												case 4:
													//退款中
													intent = new Intent(mContext, GroupUseOrderDetailActivity.class);
													intent.putExtra("orderNo", orderList.get(position).getId());
													startActivity(intent);
													break;
												case 5:
													//已退款
													intent = new Intent(mContext, GroupUseOrderDetailActivity.class);
													intent.putExtra("orderNo", orderList.get(position).getId());
													startActivity(intent);
													break;
												case 6:
													//退款失败
													intent = new Intent(mContext, GroupUseOrderDetailActivity.class);
													intent.putExtra("orderNo", orderList.get(position).getId());
													startActivity(intent);
													break;
											}
										}
									});
								}
							};
							MyLinearLayoutManager linearLayoutManager = new MyLinearLayoutManager(context);
							recyclerView.setLayoutManager(linearLayoutManager);
							recyclerView.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					} else if (pageNo == 1) {
						// Reached when page 1 returns an empty list, which switches to the empty
						// view. An empty list on a later page skips every branch and changes
						// nothing.
						if (adapter != null) {
							//empty condition.
							adapter.notifyDataSetChanged();
						}
						loadService.showCallback(EmptyCallback.class);
					}
				} else if (pageNo == 1) {
					// A null data list on page 1 clears orderList before notifying, then shows the
					// empty view.
					if (adapter != null) {
						//empty condition.
						orderList.clear();
						adapter.notifyDataSetChanged();
					}
					loadService.showCallback(EmptyCallback.class);
				}
			} else if (pageNo == 1) {
				// A reply without a parsed body shows the empty view on page 1. On a later page it
				// only clears hasMore, so the next load-more retries that page.
				if (adapter != null) {
					//empty condition.
					adapter.notifyDataSetChanged();
				}
				loadService.showCallback(EmptyCallback.class);
			} else {
				hasMore = false;
			}
		}

		@Override
		public void onFailed(int what, Response<GroupOrderBean> response) {
			if (refreshLayout.isShown()) {
				refreshLayout.finishLoadmore();
				refreshLayout.finishRefresh();
			}
			// A failed first page shows the error view, whose reload retries it. A failed later
			// page keeps pageNo and clears hasMore, so the next load-more asks for the same page.
			if (pageNo == 1) {
				loadService.showCallback(ErrorCallback.class);
			} else {
				hasMore = false;
			}
		}
	};

	/**
	 * 给SmartRefreshLayout设监听
	 */
	private void setRefreshListeners() {
		//下拉刷新，上拉加载监听
		refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
			@Override
			public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
				// Pull-to-refresh restarts from page 1, so the reply replaces the list rather than
				// extending it.
				pageNo = 1;
				requestOrderList();
			}
		});
		refreshLayout.setOnLoadmoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadmoreListener() {
			@Override
			public void onLoadmore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
				// Example: with page 1 loaded, load-more moves to page 2 and clears hasMore. A
				// reply with 4 rows appends them, giving 14, and sets hasMore, so the next
				// load-more asks for page 3. If page 2 failed, hasMore stays false and the next
				// load-more requests page 2 again.
				if (hasMore) {
					++pageNo;
					hasMore = false;
				}
				requestOrderList();
			}
		});
	}

	//EventBus 接收刷新列表的消息
	@Subscribe
	public void refreshList(String event) {
		// Only the "refreshGoodsPrepayList" string triggers a reload from page 1; any other String
		// event is ignored.
		if ("refreshGoodsPrepayList".equals(event)) {
			pageNo = 1;
			requestOrderList();
		}
	}

	//解绑事件
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in initView, so the destroyed fragment no longer receives
		// refresh events.
		de.greenrobot.event.EventBus.getDefault().unregister(this);
	}

}
