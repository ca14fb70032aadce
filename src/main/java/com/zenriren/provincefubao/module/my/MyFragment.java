/*
 * Drives the member-centre tab. It inflates one view tree and wires tappable rows to a single
 * click handler. It fills profile, badge, level and contact data from saved preferences and from
 * several POST requests sent through the hosting MainActivity. onResume and onHiddenChanged are
 * the refresh points: each rereads the saved login data, refreshes the binding prompt and, while
 * the contact number is still unresolved, asks for it again. Request callbacks write straight into
 * the view fields and into the flags vip, vipChecked, customPhone and fetchPhone, which later
 * clicks read. initView must run before either refresh point, because every callback assumes the
 * view fields are already set.
 */
package com.zenriren.provincefubao.module.my;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.fragment.BaseFragment;
import com.zenriren.provincefubao.fubaoorder.FuBaoAllOrderActivity;
import com.zenriren.provincefubao.fubaoorder.FuBaoEvaluateOrderActivity;
import com.zenriren.provincefubao.fubaoorder.FuBaoReceiveOrderActivity;
import com.zenriren.provincefubao.fubaoorder.FuBaoRefundOrAfterSaleOrderActivity;
import com.zenriren.provincefubao.fubaoorder.FuBaoSendOrderActivity;
import com.zenriren.provincefubao.fubaoorder.FubaoPayOrderActivity;
import com.zenriren.provincefubao.module.home.integralmall.IntegrationDetailsActivity;
import com.zenriren.provincefubao.module.my.allowance.MarketAllowanceActivity;
import com.zenriren.provincefubao.module.my.collection.MyCollectionActivity;
import com.zenriren.provincefubao.module.my.debaobi.MyDeBaoBiActivity;
import com.zenriren.provincefubao.module.my.debaobi.MyWithdrawalsActivity;
import com.zenriren.provincefubao.module.my.evaluate.MyCopyEvaluateActivity;
import com.zenriren.provincefubao.module.my.news.MessageCenterActivity;
import com.zenriren.provincefubao.module.my.persioninfo.AccountSafeActivity;
import com.zenriren.provincefubao.module.my.persioninfo.AddressManagerActivity;
import com.zenriren.provincefubao.module.my.persioninfo.PersionInfoActivity;
import com.zenriren.provincefubao.module.my.qiandao.QianDaoActivity;
import com.zenriren.provincefubao.module.my.recommend.RecommendActivity;
import com.zenriren.provincefubao.module.my.setting.SettingMainActivity;
import com.zenriren.provincefubao.module.my.share.InviteUserUpgradeActivity;
import com.zenriren.provincefubao.module.my.yugushouyi.YuGuActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPuchaseOrderActivity;
import com.zenriren.provincefubao.order.AllOrderActivity;
import com.zenriren.provincefubao.order.PrepareEvaluateOrderActivity;
import com.zenriren.provincefubao.order.PreparePayOrderActivity;
import com.zenriren.provincefubao.order.PrepareReceiveOrderActivity;
import com.zenriren.provincefubao.order.PrepareSendOrderActivity;
import com.zenriren.provincefubao.order.refund.RefundOrAfterSaleOrderActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.BindingPhoneActivity;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.user.PhoneBindingSanFangActivity;
import com.zenriren.provincefubao.vip.VipFlashActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.view.CircleTransform;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a MainActivity, because every loader casts getActivity() to it to send
 * its request. The fragment itself is the shared OnClickListener, so a view's id alone picks the
 * action.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Kept across onCreateView calls so the layout is inflated at most once; initView and every
     * refresh read from or write into this same tree.
     */
    private View rootView;
    private ImageView memberImage;
    private TextView loginText;
    private TextView nameText;
    private TextView phoneText;
    private TextView debaobiText;
    private TextView integralText;
    private LinearLayout integralLayout;
    private ImageView vipImage;
    private TextView goodsPayCount;
    private TextView goodsSendCount;
    private TextView goodsReceiveCount;
    private TextView goodsEvaluateCount;
    private TextView goodsAfterCount;
    private TextView fubaoPayCount;
    private TextView fubaoSendCount;
    private TextView fubaoReceiveCount;
    private TextView fubaoEvaluateCount;
    private TextView fubaoRefundText;
    private TextView fubaoEvaluateText;
    private TextView fubaoReceiveText;
    private TextView fubaoSendText;
    private TextView fubaoPayText;
    private TextView fubaoAllOrderText;
    private TextView fubaoAfterCount;
    private TextView payText;
    private TextView sendText;
    private LinearLayout reservationLayout;
    /**
     * Created in onActivityCreated with a fixed two-decimal pattern, so a value such as 3.5
     * formats as 3.50.
     */
    private DecimalFormat decimalFormat;
    private TextView customPhoneText;
    private ScrollView scrollView;
    private TextView vipTwoText;
    private TextView vipThreeText;

    private LinearLayout debaobiLayout;
    /**
     * Request code passed to requestPermissions for the phone-call permission and matched again in
     * onRequestPermissionsResult. Because it is a final int initialised with a constant, it can
     * serve as a switch case label there.
     */
    private final int callPermissionRequestCode = 620;

    /**
     * Passed as the request id to MainActivity.request by the level, status, contact-number and
     * order-count loaders; the binding check passes 0 instead.
     */
    private final int memberRequestCode = 621;
    /**
     * Becomes true only after a successful status reply whose data is 1, and false after data 0;
     * any other data value leaves it as it was. It is sent as an extra when the invite screen
     * opens.
     */
    private boolean vip;
    /**
     * Set once any status reply carries the success code. Until then a tap on the invite row
     * starts a status fetch instead of opening the screen, so the first tap may only load and a
     * second tap navigates.
     */
    private boolean vipChecked;
    /**
     * Number dialled by callCustomerService. It starts empty, and the contact click skips the call
     * while it is empty. loadCustomerPhone fills it with the server value or with its built-in
     * fallback.
     */
    private String customPhone = "";
    /**
     * Stays true until the server returns a non-empty contact number. As long as only the fallback
     * has been used, the fetch repeats on every resume and every unhide.
     */
    private boolean fetchPhone = true;
    /**
     * Prompt row whose visibility and click target are chosen by updateBindingPrompt, or by the
     * binding check's reply for accounts with an empty login mode.
     */
    private LinearLayout bindingLayout;
    private TextView bindingText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated only on the first call; a recreated view reuses this tree, which
        // keeps the listeners and texts set earlier.
        if(rootView == null){
            rootView = inflater.inflate(R.layout.fragment_main_my,container,false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before any refresh, because onResume and every request callback write into the
        // fields assigned in initView.
        initView();
        decimalFormat = new DecimalFormat("0.00");
    }

    /**
     * Looks views up into fields and registers this fragment as their click listener. Rows that
     * are never updated later are wired inline by id, without keeping a reference.
     */
    @Override
    protected void initView() {
        //整个scrollview
        scrollView = (ScrollView) rootView.findViewById(R.id.sl_my);

        //登录按钮
        loginText = (TextView) rootView.findViewById(R.id.tv_my_login);
        loginText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        loginText.setOnClickListener(this);

        //name
        nameText = (TextView) rootView.findViewById(R.id.tv_my_name);
        //phone
        phoneText = (TextView) rootView.findViewById(R.id.tv_my_phone);
        //de钱包
        debaobiText = (TextView) rootView.findViewById(R.id.tv_my_debaobi);
        //我的积分
        integralLayout = (LinearLayout) rootView.findViewById(R.id.layout_my_integral);
        integralLayout.setOnClickListener(this);
        integralText = (TextView)rootView.findViewById(R.id.tv_my_integral);
        //待发货、待付款
        sendText = (TextView) rootView.findViewById(R.id.tv_my_send);
        // Among the goods order shortcuts, only the pay and send rows are kept in fields; the
        // receive, evaluate and refund rows are wired by id further down.
        payText = (TextView) rootView.findViewById(R.id.tv_my_pay);
        //商品订单
        goodsPayCount = (TextView) rootView.findViewById(R.id.tv_goods_pay_count);
        goodsSendCount = (TextView) rootView.findViewById(R.id.tv_goods_send_count);
        goodsReceiveCount = (TextView) rootView.findViewById(R.id.tv_goods_receive_count);
        goodsEvaluateCount = (TextView) rootView.findViewById(R.id.tv_goods_evaluate_count);
        goodsAfterCount = (TextView) rootView.findViewById(R.id.tv_goods_after_count);
        //复活订单
        fubaoPayCount = (TextView) rootView.findViewById(R.id.tv_fubao_pay_count);
        fubaoSendCount = (TextView) rootView.findViewById(R.id.tv_fubao_send_count);
        fubaoReceiveCount = (TextView) rootView.findViewById(R.id.tv_fubao_receive_count);
        fubaoEvaluateCount = (TextView) rootView.findViewById(R.id.tv_fubao_evaluate_count);
        fubaoAfterCount = (TextView) rootView.findViewById(R.id.tv_fubao_after_count);

        //复活订单全部订单布局
        fubaoAllOrderText = (TextView) rootView.findViewById(R.id.tv_fubao_all_order_list);
        fubaoPayText = (TextView) rootView.findViewById(R.id.tv_fubao_pay);
        fubaoSendText = (TextView) rootView.findViewById(R.id.tv_fubao_send);
        fubaoReceiveText = (TextView) rootView.findViewById(R.id.tv_fubao_order_receive);
        fubaoEvaluateText = (TextView) rootView.findViewById(R.id.tv_fubao_order_evaluate);
        fubaoRefundText = (TextView) rootView.findViewById(R.id.tv_fubao_order_refund);

        //vip
        vipImage = (ImageView) rootView.findViewById(R.id.vip);

        // The reservation and wallet rows are stored only so that listeners can be attached to
        // them; nothing else touches these fields.
        reservationLayout = (LinearLayout) rootView.findViewById(R.id.ll_reservation);
        debaobiLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_debaobi);
        reservationLayout.setOnClickListener(this);
        debaobiLayout.setOnClickListener(this);
        vipImage.setOnClickListener(this);
        //提现管理
        rootView.findViewById(R.id.tv_my_withdrawals).setOnClickListener(this);
        //我的收藏
        rootView.findViewById(R.id.tv_my_collention).setOnClickListener(this);
        //我的留言
        rootView.findViewById(R.id.tv_my_leaving_message).setOnClickListener(this);
        //个人信息
        rootView.findViewById(R.id.tv_persion_info).setOnClickListener(this);
        //我的评价
        rootView.findViewById(R.id.tv_my_evaluate).setOnClickListener(this);
        //账户安全
        rootView.findViewById(R.id.tv_account_safe).setOnClickListener(this);
        //地址管理
        rootView.findViewById(R.id.tv_address_manager).setOnClickListener(this);
        //全部订单->商品
        rootView.findViewById(R.id.tv_all_order_list).setOnClickListener(this);
        sendText.setOnClickListener(this);
        payText.setOnClickListener(this);
        fubaoAllOrderText.setOnClickListener(this);
        fubaoPayText.setOnClickListener(this);
        fubaoSendText.setOnClickListener(this);
        fubaoReceiveText.setOnClickListener(this);
        fubaoEvaluateText.setOnClickListener(this);
        fubaoRefundText.setOnClickListener(this);

        //订单待收货
        rootView.findViewById(R.id.tv_my_order_receive).setOnClickListener(this);

        //消息
        rootView.findViewById(R.id.iv_my_message).setOnClickListener(this);
        //设置
        rootView.findViewById(R.id.iv_my_setting).setOnClickListener(this);
        rootView.findViewById(R.id.tv_test_pay).setOnClickListener(this);

        //待评价
        rootView.findViewById(R.id.tv_my_order_evaluate).setOnClickListener(this);
        //退换货
        rootView.findViewById(R.id.tv_my_order_refund).setOnClickListener(this);
        //充值
        rootView.findViewById(R.id.tv_my_recharge).setOnClickListener(this);

        //联系我们点击打电话
        rootView.findViewById(R.id.layout_contact_us).setOnClickListener(this);
        // Shows whatever loadCustomerPhone last wrote. The contact row dials customPhone, which is
        // always set together with this text.
        customPhoneText = (TextView) rootView.findViewById(R.id.tv_phone);

        //我的补贴
        rootView.findViewById(R.id.btn_my_allowance).setOnClickListener(this);

        //邀请会员升级
        rootView.findViewById(R.id.tv_invite_user).setOnClickListener(this);

        // Avatar target. onResume and onHiddenChanged load the saved icon into it, cropped round
        // by CircleTransform, with a default picture used as the placeholder.
        memberImage = (ImageView) rootView.findViewById(R.id.iv_member_image);
        //我的推荐
        rootView.findViewById(R.id.tv_my_recommend).setOnClickListener(this);
        //业务活动
        rootView.findViewById(R.id.tv_business_activities).setOnClickListener(this);
        //会员规则
        rootView.findViewById(R.id.iv_memberrule).setOnClickListener(this);

        bindingLayout = (LinearLayout) rootView.findViewById(R.id.ll_binding);
        bindingText = (TextView) rootView.findViewById(R.id.tv_bangdingphone);
        // The binding row and its text are looked up just above because this call needs both. It
        // runs once here so the prompt matches the saved login state before the first resume;
        // onResume and onHiddenChanged run it again.
        updateBindingPrompt();

        rootView.findViewById(R.id.tv_my_qiandao).setOnClickListener(this);

        //预估收益
        rootView.findViewById(R.id.ll_yugu).setOnClickListener(this);
        // The level labels are switched between VISIBLE and INVISIBLE rather than GONE, so their
        // space stays reserved. loadVipLevel and the logged-out branch of onResume are the only
        // places that change them.
        vipTwoText = (TextView)rootView.findViewById(R.id.tv_isviptwo);
        vipThreeText = (TextView)rootView.findViewById(R.id.tv_isvipthree);

    }

    @Override
    public void onClick(View view) {
        // One switch on the view id serves every row registered in initView. Ids with no case here
        // fall through, and nothing happens.
        switch (view.getId()){
            //会员规则
            case R.id.iv_memberrule:
                // Opens the member rules as an in-app web page, passing the page title and address
                // as the name and url extras. No login is needed.
                Intent memberRulesIntent = new Intent(getActivity(), H5Activity.class);
                memberRulesIntent.putExtra("name", "会员规则");
                memberRulesIntent.putExtra("url", "https://api.shop.example/mall-app/app/v1/memberRules.html");
                startActivity(memberRulesIntent);
                break;

            //设置
            case R.id.iv_my_setting:
                // Settings opens without any login check, unlike most rows below.
                ActivityUtils.startActivity(getActivity(), SettingMainActivity.class,false);
                break;
            //消息
            case R.id.iv_my_message:
                //如果没有登录进入登录页面
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(getActivity(), MessageCenterActivity.class,false);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            //登录
            case R.id.tv_my_login:
                // Always opens the login screen. onResume hides this link once a member_token has
                // been saved.
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            //de钱包
            case R.id.ll_my_debaobi:
                // This is the gate most rows use: prefs.isLogin() decides. When it is false, the
                // login screen opens through a plain Intent. When it is true, the target opens
                // through ActivityUtils with false as its flag.
                if(MyApplication.prefs.isLogin()){
                    startActivity(new Intent(getActivity(),MyDeBaoBiActivity.class));
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            //预估收益
            case R.id.ll_yugu:
                if(MyApplication.prefs.isLogin()){
                    ActivityUtils.startActivity(getActivity(), YuGuActivity.class,false);
                }else{
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            //我的积分
            case R.id.layout_my_integral:
                if(MyApplication.prefs.isLogin()){
                    ActivityUtils.startActivity(getActivity(), IntegrationDetailsActivity.class,false);
                }else {
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            //vip升级
            case R.id.vip:
                // The level banner opens its screen without a login check.
                startActivity(new Intent(getActivity(), VipFlashActivity.class));
                break;
            //全部订单
            case R.id.tv_all_order_list:
                if(MyApplication.prefs.isLogin()){
                    ActivityUtils.startActivity(getActivity(), AllOrderActivity.class,false);
                }else {
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            //待付款
            case R.id.tv_my_pay:
                if(MyApplication.prefs.isLogin()){
                    ActivityUtils.startActivity(getActivity(), PreparePayOrderActivity.class,false);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            //待发货
            case R.id.tv_my_send:
                if(MyApplication.prefs.isLogin()){
                    ActivityUtils.startActivity(getActivity(), PrepareSendOrderActivity.class,false);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            //待收货
            case R.id.tv_my_order_receive:
                if(MyApplication.prefs.isLogin()){
                    ActivityUtils.startActivity(getActivity(), PrepareReceiveOrderActivity.class,false);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            //待评价
            case R.id.tv_my_order_evaluate:
                if(MyApplication.prefs.isLogin()){
                    ActivityUtils.startActivity(getActivity(), PrepareEvaluateOrderActivity.class,false);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            //退换货
            case R.id.tv_my_order_refund:
                if(MyApplication.prefs.isLogin()){
                    ActivityUtils.startActivity(getActivity(), RefundOrAfterSaleOrderActivity.class,false);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;

            //我的推荐
            case R.id.tv_my_recommend:
                if(MyApplication.prefs.isLogin()){
                    ActivityUtils.startActivity(getActivity(), RecommendActivity.class,false);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            //我的预约
            case R.id.ll_reservation:
                if(MyApplication.prefs.isLogin()){
                    ActivityUtils.startActivity(getActivity(), GroupPuchaseOrderActivity.class,false);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;

            //复活全部订单
            case R.id.tv_fubao_all_order_list:
                // The fubao order rows mirror the goods order rows one for one, each behind the
                // same login gate, and each opens its own list screen.
                if(MyApplication.prefs.isLogin()){
                    ActivityUtils.startActivity(getActivity(), FuBaoAllOrderActivity.class,false);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            //复活待支付
            case R.id.tv_fubao_pay:
                if(MyApplication.prefs.isLogin()){
                    ActivityUtils.startActivity(getActivity(), FubaoPayOrderActivity.class,false);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            //复活待发货
            case R.id.tv_fubao_send:
                if(MyApplication.prefs.isLogin()){
                    ActivityUtils.startActivity(getActivity(), FuBaoSendOrderActivity.class,false);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            //复活待收货
            case R.id.tv_fubao_order_receive:
                if(MyApplication.prefs.isLogin()){
                    ActivityUtils.startActivity(getActivity(), FuBaoReceiveOrderActivity.class,false);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            //复活待评价
            case R.id.tv_fubao_order_evaluate:
                if(MyApplication.prefs.isLogin()){
                    ActivityUtils.startActivity(getActivity(), FuBaoEvaluateOrderActivity.class,false);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            //复活退货退款
            case R.id.tv_fubao_order_refund:
                if(MyApplication.prefs.isLogin()){
                    ActivityUtils.startActivity(getActivity(), FuBaoRefundOrAfterSaleOrderActivity.class,false);
                }else{
                    startActivity(new Intent(getActivity(),LoginActivity.class));
                }
                break;
            //充值
            case R.id.tv_my_recharge:
                // Recharge only shows a toast; no screen opens.
                ToastUtil.showLongToast(getActivity(),"开发中，敬请期待");
                break;
            //签到
            case R.id.tv_my_qiandao:
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(getActivity(), QianDaoActivity.class,false);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            //我的评价
            case R.id.tv_my_evaluate:
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(getActivity(), MyCopyEvaluateActivity.class,false);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            //提现管理
            case R.id.tv_my_withdrawals:
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(getActivity(), MyWithdrawalsActivity.class,false);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            //我的收藏
            case R.id.tv_my_collention:
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(getActivity(), MyCollectionActivity.class,false);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            //我的补贴
            case R.id.btn_my_allowance:
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(getActivity(), MarketAllowanceActivity.class,false);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // For a logged-in user, the invite screen opens only once vipChecked is true, carrying
            // the current vip flag. Otherwise this tap just calls loadVipStatus, and the user must
            // tap again after the reply arrives.
            case R.id.tv_invite_user:
                if (MyApplication.prefs.isLogin()) {
                    if(vipChecked){
                        Intent intent = new Intent(getActivity(),InviteUserUpgradeActivity.class);
                        intent.putExtra("vip",vip);
                        startActivity(intent);
                    }else {
                        loadVipStatus();
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            //个人信息
            case R.id.tv_persion_info:
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(getActivity(), PersionInfoActivity.class,false);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            //账户安全
            case R.id.tv_account_safe:
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(getActivity(), AccountSafeActivity.class,false);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            //地址管理
            case R.id.tv_address_manager:
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(getActivity(), AddressManagerActivity.class,false);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            //业务活动
            case R.id.tv_business_activities:
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(getActivity(), BusinessActivities.class,false);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            //我的留言
            case R.id.tv_my_leaving_message:
                if (MyApplication.prefs.isLogin()) {
                    ActivityUtils.startActivity(getActivity(), LeavingMessageActivity.class,false);
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            //联系我们
            case R.id.layout_contact_us:
                // Without CALL_PHONE, the fragment asks for it and the call is placed later from
                // onRequestPermissionsResult. When the permission is already granted, the call is
                // made only if customPhone is non-empty.
                if(ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED){
                    // Asked through the fragment, so the answer reaches its onRequestPermissionsResult.
                    requestPermissions(new String[]{Manifest.permission.CALL_PHONE},callPermissionRequestCode);
                }else{
                    if(!TextUtils.isEmpty(customPhone)) {
                        callCustomerService();
                    }
                }
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refresh order: the binding prompt first, then the contact number if it is still
        // unresolved, then the saved login data decides between the logged-in and logged-out
        // layouts.
        updateBindingPrompt();
        if(fetchPhone) {
            loadCustomerPhone();
        }
        //判断是否登录过
        String token = MyApplication.prefs.getString("member_token", "");
        // These values come from saved preferences; name, realName and mobile only feed the name
        // and phone lines below.
        String name = MyApplication.prefs.getString("member_name", "");
        String realName = MyApplication.prefs.getString("member_real_name", "");
        String mobile = MyApplication.prefs.getString("member_mobile", "");
        // Login here is decided by a non-empty member_token, while onClick and onHiddenChanged use
        // prefs.isLogin().
        if (!TextUtils.isEmpty(token)) {
            //查询会员是否是vip
            loadVipStatus();
            // loadVipLevel drives the small level labels, while loadVipStatus drives the banner
            // image and the vip flags. Both status loaders and both order-count loaders go out on
            // every resume without waiting on one another, and each callback updates only its own
            // views, so their replies may land in any order.
            loadVipLevel();
            //加载用户当前订单数量
            loadOrderCounts();
            //复活订单数量
            loadFubaoOrderCounts();

            // When logged in, the login link gives way to the phone line.
            loginText.setVisibility(View.GONE);
            phoneText.setVisibility(View.VISIBLE);

            //加载头像并圆形
            Glide.with(getActivity()).load(MyApplication.prefs.getString("user_icon","")).placeholder(R.mipmap.my_man).dontAnimate().transform(new BitmapTransformation[]{new CircleTransform(getActivity())}).into(memberImage);
            if(!TextUtils.isEmpty(realName)){
                nameText.setVisibility(View.GONE);
                nameText.setText(realName);
            }else{
                nameText.setVisibility(View.GONE);
            }
            //登录方式是否为第三方
            if(!MyApplication.prefs.getString("login_mode","").equals("WeChat")) {
                //手机号第四到七位*处理
                String phone = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
                // The masked text keeps the first three and last four characters of an
                // 11-character number; for example, 13812345678 becomes 138****5678. mobile must
                // be at least 11 characters long, or substring throws.
                phoneText.setText(phone);
            }else{//第三方登录判断第三方昵称
                // In the third-party login mode, a saved name that starts with 1 is treated as a
                // phone number and masked the same way; any other name is shown as it is.
                if(name.startsWith("1")){
                    String phone = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
                    phoneText.setText(phone);
                }else {
                    phoneText.setText(name);
                }
            }
        } else {
            // When logged out, the avatar falls back to the default picture, cropped round the
            // same way as a loaded icon.
            Glide.with(getActivity()).load(R.mipmap.my_man).dontAnimate().transform(new BitmapTransformation[]{new CircleTransform(getActivity())}).into(memberImage);
            // The login link returns, and the name, phone, every order badge and the level labels
            // are hidden, so nothing from a previous session stays on screen.
            loginText.setVisibility(View.VISIBLE);
            loginText.setText("立即登录");
            loginText.setOnClickListener(this);

            nameText.setVisibility(View.GONE);
            phoneText.setVisibility(View.GONE);
            //未登录 隐藏显示的数量
            goodsPayCount.setVisibility(View.GONE);
            goodsSendCount.setVisibility(View.GONE);
            goodsReceiveCount.setVisibility(View.GONE);
            goodsEvaluateCount.setVisibility(View.GONE);
            goodsAfterCount.setVisibility(View.GONE);

            fubaoPayCount.setVisibility(View.GONE);
            fubaoSendCount.setVisibility(View.GONE);
            fubaoReceiveCount.setVisibility(View.GONE);
            fubaoEvaluateCount.setVisibility(View.GONE);
            fubaoAfterCount.setVisibility(View.GONE);

            // The banner goes back to the default image.
            vipImage.setImageResource(R.mipmap.vip);
            vipTwoText.setVisibility(View.INVISIBLE);
            vipThreeText.setVisibility(View.INVISIBLE);
        }
    }

    //vip等级
    private void loadVipLevel( ){
        // Asks the status endpoint for this member's level. The member_id saved in preferences is
        // the only parameter, and an empty string is sent when none is saved.
        StringRequest request = new StringRequest("https://api.shop.example/mall-app/app/v2/md/isVip", RequestMethod.POST);
        HashMap<String,String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id",""));

        ((MainActivity)getActivity()).request(memberRequestCode, request, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The raw body is parsed as a JSON object with a code string and an integer data
                // field.
                String result = response.get();
                // Both labels are hidden before parsing. A parse failure, a non-success code, or a
                // data value outside 1 to 4 therefore leaves both hidden.
                vipTwoText.setVisibility(View.INVISIBLE);
                vipThreeText.setVisibility(View.INVISIBLE);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.getString("code").equals("000000")){
                        int data = jsonObject.getInt("data");
                        // Level mapping: 0 shows nothing, 1 or 2 shows only the first label, and 3
                        // or 4 shows both. For example, data 3 makes both labels visible with
                        // their two texts set.
                        if(data == 0){
                        }else if ( data == 2 || data == 1 ){
                            vipTwoText.setVisibility(View.VISIBLE);
                            vipTwoText.setText("群主");
                        }else if ( data == 3 || data == 4 ){
                            vipTwoText.setVisibility(View.VISIBLE);
                            vipThreeText.setVisibility(View.VISIBLE);
                            vipTwoText.setText("群主");
                            vipThreeText.setText("超级推手");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                vipImage.setImageResource(R.mipmap.vip);
            }
        },false,false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Work happens only when the fragment becomes visible again. It then refreshes the binding
        // prompt, the order badges, the avatar, the phone line and, if still needed, the contact
        // number. Level and status are not refetched here, unlike in onResume.
        if(!hidden){
            updateBindingPrompt();
            //判断是否登录过
            String token = MyApplication.prefs.getString("member_token", "");
            String name = MyApplication.prefs.getString("member_name", "");
            String realName = MyApplication.prefs.getString("member_real_name", "");
            String mobile = MyApplication.prefs.getString("member_mobile", "");
            String debaobi = MyApplication.prefs.getString("member_money","");
            String integral = MyApplication.prefs.getString("member_integral", "");
            // Uses prefs.isLogin() where onResume checks member_token. The token, name, debaobi
            // and integral values read above are only used as shown in this block.
            if(MyApplication.prefs.isLogin()) {
                //加载用户当前订单数量
                loadOrderCounts();
                //复活订单数量
                loadFubaoOrderCounts();
                //第三方登录状态下头像未加载问题
                Glide.with(getActivity()).load(MyApplication.prefs.getString("user_icon","")).dontAnimate().transform(new BitmapTransformation[]{new CircleTransform(getActivity())}).placeholder(R.mipmap.my_man).into(memberImage);
                //登录方式是否为第三方
                if (!MyApplication.prefs.getString("login_mode", "").equals("WeChat")) {
                    //手机号第四到七位*处理
                    String phone = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
                    // Same masking rule as in onResume: mobile needs at least 11 characters, and
                    // for example 13812345678 becomes 138****5678.
                    phoneText.setText(phone);
                } else {//第三方登录判断第三方昵称
                    if (name.startsWith("1")) {
                        String phone = mobile.substring(0, 3) + "****" + mobile.substring(7, 11);
                        phoneText.setText(phone);
                    } else {
                        phoneText.setText(name);
                    }
                }
            }

            // The contact number is fetched again only while fetchPhone is true, that is, until
            // the server has supplied a non-empty one.
            if(fetchPhone) {
                loadCustomerPhone();
            }
        }
    }

    //获取商家联系方式
    private void loadCustomerPhone(){
        // Sends no parameters. The reply must carry a data object that holds a customPhone string.
        StringRequest request = new StringRequest("https://api.shop.example/mall-app/app/v1/get/memCenter/pnone",
                RequestMethod.POST);
        ((MainActivity)getActivity()).request(memberRequestCode, request, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a success code with a non-empty customPhone stores the server number
                    // and stops further fetches. Every other outcome below falls back to the
                    // built-in number and leaves fetchPhone true, including a missing data object
                    // or field, which throws JSONException.
                    if(jsonObject.getString("code").equals("000000")){
                        JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                        if(!TextUtils.isEmpty(jsonObject1.getString("customPhone"))){
                            fetchPhone = false;
                            customPhone = jsonObject1.getString("customPhone");
                            customPhoneText.setText(jsonObject1.getString("customPhone"));
                        }else{
                            customPhone = "4001234567";
                            customPhoneText.setText("4001234567");
                        }
                    }else{
                        customPhone = "4001234567";
                        customPhoneText.setText("4001234567");
                    }
                } catch (JSONException e) {
                    customPhone = "4001234567";
                    customPhoneText.setText("4001234567");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A network failure uses the same fallback, so each reply or failure that arrives
                // leaves some number in customPhone and on screen.
                customPhone = "4001234567";
                customPhoneText.setText("4001234567");
            }
        }, false, false);

    }

    //加载商城订单各个状态数量
    private void loadOrderCounts() {
        // The reply's data is a JSON array of five counts in the order pay, send, receive,
        // evaluate, after-sale. The connect timeout is 15 seconds.
        StringRequest request = new StringRequest("https://api.shop.example/mall-app/app/v1/md/get/memCenter/OrderSum", RequestMethod.POST);
        HashMap<String,String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id",""));
        request.setConnectTimeout(15000);

        ((MainActivity)getActivity()).request(memberRequestCode, request, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if(code.equals("000000")){
                        // Each entry must be an Integer for the (int) cast to work. A count above
                        // zero is written as text and made visible; zero or less hides its badge.
                        // For example, data [2,0,1,0,0] shows only the pay badge with 2 and the
                        // receive badge with 1. Fewer than five entries throw JSONException at the
                        // first missing index, which leaves the earlier badges updated and the
                        // later ones as they were.
                        JSONArray datas = jsonObject.getJSONArray("data");
                        //pay send receive evaluate after
                        if((int)datas.get(0)>0){
                            goodsPayCount.setText("" + datas.get(0));
                            goodsPayCount.setVisibility(View.VISIBLE);
                        }else{
                            goodsPayCount.setVisibility(View.GONE);
                        }

                        if((int)datas.get(1)>0){
                            goodsSendCount.setText("" + datas.get(1));
                            goodsSendCount.setVisibility(View.VISIBLE);
                        }else{
                            goodsSendCount.setVisibility(View.GONE);
                        }

                        if((int)datas.get(2)>0){
                            goodsReceiveCount.setText("" + datas.get(2));
                            goodsReceiveCount.setVisibility(View.VISIBLE);
                        }else{
                            goodsReceiveCount.setVisibility(View.GONE);
                        }

                        if((int)datas.get(3)>0){
                            goodsEvaluateCount.setText("" + datas.get(3));
                            goodsEvaluateCount.setVisibility(View.VISIBLE);
                        }else{
                            goodsEvaluateCount.setVisibility(View.GONE);
                        }

                        if((int)datas.get(4)>0){
                            goodsAfterCount.setText("" + datas.get(4));
                            goodsAfterCount.setVisibility(View.VISIBLE);
                        }else{
                            goodsAfterCount.setVisibility(View.GONE);
                        }
                    }else {
                        //没有从服务器下载到数据 隐藏数量
                        goodsPayCount.setVisibility(View.GONE);
                        goodsSendCount.setVisibility(View.GONE);
                        goodsReceiveCount.setVisibility(View.GONE);
                        goodsEvaluateCount.setVisibility(View.GONE);
                        goodsAfterCount.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                //网络加载失败 隐藏数量
                goodsPayCount.setVisibility(View.GONE);
                // A network failure, like a non-success code, hides all five goods badges; only a
                // parse error leaves them unchanged.
                goodsSendCount.setVisibility(View.GONE);
                goodsReceiveCount.setVisibility(View.GONE);
                goodsEvaluateCount.setVisibility(View.GONE);
                goodsAfterCount.setVisibility(View.GONE);
            }
        }, false, false);
    }

    //加载复活订单各状态数量
    private void loadFubaoOrderCounts(){
        // Same request shape, parameter and array layout as loadOrderCounts, but its counts fill
        // the fubao row of badges.
        StringRequest request = new StringRequest("https://api.shop.example/mall-app/app/v1/md/fubao/orderCount",
                RequestMethod.POST);
        HashMap<String,String> params = new HashMap<>();
        params.put("memberId",MyApplication.prefs.getString("member_id",""));
        request.setConnectTimeout(15000);

        ((MainActivity)getActivity()).request(memberRequestCode, request, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if(code.equals("000000")){
                        // Index mapping as in loadOrderCounts: 0 pay, 1 send, 2 receive, 3
                        // evaluate, 4 after-sale. For example, [0,0,0,4,1] shows 4 on the evaluate
                        // badge and 1 on the after-sale badge and hides the rest.
                        JSONArray datas = jsonObject.getJSONArray("data");
                        //pay send receive evaluate after
                        if((int)datas.get(0)>0){
                            fubaoPayCount.setText("" + datas.get(0));
                            fubaoPayCount.setVisibility(View.VISIBLE);
                        }else{
                            fubaoPayCount.setVisibility(View.GONE);
                        }

                        if((int)datas.get(1)>0){
                            fubaoSendCount.setText("" + datas.get(1));
                            fubaoSendCount.setVisibility(View.VISIBLE);
                        }else{
                            fubaoSendCount.setVisibility(View.GONE);
                        }

                        if((int)datas.get(2)>0){
                            fubaoReceiveCount.setText("" + datas.get(2));
                            fubaoReceiveCount.setVisibility(View.VISIBLE);
                        }else{
                            fubaoReceiveCount.setVisibility(View.GONE);
                        }

                        if((int)datas.get(3)>0){
                            fubaoEvaluateCount.setText("" + datas.get(3));
                            fubaoEvaluateCount.setVisibility(View.VISIBLE);

                        }else{
                            fubaoEvaluateCount.setVisibility(View.GONE);
                        }

                        if((int)datas.get(4)>0){
                            fubaoAfterCount.setText("" + datas.get(4));
                            fubaoAfterCount.setVisibility(View.VISIBLE);
                        }else{
                            fubaoAfterCount.setVisibility(View.GONE);
                        }
                    }else {
                        //没有从服务器下载到数据 隐藏数量
                        fubaoPayCount.setVisibility(View.GONE);
                        fubaoSendCount.setVisibility(View.GONE);
                        fubaoReceiveCount.setVisibility(View.GONE);
                        fubaoEvaluateCount.setVisibility(View.GONE);
                        fubaoAfterCount.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                //网络加载失败 隐藏数量
                fubaoPayCount.setVisibility(View.GONE);
                // A failure here hides only this row's badges; the goods row is managed by its own
                // loader.
                fubaoSendCount.setVisibility(View.GONE);
                fubaoReceiveCount.setVisibility(View.GONE);
                fubaoEvaluateCount.setVisibility(View.GONE);
                fubaoAfterCount.setVisibility(View.GONE);
            }
        }, false, false);

    }

    //调取系统电话页面
    private void callCustomerService(){
        // ACTION_CALL places the call directly, without a dial screen, so CALL_PHONE must already
        // be granted. Both callers reach this method only after that grant.
        Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+customPhone));
        //注意，此处一定要手动处理好Android6.0的权限申请机制
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the call request code is handled. A grant dials customPhone right away; a denial or
        // an empty result array shows a toast instead.
        switch (requestCode){
            case callPermissionRequestCode:
                if(grantResults.length >0 &&  grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    callCustomerService();
                }else{
                    ToastUtil.showLongToast(getActivity(),"您禁止了拨打电话的权限");
                }
                break;
            default:
                break;
        }
    }

    //判断是否为vip
    private void loadVipStatus(){
         // Same member_id parameter as loadVipLevel, but this reply drives the banner image and
         // the vip and vipChecked fields that the invite row reads.
         StringRequest request = new StringRequest("https://api.shop.example/mall-app/app/v1/md/isVip", RequestMethod.POST);
        HashMap<String,String> params = new HashMap<>();
        params.put("memberId", MyApplication.prefs.getString("member_id",""));

        ((MainActivity)getActivity()).request(memberRequestCode, request, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();

                // The banner is reset before parsing, so every reply other than a success with
                // data 1 ends on the default image.
                vipImage.setImageResource(R.mipmap.vip);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if(code.equals("000000")){
                        // vipChecked turns true on any success code, even when data is neither 0
                        // nor 1, or when getInt then throws.
                        vipChecked = true;
                        int data = jsonObject.getInt("data");
                        if(data == 0){
                            vip = false;
                            vipImage.setImageResource(R.mipmap.vip);
                        }else if (data == 1){
                            vip = true;
                            vipImage.setImageResource(R.mipmap.ntegral_icon);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                vipImage.setImageResource(R.mipmap.vip);
            }
        },false,false);
    }

    //更新绑定提示
    private void  updateBindingPrompt(){
        // Three outcomes. Logged out hides the prompt. Logged in with an empty login_mode hands
        // off to the asynchronous binding check. Any other login mode shows the phone prompt only
        // when member_mobile is empty.
        if(MyApplication.prefs.isLogin()) {
            //判断手机登录和第三方登录
            if (TextUtils.isEmpty(MyApplication.prefs.getString("login_mode", ""))) {
                //检测第三方绑定
                checkThirdPartyBinding();
            } else {
                if (TextUtils.isEmpty(MyApplication.prefs.getString("member_mobile", ""))) {
                    bindingLayout.setVisibility(View.VISIBLE);
                    bindingText.setVisibility(View.VISIBLE);
                    bindingText.setText("为保证账户安全，请绑定手机即赠送100积分，请立即绑定");
                    // The listener is attached each time the prompt is shown, replacing any
                    // earlier one, so a row last set up by the binding check now opens the phone
                    // binding screen.
                    bindingLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActivityUtils.startActivity(getActivity(), BindingPhoneActivity.class, false);
                        }
                    });
                } else {
                    bindingLayout.setVisibility(View.GONE);
                    bindingText.setVisibility(View.GONE);
                }
            }
        }else {
            bindingLayout.setVisibility(View.GONE);
            bindingText.setVisibility(View.GONE);
        }
    }

    //检测三方绑定
    private void checkThirdPartyBinding(){
        // Sent with request id 0 and with true as its first flag, unlike the other loaders.
        final StringRequest request = new StringRequest("https://api.shop.example/mall-app/app/v1/md/bind/memThirdApp/select",
                RequestMethod.POST);
        HashMap<String, String> params = new HashMap<>();
        // member_id from preferences is the only parameter; an empty string is sent when none is
        // saved.
        params.put("memberId",MyApplication.prefs.getString("member_id",""));
        ((MainActivity)getActivity()).request(0, request, params, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // The prompt is hidden first, so it reappears only on a success code whose first
                // binding flag is false.
                bindingLayout.setVisibility(View.GONE);
                bindingText.setVisibility(View.GONE);

                String result = response.get();
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(result);
                    if(jsonObject.getString("code").equals("000000")) {
                        JSONObject json = jsonObject.getJSONObject("data");
                        // All three flags must be present booleans, or JSONException is thrown
                        // before the check below and the prompt stays hidden. Only the first flag
                        // decides the outcome.
                        boolean isWeChat = json.getBoolean("WeChat");
                        boolean isQQ = json.getBoolean("QQ");
                        boolean isWeiBo = json.getBoolean("WeiBo");

                        //只要微信没有绑定手机，都需要进行绑定
                        if(!isWeChat){
                            // Here the prompt row opens the third-party binding screen instead of
                            // the phone binding screen.
                            bindingLayout.setVisibility(View.VISIBLE);
                            bindingText.setVisibility(View.VISIBLE);
                            bindingText.setText("为保证账户安全，请绑定微信即赠送100积分，请立即绑定");
                            bindingLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ActivityUtils.startActivity(getActivity(), PhoneBindingSanFangActivity.class,false);
                                }
                            });
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A failed request also leaves the prompt hidden.
                bindingLayout.setVisibility(View.GONE);
                bindingText.setVisibility(View.GONE);
            }
        },true, false);
    }
}
