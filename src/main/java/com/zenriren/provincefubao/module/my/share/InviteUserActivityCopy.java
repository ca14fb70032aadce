/*
 * Shows a member's invitation screen: it posts the member id and a type flag (1 for VIP, 0
 * otherwise) to fetch invite data, fills a three-page banner with server-rendered poster images,
 * and lets the user copy the invite code or share the selected poster. The response is kept in
 * inviteInformation, which the copy and share handlers read. A page listener keeps currentPosition
 * current, and the share button turns it into htmlName, which showShare reads. The platform
 * buttons exist only in the bottom dialog that the share button opens. A LoadService over the
 * scroll view shows loading until the response arrives, and its error view refetches when tapped.
 */
package com.zenriren.provincefubao.module.my.share;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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
import com.zenriren.provincefubao.util.StoragePaths;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.my.share.bean.InviteInformation;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhouwei.mzbanner.MZBannerView2;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteUserActivityCopy extends BaseActivity implements View.OnClickListener {

    /**
     * Download folder under the external storage path; initView deletes any file here whose name
     * contains "Poster".
     */
    public static final String FILE_PATH = String.format("%s%s", StoragePaths.getExternalStoragePath(), "/Download");
    /**
     * Intent extra key, also passed on to InvitationRecordActivity; it matches
     * InviteUserUpgradeActivity.VIP, so that screen's extra is read here.
     */
    public static final String IS_VIP = "vip";
    private MZBannerView2 mzBannerView;
    private Dialog mCameraDialog;
    /**
     * Set only in onSucceed and stays null until a response arrives, so the copy and share paths
     * check it before use.
     */
    private InviteInformation inviteInformation;
    private Button btnShare;
    private Button btnCopy;
    /**
     * Selects the rules text, the request type and the poster template set.
     */
    private boolean isVip;
    /**
     * Last selected banner page; starting at 0 matches the first page before any swipe.
     */
    private int currentPosition = 0;
    /**
     * Chosen when share is tapped and read by showShare to build the image address.
     */
    private String htmlName;
    private LoadService loadService;

    @Override
    protected void initView() {
        TextView tvInviteHistory = (TextView) findViewById(R.id.tv_invite_history);
        ImageView ivInviteBack = (ImageView) findViewById(R.id.iv_invite_back);
        btnShare = (Button) findViewById(R.id.btn_share);
        btnCopy = (Button) findViewById(R.id.btn_copy_invite);
        mzBannerView = (MZBannerView2) findViewById(R.id.banner_invite);
        mzBannerView.setIndicatorVisible(false);
        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_invite);

        // Defaults to false, so a launch without the extra shows the ordinary-member version.
        isVip = getIntent().getBooleanExtra(IS_VIP, false);
        TextView tvInfo = (TextView) findViewById(R.id.tv_info);

        if (isVip) {
            String vipInfo = "1.会员等级身份分为：普通/群主/VIP/超级推手，不同等级身份享有不同消费/分享收益；\n2.新会员注册默认为普通会员；\n3.普通会员通过被VIP等级会员邀请并成功购买升级商品即可升级为VIP会员，获得更高收益；\n" +
                    "4.成功邀请会员升级VIP的邀请人将享有平台给予的一次性奖励；\n5.成为平台VIP等级会员的，赠送群主身份，并享有对应权益及收益；\n6.会员超级推手等级身份由平台评估认定；";
            tvInfo.setText(vipInfo);
        } else {
            String normalInfo = "1.会员等级身份分为：普通/群主/VIP/超级推手，不同等级身份享有不同消费/分享收益；\n2.新会员注册默认为普通会员；\n3.邀请会员达到50人，会员邀请人等级自动升级为群主；\n" +
                    "4.会员等级为群主的会员，享有被邀请者的消费收益；\n5.会员超级推手等级身份由平台评估认定；";
            tvInfo.setText(normalInfo);

        }
        // The scroll view starts in the loading state and stays there until getInviteInformation's
        // callback shows success or the error view; tapping the error view shows loading again and
        // refetches.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(scrollView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        //页面重载点击事件处理
                        loadService.showCallback(LoadingCallback.class);
                        getInviteInformation();
                    }
                });

        tvInviteHistory.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        ivInviteBack.setOnClickListener(this);
        btnCopy.setOnClickListener(this);

        // Clears leftover poster images; listFiles can return null when the folder cannot be read,
        // hence the null check.
        File file = new File(FILE_PATH);
        if (file.exists()) {
            File[] fileAll = file.listFiles();
            if (fileAll != null && fileAll.length > 0) {
                for (File filePNG : fileAll) {
                    if (filePNG.getName().contains("Poster")) {
                        filePNG.delete();
                    }
                }
            }
        }
    }

    @Override
    @LayoutRes
    protected int getLayoutId() {
        return R.layout.activity_invite_user_copy;
    }

    @Override
    protected void initData() {
        // Starts the single request that fills both inviteInformation and the banner.
        getInviteInformation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_invite_back:
                finish();
                break;
            case R.id.tv_invite_history:
                Intent intent = new Intent(this, InvitationRecordActivity.class);
                intent.putExtra(IS_VIP, isVip);
                startActivity(intent);
                break;
            case R.id.btn_copy_invite:
                // Copying does nothing until a response with a non-empty invitation code has
                // arrived.
                if (inviteInformation != null && inviteInformation.data != null) {
                    if (!TextUtils.isEmpty(inviteInformation.data.invitationCode)) {
                        ClipboardManager cmb = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("text", inviteInformation.data.invitationCode);
                        if (cmb != null) {
                            cmb.setPrimaryClip(clipData);
                            ToastUtil.showShortToast(this, "已复制到粘贴板");
                        }
                    }
                }
                break;
            case R.id.btn_share:
                // Uses the same page-to-template mapping as ViewPagerHolder.onBind, so the shared
                // image matches the visible page; VIP runs in reverse (page 0 gives VIP3.html,
                // page 2 gives VIP1.html), ordinary runs in order. An index outside 0 to 2 leaves
                // htmlName as it was.
                if (isVip) {
                    if (currentPosition == 2) {
                        htmlName = "VIP1.html";
                    } else if (currentPosition == 1) {
                        htmlName = "VIP2.html";
                    } else if (currentPosition == 0) {
                        htmlName = "VIP3.html";
                    }
                } else {
                    if (currentPosition == 0) {
                        htmlName = "ordinary1.html";
                    } else if (currentPosition == 1) {
                        htmlName = "ordinary2.html";
                    } else if (currentPosition == 2) {
                        htmlName = "ordinary3.html";
                    }
                }

                // The dialog opens only when data with a non-empty url is present, which also lets
                // showShare read inviteInformation.data without a null check; a marker string is
                // stored under "IS_LOGIN_SHARD".
                if (inviteInformation != null && inviteInformation.data != null) {
                    if (!TextUtils.isEmpty(inviteInformation.data.url)) {
                        setDialog();
                        MyApplication.prefs.putString("IS_LOGIN_SHARD", "分享");
                    }
                }
                break;
            // These ids live in the bottom dialog layout, whose buttons get this listener in
            // setDialog; each one shares to its platform and then closes the dialog.
            case R.id.btn_wechat:
                showShare(Wechat.NAME);
                if (mCameraDialog != null) {
                    if (mCameraDialog.isShowing()) {
                        mCameraDialog.dismiss();
                    }
                }
                break;
            case R.id.btn_friend:
                showShare(WechatMoments.NAME);
                if (mCameraDialog != null) {
                    if (mCameraDialog.isShowing()) {
                        mCameraDialog.dismiss();
                    }
                }
                break;
            case R.id.btn_qq:
                showShare(QQ.NAME);
                if (mCameraDialog != null) {
                    if (mCameraDialog.isShowing()) {
                        mCameraDialog.dismiss();
                    }
                }
                break;
            case R.id.btn_qqzone:
                showShare(QZone.NAME);
                if (mCameraDialog != null) {
                    if (mCameraDialog.isShowing()) {
                        mCameraDialog.dismiss();
                    }
                }
                break;
            case R.id.btn_weibo:
                showShare(SinaWeibo.NAME);
                if (mCameraDialog != null) {
                    if (mCameraDialog.isShowing()) {
                        mCameraDialog.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * A null platform leaves the platform unset on the share object. The image address uses the
     * same rendering endpoint and parameters as the banner, so the shared picture matches the page
     * shown; it needs inviteInformation.data to be non-null.
     */
    private void showShare(String platform) {
        OnekeyShare oks = new OnekeyShare();
        if (platform != null) {
            oks.setPlatform(platform);
        }

        //关闭sso授权
        oks.disableSSOWhenAuthorize();

        oks.setImageUrl("https://pay.shop.example/mall-app/app/v1/mem/htmlToImg?memberId=" + MyApplication.prefs.getString("member_id", "") + "&phone=" + inviteInformation.data.memberName + "&inviteCode=" + inviteInformation.data.invitationCode + "&imgUrl=" + inviteInformation.data.url + "&htmlName=" + htmlName);//网络图片url

        // 启动分享GUI
        oks.show(InviteUserActivityCopy.this);
    }

    //弹出对话框
    private void setDialog() {
        // A new dialog is built on every share tap, and the field keeps only the latest one.
        mCameraDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.bottom_dialog_copy, null);
        //初始化视图
        root.findViewById(R.id.btn_wechat).setOnClickListener(this);
        root.findViewById(R.id.btn_friend).setOnClickListener(this);
        root.findViewById(R.id.btn_weibo).setOnClickListener(this);
        root.findViewById(R.id.btn_qq).setOnClickListener(this);
        root.findViewById(R.id.btn_qqzone).setOnClickListener(this);

        mCameraDialog.setContentView(root);
        Window dialogWindow = mCameraDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            lp.x = 0; // 新位置X坐标
            lp.y = 0; // 新位置Y坐标
            // The window spans the full screen width at the bottom; measuring with 0, 0
            // (unspecified specs) gives the content's natural height.
            lp.width = getResources().getDisplayMetrics().widthPixels; // 宽度
            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();

            dialogWindow.setAttributes(lp);
        }
        mCameraDialog.show();
    }

    private void getInviteInformation() {
        // Posts memberId, or an empty string when none is stored, with type "1" for VIP and "0"
        // otherwise.
        GsonRequest<InviteInformation> request = new GsonRequest<>("https://pay.shop.example/mall-app/app/v2/md/getMember/InvitationCode", RequestMethod.POST, InviteInformation.class);

        final HashMap<String, String> map = new HashMap<>();
        map.put("memberId", MyApplication.prefs.getString("member_id", ""));
        map.put("type", isVip ? "1" : "0");
        request(0, request, map, new HttpCallback<InviteInformation>() {

            @Override
            public void onSucceed(int what, Response<InviteInformation> response) {
                inviteInformation = response.get();
                // Success is shown before the code check; a code other than "000000" then switches
                // to the error view.
                loadService.showSuccess();
                if ("000000".equals(inviteInformation.code)) {
                    List<InviteBean> inviteBeanList = new ArrayList<>();

                    InviteBean inviteBean = new InviteBean();
                    inviteBean.url = inviteInformation.data.url;
                    inviteBean.code = inviteInformation.data.invitationCode;
                    inviteBean.phone = inviteInformation.data.memberName;
                    inviteBean.vip = isVip;
                    // The same bean goes in three times, so the pages differ only by the
                    // position-based template chosen in onBind.
                    for (int i = 0; i < 3; i++) {
                        inviteBeanList.add(inviteBean);
                    }

                    mzBannerView.setPages(inviteBeanList, new MZHolderCreator<ViewPagerHolder>() {
                        @Override
                        public ViewPagerHolder createViewHolder() {
                            return new ViewPagerHolder();
                        }
                    });
                    // Keeps currentPosition in step with the selected page so the share button
                    // picks that page's template.
                    mzBannerView.addPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            currentPosition = position;
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });

                } else {
                    loadService.showCallback(ErrorCallback.class);
                }

            }

            @Override
            public void onFailed(int what, Response<InviteInformation> response) {
                // A network failure also shows the error view, whose reload tap retries the
                // request.
                loadService.showCallback(ErrorCallback.class);
            }
        }, false, false);
    }

    /**
     * createView inflates one banner item and keeps its ImageView; onBind loads the poster for
     * that page into it.
     */
    public static class ViewPagerHolder implements MZViewHolder<InviteBean> {

        private ImageView ivBanner;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.invite_banner_item, null);
            ivBanner = (ImageView) view.findViewById(R.id.iv_banner);
            return view;
        }

        @Override
        public void onBind(Context context, int position, InviteBean bean) {
            // Stays empty for a position outside 0 to 2.
            String htmlName = "";
            if (bean.vip) {
                if (position == 2) {
                    htmlName = "VIP1.html";
                } else if (position == 1) {
                    htmlName = "VIP2.html";
                } else if (position == 0) {
                    htmlName = "VIP3.html";
                }
            } else {
                if (position == 0) {
                    htmlName = "ordinary1.html";
                } else if (position == 1) {
                    htmlName = "ordinary2.html";
                } else if (position == 2) {
                    htmlName = "ordinary3.html";
                }
            }

            // Memory and disk caching are both off, so every bind fetches a fresh rendering from
            // the server.
            Glide.with(context)
                    .load("https://pay.shop.example/mall-app/app/v1/mem/htmlToImg?memberId=" + MyApplication.prefs.getString("member_id", "") + "&phone=" + bean.phone + "&inviteCode=" + bean.code + "&imgUrl=" + bean.url + "&htmlName=" + htmlName)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(ivBanner);
        }
    }


    /**
     * Per-page data copied from the response; vip picks the VIP or ordinary template set in
     * onBind.
     */
    public class InviteBean {
        public String code;
        public String url;
        public String phone;
        public boolean vip;
    }

}
