/*
 * Shows the member's invitation screen: initData posts the stored member id to fetch the invite
 * code and its image, and separately fetches the first three invitation records into a list. The
 * InviteInformation from the first request is kept in a field and reused later: it enables the
 * share button, supplies the image saved to external storage, and fills the share content.
 * Pressing share opens a bottom dialog whose platform buttons route back into the same onClick,
 * which shares to the chosen platform and dismisses the dialog. A record request that fails or
 * returns nothing shows a divider and a no-more label instead of the list.
 */
package com.zenriren.provincefubao.module.my.share;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.module.my.share.bean.InviteCount;
import com.zenriren.provincefubao.module.my.share.bean.InviteInformation;
import com.zenriren.provincefubao.module.my.share.bean.ShareRecordBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InviteUserActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Null until the share button is first pressed; each press replaces it with a new dialog, and
     * the platform cases only dismiss it when it is non-null and showing.
     */
    private Dialog mCameraDialog;
    private TextView tvInviteHistory;
    private ImageView ivInviteBack;
    private ImageView ivShareCode;
    private Button btnShare;
    private TextView tvInvitePhone, tvInviteUser, tvInviteCount;
    private RecyclerView mRvSaleEveluate;
    /**
     * Backing list for the record adapter, which is handed this same list object, so rows come
     * from whatever has been added here.
     */
    private List<ShareRecordBean.DataEntity> mDatas;
    private TextView tvNoMore;
    private View viewDivide;
    private TextView tvSeeMore;
    /**
     * Null until the invite-information request succeeds; the save, share and button-enable paths
     * all depend on it, and the first two check it and its data for null before use.
     */
    private InviteInformation inviteInformation;
    private CommonAdapter<ShareRecordBean.DataEntity> mAdapter;

    @Override
    protected void initView() {
        tvInviteHistory = (TextView) findViewById(R.id.tv_invite_history);
        tvInviteUser = (TextView) findViewById(R.id.tv_invite_user);
        viewDivide = findViewById(R.id.view_divide);
        tvNoMore = (TextView) findViewById(R.id.tv_no_more);
        tvInvitePhone = (TextView) findViewById(R.id.tv_invite_phone);
        tvSeeMore = (TextView) findViewById(R.id.tv_see_more);

        ivShareCode = (ImageView) findViewById(R.id.iv_share_code);
        mRvSaleEveluate = (RecyclerView) findViewById(R.id.rv_invitation_record);
        ivInviteBack = (ImageView) findViewById(R.id.iv_invite_back);
        tvInviteCount = (TextView) findViewById(R.id.tv_invite_number);
        btnShare = (Button) findViewById(R.id.btn_share);

        tvInviteHistory.setOnClickListener(this);
        tvInviteCount.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        ivInviteBack.setOnClickListener(this);
        tvSeeMore.setOnClickListener(this);
        // Share stays disabled until the invite-information response passes the code check, so
        // showShare is not reached from the button before inviteInformation is set.
        btnShare.setEnabled(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invite_user;
    }

    @Override
    protected void initData() {
        // Created before the record request starts so the success callback can append to it.
        mDatas = new ArrayList<>();
        getInviteInformation();
        getInvitationRecordList();
    }

    private void getInviteInformation() {
        final GsonRequest<InviteInformation> jsonRequest = new GsonRequest("https://api.shop.example/mall-app/app/v1/md/getMember/InvitationCode", RequestMethod.POST, InviteInformation.class);
        request(0, jsonRequest, setInviteCountParams(), new HttpCallback<InviteInformation>() {
            @Override
            public void onSucceed(int what, Response<InviteInformation> response) {
                inviteInformation = response.get();
                // Only a response whose code equals "000000" fills the view; any other code shows
                // the server's errorMessage and leaves share disabled.
                if ("000000".equals(inviteInformation.code)) {
                    btnShare.setEnabled(true);
                    // Disk and memory caching are both turned off, so the code image is downloaded
                    // again each time this screen loads.
                    Glide.with(InviteUserActivity.this).load(inviteInformation.data.url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(ivShareCode);
                    tvInviteUser.setText("邀请码：" + inviteInformation.data.invitationCode);
                    String user_name = MyApplication.prefs.getString("member_name", "");
                    // Masks the stored name as its first three characters, four asterisks and its
                    // last four, e.g. "abcdefghijk" gives "abc****hijk"; at exactly four
                    // characters the parts overlap ("abcd" gives "abc****abcd"), and names shorter
                    // than four leave the text unchanged.
                    if (user_name.length() >= 4) {
                        String prefix = user_name.substring(0, 3);
                        String suffix = user_name.substring(user_name.length() - 4, user_name.length());
                        String hintPhone = prefix + "****" + suffix;
                        tvInvitePhone.setText(hintPhone);
                    }
                } else {
                    ToastUtil.showShortToast(InviteUserActivity.this, inviteInformation.errorMessage);
                }
            }

            @Override
            public void onFailed(int what, Response<InviteInformation> response) {

            }
        }, false, false);
    }

    /**
     * Shared by the invite-information and invited-count requests; an empty member id is sent when
     * none is stored.
     */
    private HashMap<String, String> setInviteCountParams() {
        HashMap<String, String> map = new HashMap<>();
        String member_id = MyApplication.prefs.getString("member_id", "");
        map.put("memberId", member_id);
        return map;
    }

    private void getInvitedCount() {
        // Same pattern as the invite-information request: posts the member id and, on the matching
        // code, writes the returned count into tvInviteCount.
        final GsonRequest<InviteCount> jsonRequest = new GsonRequest("https://api.shop.example/mall-app/app/v1/md/getInvitedMembersCount", RequestMethod.POST, InviteCount.class);
        request(0, jsonRequest, setInviteCountParams(), new HttpCallback<InviteCount>() {
            @Override
            public void onSucceed(int what, Response<InviteCount> response) {
                InviteCount inviteCount = response.get();
                if ("000000".equals(inviteCount.code)) {
                    tvInviteCount.setText("您已邀请" + inviteCount.data + "个会员");
                } else {
                    ToastUtil.showShortToast(InviteUserActivity.this, inviteCount.errorMessage);
                }
            }

            @Override
            public void onFailed(int what, Response<InviteCount> response) {

            }
        }, false, false);
    }

    /**
     * Asks for page one with a page size of three, so this screen lists at most three records; the
     * full history opens in InvitationRecordActivity.
     */
    private HashMap<String, String> getListParams() {
        HashMap<String, String> map = new HashMap<>();
        String member_id = MyApplication.prefs.getString("member_id", "");
        map.put("memberId", member_id);
        map.put("PageNo", "1");
        map.put("PageSize", "3");
        map.put("status", "p1");
        return map;
    }

    @Override
    public void onClick(View v) {
        // Handles both the views wired in initView and the platform buttons in the share dialog,
        // since setDialog registers this activity as their listener too.
        switch (v.getId()) {
            case R.id.tv_see_more:
                Intent iSeeMore = new Intent(InviteUserActivity.this, InvitationRecordActivity.class);
                startActivity(iSeeMore);
                break;
            case R.id.iv_invite_back:
                finish();
                break;
            case R.id.tv_invite_history://邀请历史
                Intent iRecord = new Intent(InviteUserActivity.this, InvitationRecordActivity.class);
                startActivity(iRecord);
                break;
            // Tapping the count text downloads the invite image as a decoded Bitmap through Glide
            // and writes it to storage; nothing happens if the image url is not yet known.
            case R.id.tv_invite_number:
                if (inviteInformation != null && inviteInformation.data != null && !TextUtils.isEmpty(inviteInformation.data.url)) {
                    Glide.with(this).load(inviteInformation.data.url).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            try {
                                saveBitmap(resource);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
                break;
            case R.id.btn_share:
                setDialog();
                // Records this value in preferences when the share dialog opens, before any
                // platform is picked.
                MyApplication.prefs.putString("IS_LOGIN_SHARD", "分享");
                break;
            case R.id.btn_wechat:
                // Each platform case shares first and then closes the dialog; if jumpUrl is empty
                // showShare does nothing and the dialog still closes.
                showShare(Wechat.NAME);
                if (mCameraDialog != null && mCameraDialog.isShowing()) {
                    mCameraDialog.dismiss();
                }
                break;
            case R.id.btn_friend:
                showShare(WechatMoments.NAME);
                if (mCameraDialog != null && mCameraDialog.isShowing()) {
                    mCameraDialog.dismiss();
                }
                break;
            case R.id.btn_qq:
                showShare(QQ.NAME);
                if (mCameraDialog != null && mCameraDialog.isShowing()) {
                    mCameraDialog.dismiss();
                }
                break;
            case R.id.btn_qqzone:
                showShare(QZone.NAME);
                if (mCameraDialog != null && mCameraDialog.isShowing()) {
                    mCameraDialog.dismiss();
                }
                break;
            case R.id.btn_weibo:
                showShare(SinaWeibo.NAME);
                if (mCameraDialog != null && mCameraDialog.isShowing()) {
                    mCameraDialog.dismiss();
                }
                break;
        }
    }

    /**
     * 保存Bitmap
     */
    private void saveBitmap(Bitmap theBitmap) {
        //当判断有SD卡的时候
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 存放在sd卡
            File image = new File(Environment.getExternalStorageDirectory() + "/asfb/share.jpg");

            // mkdir creates only this one directory level, under the external storage root.
            String dir = Environment.getExternalStorageDirectory() + "/asfb/";
            File fileDir = new File(dir);
            if (!fileDir.exists()) {
                fileDir.mkdir();
            }
            FileOutputStream out;
            try {
                // Writes to the same fixed file each time, so a new save overwrites the previous
                // image; quality 100 keeps the JPEG at maximum quality.
                out = new FileOutputStream(image);
                theBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();
                // Broadcasting a media-scan request for the file lets the gallery pick it up; the
                // success toast only shows when writing and closing did not throw.
                Intent v_int = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                v_int.setData(Uri.fromFile(image));
                sendBroadcast(v_int);
                ToastUtil.showLongToast(InviteUserActivity.this, "邀请码已保存到系统相册");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Reached when external storage is not mounted; no file is written.
            ToastUtil.showLongToast(InviteUserActivity.this, "不能读取到SD卡");
        }

    }


    private void showShare(String platform) {
        // Skips sharing entirely without jumpUrl, because both the title link and the shared url
        // use it.
        if (inviteInformation != null && inviteInformation.data != null && !TextUtils.isEmpty(inviteInformation.data.jumpUrl)) {
            OnekeyShare oks = new OnekeyShare();
            // A null platform leaves the platform unset on OnekeyShare.
            if (platform != null) {
                oks.setPlatform(platform);
            }
            // 关闭sso授权
            oks.disableSSOWhenAuthorize();
            oks.setTitle("邀请好友赚赏金啦！");
            oks.setTitleUrl(inviteInformation.data.jumpUrl);

            // text是分享文本
            String memberName = inviteInformation.data.memberName;
            // Takes characters 0 to 2 and 7 to 10 around four asterisks, e.g. "abcdefghijkl" gives
            // "abc****hijk", with any character after index 10 dropped; a null name or one shorter
            // than eleven gives an empty string, so the text reads with no name.
            String maskedName = memberName != null && memberName.length() >= 11 ? memberName.substring(0, 3) + "****" + memberName.substring(7, 11) : "";
            oks.setText("省付宝" + maskedName + "会员，邀请您");

            oks.setImageUrl(inviteInformation.data.imgUrl);

            oks.setUrl(inviteInformation.data.jumpUrl);

            // 启动分享GUI
            oks.show(this);
        }
    }

    /**
     * 选择弹窗
     */
    private void setDialog() {
        // Builds a fresh dialog on every call rather than reusing the earlier one.
        mCameraDialog = new Dialog(InviteUserActivity.this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(InviteUserActivity.this).inflate(
                R.layout.bottom_dialog_copy, null);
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
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = getResources().getDisplayMetrics().widthPixels;
            // Measuring with zero specs (unspecified) gives the layout's natural height, which is
            // then used as the window height so the sheet hugs its content at the bottom, full
            // screen width.
            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();
            dialogWindow.setAttributes(lp);
        }
        mCameraDialog.show();
    }

    private void getInvitationRecordList() {
        final GsonRequest<ShareRecordBean> jsonRequest = new GsonRequest("https://api.shop.example/mall-app/app/v1/md/getInvitedMem", RequestMethod.POST, ShareRecordBean.class);
        request(0, jsonRequest, getListParams(), new HttpCallback<ShareRecordBean>() {
            @Override
            public void onSucceed(int what, Response<ShareRecordBean> response) {
                // Only handles responses for request id 0, the id this request is sent with.
                if (what == 0) {
                    ShareRecordBean data = response.get();
                    if (data != null) {

                        if ("000000".equals(data.code)) {
                            // A list is shown only when the code matches and at least one record
                            // came back; every other outcome, including a null body or a network
                            // failure, shows the divider and no-more label.
                            if (data.getData() != null && data.getData().size() > 0) {
                                // Records are appended rather than replacing earlier ones, so the
                                // adapter sees them through the shared mDatas list.
                                mDatas.addAll(data.getData());
                                //结果放到刷新数据的方法中
                                showListData();

                            } else {
                                viewDivide.setVisibility(View.VISIBLE);
                                tvNoMore.setVisibility(View.VISIBLE);
                            }
                        } else {
                            viewDivide.setVisibility(View.VISIBLE);
                            tvNoMore.setVisibility(View.VISIBLE);
                        }
                    } else {
                        viewDivide.setVisibility(View.VISIBLE);
                        tvNoMore.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<ShareRecordBean> response) {
                viewDivide.setVisibility(View.VISIBLE);
                tvNoMore.setVisibility(View.VISIBLE);
            }
        }, false, false);
    }

    private void showListData() {
        // The adapter and layout manager are created and attached only on the first call; later
        // calls leave the existing adapter in place.
        if (mAdapter == null) {
            mAdapter = new CommonAdapter<ShareRecordBean.DataEntity>(this, R.layout.item_invite_record, mDatas) {

                @Override
                protected void convert(ViewHolder holder, ShareRecordBean.DataEntity dataEntity, int position) {

                    // Each row shows the member name and creation time exactly as the server
                    // returned them.
                    holder.setText(R.id.item_tv_invitation_record_mobile, dataEntity.getMemberNames());
                    holder.setText(R.id.item_tv_invitation_record_date, dataEntity.getCreateDateTime());
                }
            };

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mRvSaleEveluate.setLayoutManager(layoutManager);
            mRvSaleEveluate.setAdapter(mAdapter);
        }
    }
}
