/*
 * Shows a VIP membership page with a fixed grid of eight benefit icons, the signed-in user's
 * avatar, name and membership state, and a list of up to six exclusive goods fetched by POST.
 * initView builds the views, the icon grid and a LoadSir wrapper around the scroll view, and
 * initData loads the goods, whose outcome switches that wrapper between success, empty and error.
 * Each onResume reads the login state from MyApplication.prefs and, when logged in, queries the
 * membership endpoint to update the status text. Tapping the status text runs the same query in
 * submit mode, which can chain to an invitation-code check and open the recommend or verification
 * screen. The enabled flag blocks repeated taps while that query is pending.
 */
package com.zenriren.provincefubao.vip;

import android.content.Intent;
import android.graphics.Paint;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.H5Activity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.view.CircleTransform;
import com.zenriren.provincefubao.vip.bean.VipGoodsList;
import com.zenriren.provincefubao.vip.bean.VipIconBean;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能:极速版会员
 */

public class VipFlashActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 邀请码
     */
    private String invitationCode;
    /**
     * 状态管理
     */
    private LoadService loadService;
    /***
     * 容器
     */
    private NestedScrollView scrollView;
    /**
     * 价格转换器
     */
    private DecimalFormat priceFormat;
    /**
     * 商品列表
     */
    private RecyclerView vipFlashList;

    /**
     * 用户头像
     */
    private ImageView userIconView;
    /**
     * 用户名
     */
    private TextView userNameView;
    /**
     * VIP开通状态
     */
    private TextView vipStatusView;
    /**
     * 是否能够点击提交
     */
    private boolean enabled = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_flash;
    }

    @Override
    protected void initView() {
        // May be null when the launching intent carries no extra. It is only forwarded unchanged
        // to VipVerificationActivity.
        invitationCode = getIntent().getStringExtra("invitation_code");
        priceFormat = new DecimalFormat("0.00");
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_share).setOnClickListener(this);
        scrollView = findViewById(R.id.sv_vip);
        vipFlashList = findViewById(R.id.rv_vip_flash);
        // Both lists sit inside the NestedScrollView, so their own nested scrolling is turned off
        // and the outer scroll view scrolls the whole page.
        vipFlashList.setLayoutManager(new LinearLayoutManager(VipFlashActivity.this));
        vipFlashList.setNestedScrollingEnabled(false);
        findViewById(R.id.iv_down_app).setOnClickListener(this);
        // Wraps the scroll view so loading, empty and error pages replace it. Loading is the
        // default, so the page shows it until loadVipGoods answers.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build().register(scrollView, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // A tap on the empty or error page resets to the loading state and repeats
                        // the same goods request.
                        loadService.showCallback(LoadingCallback.class);
                        loadVipGoods();
                    }
                });

        /***
         * 头像，昵称
         */
        userIconView = findViewById(R.id.iv_usericon);
        userNameView = findViewById(R.id.tv_usetname);
        vipStatusView = findViewById(R.id.tv_isvip);
        vipStatusView.setOnClickListener(this);


        // The order must match vipIconIds and iconSubtitles, because the loop below pairs the
        // three lists by index.
        iconTitles.add("全场包邮");
        iconTitles.add("超级会员价");
        iconTitles.add("专享商品");
        iconTitles.add("专享福利");
        iconTitles.add("赏金");
        iconTitles.add("专属客服");
        iconTitles.add("极速售后");
        iconTitles.add("会员积分");

        iconSubtitles.add("不限商品");
        iconSubtitles.add("特卖商品");
        iconSubtitles.add("专属活动");
        iconSubtitles.add("不限期推出");
        iconSubtitles.add("邀请赚赏金");
        iconSubtitles.add("在线解答");
        iconSubtitles.add("退换无忧");
        iconSubtitles.add("笔笔送积分");

        // Runs once per icon resource (eight). Each title list is read at the same index, so
        // adding an icon without adding both strings throws IndexOutOfBoundsException.
        for (int i = 0; i < vipIconIds.length; i++) {
            VipIconBean iconBean = new VipIconBean();
            iconBean.icon = vipIconIds[i];
            iconBean.name = iconTitles.get(i);
            iconBean.name1 = iconSubtitles.get(i);
            iconBeans.add(iconBean);
        }

        RecyclerView iconRecyclerView = findViewById(R.id.rvvip_flash);
        iconRecyclerView.setNestedScrollingEnabled(false);
        // Four columns, so the eight icons fill two rows.
        iconRecyclerView.setLayoutManager(new GridLayoutManager(VipFlashActivity.this, 4));

        // The icon data is built locally and never changes, so this adapter is set once and never
        // refreshed.
        CommonAdapter iconAdapter = new CommonAdapter<VipIconBean>(VipFlashActivity.this, R.layout.item_vipflash, iconBeans) {
            @Override
            protected void convert(ViewHolder holder, VipIconBean vipIconBean, final int position) {
                bindIcon(holder, vipIconBean, position);
            }

            protected void bindIcon(ViewHolder holder, final VipIconBean vipIconBean, final int position) {
                /**
                 * 图标
                 */
                ImageView iconView = holder.getView(R.id.iv_goods);
                iconView.setImageResource(vipIconBean.icon);
                /***
                 * 名称1
                 */
                TextView name1View = holder.getView(R.id.tv_name);
                name1View.setText(vipIconBean.name);
                /***
                 * 名称2
                 */
                TextView name2View = holder.getView(R.id.tv_name1);
                name2View.setText(vipIconBean.name1);

            }
        };
        iconRecyclerView.setAdapter(iconAdapter);
    }

    /**
     * These initializers run when the activity object is constructed, before any method, so
     * initView can use them even though they are declared below it.
     */
    private ArrayList<String> iconTitles = new ArrayList<>();
    private ArrayList<String> iconSubtitles = new ArrayList<>();
    private ArrayList<VipIconBean> iconBeans = new ArrayList<>();
    /**
     * vip图标
     */
    private int[] vipIconIds = new int[]{
            R.mipmap.vipflashtwo1,
            R.mipmap.vipflashtwo2,
            R.mipmap.vipflashtwo3,
            R.mipmap.vipflashtwo4,
            R.mipmap.vipflashtwo5,
            R.mipmap.vipflashtwo6,
            R.mipmap.vipflashtwo7,
            R.mipmap.vipflashtwo8,
    };

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the header refreshes after the user returns from login or
        // verification screens.
        if (MyApplication.prefs.isLogin()) {
            Glide.with(VipFlashActivity.this)
                    .load(MyApplication.prefs.getString("user_icon", ""))
                    .error(R.mipmap.vip__icon)
                    .dontAnimate()
                    .transform(new CircleTransform(VipFlashActivity.this))
                    .into(userIconView);


            // Nickname and mobile come from prefs and default to empty strings when absent.
            String nikename = MyApplication.prefs.getString("member_name", "");
            String mobile = MyApplication.prefs.getString("member_mobile", "");

            userNameView.setText(MyApplication.prefs.getString("user_icon", ""));
            // Any login mode other than WeChat shows the stored mobile number.
            if (!MyApplication.prefs.getString("login_mode", "").equals("WeChat")) {
                userNameView.setText(mobile);
            } else {
                // For a nickname such as "13812345678" (starts with 1, at least 7 chars), temp is
                // "1234", and the mobile "13812345678" becomes "138****5678". Otherwise the
                // nickname is shown as stored.
                if (nikename.startsWith("1") && nikename.length() >= 7) {
                    String temp = nikename.substring(3, 7);
                    nikename = mobile.replace(temp, "****");
                }
                userNameView.setText(nikename);
            }

            /**
             * 检测是否开通
             */
            checkIsVip(1);
        } else {
            // Logged out: a local placeholder avatar, an empty name and the sign-up prompt replace
            // whatever the last logged-in resume showed.
            Glide.with(VipFlashActivity.this)
                    .load(R.mipmap.vip__icon)
                    .dontAnimate()
                    .transform(new CircleTransform(VipFlashActivity.this))
                    .into(userIconView);
            userNameView.setText("");
            vipStatusView.setText("现在开通，立享终身VIP会员");
        }
    }

    @Override
    protected void initData() {
        /***
         * 加载专享商品
         */
        loadVipGoods();
    }

    /**
     * 功能:加载专享商品
     */
    private void loadVipGoods() {
        // Asks only for page 1 with six items. There is no paging, so at most one page is ever
        // shown.
        GsonRequest<VipGoodsList> request = new GsonRequest<VipGoodsList>("https://api.shop.example/mall-app/app/v1/md/vipGoodsList", RequestMethod.POST, VipGoodsList.class);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("PageSize", "6");
        maps.put("PageNo", "1");
        request(0, request, maps, new HttpCallback<VipGoodsList>() {
            @Override
            public void onSucceed(int requestCode, Response<VipGoodsList> response) {
                VipGoodsList vipGoodsList = response.get();
                // Clears the loading page first. The null and empty checks then swap in the empty
                // page when nothing can be listed.
                loadService.showSuccess();
                if (vipGoodsList == null) {
                    loadService.showCallback(EmptyCallback.class);
                    return;
                }

                ArrayList<VipGoodsList.VipGoods> goodsList = vipGoodsList.data;
                // A missing or zero-length data list counts as empty, just like a null body.
                if (goodsList == null || goodsList.size() <= 0) {
                    loadService.showCallback(EmptyCallback.class);
                    return;
                }

                showGoodsList(goodsList);
            }

            @Override
            public void onFailed(int requestCode, Response<VipGoodsList> response) {
                // Any failed request shows the error page, whose reload repeats this request.
                loadService.showCallback(ErrorCallback.class);
            }
        }, true, false);
    }

    /***
     * 功能:显示商品列表
     */
    private void showGoodsList(ArrayList<VipGoodsList.VipGoods> goodsList) {
        // A new adapter is built on each successful load and replaces the previous one, so a
        // reload from the error page does not append items.
        CommonAdapter goodsAdapter = new CommonAdapter<VipGoodsList.VipGoods>(VipFlashActivity.this, R.layout.item_vip_flash, goodsList) {
            @Override
            protected void convert(ViewHolder holder, VipGoodsList.VipGoods goods, int position) {
                bindGoods(holder, goods, position);
            }

            protected void bindGoods(ViewHolder holder, final VipGoodsList.VipGoods goods, int position) {
                /****
                 * 商品展示图
                 */
                Glide.with(VipFlashActivity.this)
                        .load(goods.mainPicture)
                        .into((ImageView) holder.getView(R.id.iv_goods));
                /***
                 * 商品名称
                 */
                TextView nameView = holder.getView(R.id.tv_goodsname);
                nameView.setText(goods.goodsName);
                /**
                 *
                 * 商品描述
                 */
                TextView goodsTitle = holder.getView(R.id.tv_goodstitle);
                goodsTitle.setText(goods.goodsTitle);
                /**
                 * 商品现价
                 */
                TextView priceView = holder.getView(R.id.tv_goodsprice);
                // Prices are formatted with two decimals, e.g. 12.5 becomes "¥12.50".
                priceView.setText("¥" + priceFormat.format(goods.salePrice));
                /**
                 * 商品原价
                 */
                TextView priceViewOld = holder.getView(R.id.tv_goodsoldprice);
                priceViewOld.setText("¥" + priceFormat.format(goods.oldPrice));
                // setFlags replaces all paint flags with strike-through plus anti-aliasing, so the
                // old price is drawn crossed out.
                priceViewOld.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                /**
                 * 会员价格
                 */
                TextView vipPrice = holder.getView(R.id.tv_goodsvipprice);
                vipPrice.setText("¥" + priceFormat.format(goods.supCouponPrice));


                TextView fromTypeView = holder.getView(R.id.tv_fromtype);
                // An empty value clears the text, so a recycled row does not keep another item's
                // label. For a value X the label reads "(X价)".
                if (TextUtils.isEmpty(goods.fromType)) {
                    fromTypeView.setText("");
                } else {
                    fromTypeView.setText("(" + goods.fromType + "价)");
                }

                /****
                 * 界面跳转
                 */
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The details screen receives the goods id and main picture URL of the
                        // tapped row.
                        Intent intent = new Intent(VipFlashActivity.this, SaleCommodityDetailsActivity.class);
                        intent.putExtra("sale_goods_id", goods.id);
                        intent.putExtra("imgurl", goods.mainPicture);
                        startActivity(intent);
                    }
                });

            }
        };
        /***
         * 更新列表
         */
        vipFlashList.setAdapter(goodsAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_isvip:
                if (MyApplication.prefs.isLogin()) {
                    // Taps are ignored until checkIsVip(2) answers, because both its callbacks set
                    // enabled back to true.
                    if (enabled) {
                        enabled = false;
                        checkIsVip(2);
                    }
                } else {
                    // Logged-out users go straight to verification with the invitation code,
                    // without the "type" extra that checkInvitationCode adds.
                    Intent intent = new Intent(VipFlashActivity.this, VipVerificationActivity.class);
                    intent.putExtra("invitation_code", invitationCode);
                    startActivity(intent);
                }
                break;
            case R.id.iv_down_app:
                // Opens the web page screen with a title and a download page URL.
                Intent downIntent = new Intent(VipFlashActivity.this, H5Activity.class);
                downIntent.putExtra("name", "示例商城APP");
                if ("https://api.shop.example/mall-app/app/".contains("api.shop.example")) {
                    downIntent.putExtra("url", "https://m.shop.example/wechat/APPdownload.html");
                } else {
                    downIntent.putExtra("url", "https://busservice.shop.example/wechat/APPdownload.html");
                }
                startActivity(downIntent);
                break;
        }
    }

    /**
     * type 1 is the quiet check from onResume that only updates the status text. type 2 is the tap
     * check that navigates. Both record the result in prefs when the response code is "000000".
     */
    private void checkIsVip(final int type) {
        StringRequest request = new StringRequest("https://api.shop.example/mall-app/app/v1/md/isVip", RequestMethod.POST);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, maps, new HttpCallback<String>() {
            @Override
            public void onSucceed(int requestCode, Response<String> response) {

                // Re-enables taps as soon as any response arrives, before the body is parsed.
                if (type == 2) {
                    enabled = true;
                }

                // Resets to the sign-up prompt first. It is replaced only when data is 1 below.
                if (type == 1) {
                    vipStatusView.setText("现在开通，立享终身VIP会员");
                }

                String result = response.get();
                try {
                    JSONObject resultObject = new JSONObject(result);
                    String code = resultObject.getString("code");
                    if (code.equals("000000")) {
                        // getInt throws JSONException when data is missing or not a number, which
                        // the catch below treats like any other failed parse. Values other than 0
                        // and 1 change nothing and, for a tap, open no screen.
                        int data = resultObject.getInt("data");
                        if (data == 0) {
                            if (type == 2) {//点击提交检测
                                checkInvitationCode();
                            }
                            // data 0 means not a member: is_vip_success becomes true and is_vip
                            // false. For a tap, the invitation-code check decides the next screen.
                            MyApplication.prefs.putBoolean("is_vip_success", true);
                            MyApplication.prefs.putBoolean("is_vip", false);

                        } else if (data == 1) {

                            // data 1 means already a member: a tap opens the recommend screen,
                            // while a resume shows the member text.
                            if (type == 2) {//点击提交检测
                                Intent intent = new Intent(VipFlashActivity.this, VipRecommendActivity.class);
                                startActivity(intent);
                            } else if (type == 1) {
                                vipStatusView.setText("您已开通VIP会员");
                            }


                            MyApplication.prefs.putBoolean("is_vip_success", true);
                            MyApplication.prefs.putBoolean("is_vip", true);
                        }
                    } else {
                        // A non-success code never changes prefs. For a tap it falls back to the
                        // invitation-code check.
                        if (type == 2) {
                            checkInvitationCode();
                        }
                    }
                } catch (JSONException e) {
                    // An unreadable body is handled like a non-member for a tap. A resume keeps
                    // the prompt set above.
                    if (type == 2) {
                        checkInvitationCode();
                    }
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int requestCode, Response<String> response) {
                // A network failure on a tap re-enables taps and still moves on to the
                // invitation-code check.
                if (type == 2) {
                    enabled = true;
                    checkInvitationCode();
                } else if (type == 1) {
                    vipStatusView.setText("现在开通，立享终身VIP会员");
                }
            }
        }, true, false);
    }

    /**
     * Only called from tap checks in checkIsVip. It sends the stored member id and opens either
     * the recommend screen or the verification screen, and every outcome starts exactly one
     * activity.
     */
    private void checkInvitationCode() {
        StringRequest request = new StringRequest("https://api.shop.example/mall-app/app/v1/md/selectP1InvitationCodeByMemId", RequestMethod.POST);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, maps, new HttpCallback<String>() {
            @Override
            public void onSucceed(int requestCode, Response<String> response) {
                String result = response.get();
                try {
                    JSONObject resultObject = new JSONObject(result);
                    String code = resultObject.getString("code");
                    // Code "000000" opens the recommend screen. Any other code opens verification
                    // with type "1" and the invitation code.
                    if (code.equals("000000")) {
                        Intent intent = new Intent(VipFlashActivity.this, VipRecommendActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(VipFlashActivity.this, VipVerificationActivity.class);
                        intent.putExtra("type", "1");
                        intent.putExtra("invitation_code", invitationCode);
                        startActivity(intent);
                    }

                } catch (JSONException e) {
                    // A body that cannot be parsed leads to the same verification screen as a
                    // non-success code.
                    Intent intent = new Intent(VipFlashActivity.this, VipVerificationActivity.class);
                    intent.putExtra("invitation_code", invitationCode);
                    intent.putExtra("type", "1");
                    startActivity(intent);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int requestCode, Response<String> response) {
                // A failed request also ends on the verification screen, so the tap always leads
                // somewhere.
                Intent intent = new Intent(VipFlashActivity.this, VipVerificationActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("invitation_code", invitationCode);
                startActivity(intent);
            }
        }, true, false);
    }
}
