/*
 * Shows a supplier's set meals in a swipeable banner, with the selected meal's new price,
 * struck-through old price and name, and lets the user buy or share that meal. initView reads
 * supplierId from the launching intent and wires the buttons. initData then posts one request for
 * that supplier's meals. On a success code the first meal fills the views, and each banner page
 * change swaps the fields mealId, imageUrl and mealIntroduce, which the buy button, banner tap and
 * share actions read later. The activity is the click listener for its own buttons and for the
 * share dialog's buttons.
 */
package com.zenriren.provincefubao.module.purchase.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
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
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.module.purchase.adapter.BannerHolder;
import com.zenriren.provincefubao.module.purchase.bean.GroupMealBean;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

public class GroupMealActivity extends BaseActivity implements View.OnClickListener {
    private ConvenientBanner banner;
    private TextView oldPriceText;
    private TextView newPriceText;
    private TextView mealDesText;
    private ImageView backView;
    private ImageView scanCodeView;

    /**
     * Set from the selected meal after a successful load and null before that, so an early tap on
     * buy sends a null id and sharing does nothing.
     */
    private String mealId;
    private int supplierId;
    private String imageUrl;
    private String mealIntroduce;

    private Dialog shareDialog;

    private int currentIndex;//当前选中的套餐位置

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_meal;
    }

    @Override
    protected void initView() {
        // Defaults to -1 when the intent has no supplierId extra, and that value is still sent as
        // the request parameter.
        supplierId = getIntent().getIntExtra("supplierId", -1);
        //初始化banner
        banner = (ConvenientBanner) findViewById(R.id.banner_group_meal);
        //初始化购买按钮
        Button purchaseBtn = (Button) findViewById(R.id.btn_purchase);
        //初始化套装新价格文本
        newPriceText = (TextView) findViewById(R.id.tv_new_price);
        //初始化套装原价格文本
        oldPriceText = (TextView) findViewById(R.id.tv_old_price);
        //初始化套装介绍文本
        mealDesText = (TextView) findViewById(R.id.tv_meal_des);
        //初始化返回按钮
        backView = (ImageView) findViewById(R.id.iv_back);
        //初始化分享按钮
        scanCodeView = (ImageView) findViewById(R.id.iv_sale_scancode);
        //购买按钮设置事件监听器
        purchaseBtn.setOnClickListener(this);
        //返回按钮设置事件监听器
        backView.setOnClickListener(this);
        //分享按钮设置事件监听器
        scanCodeView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        loadMealList();
    }

    /**
     * 加载套餐列表数据
     */
    private void loadMealList() {
        GsonRequest<GroupMealBean> gsonRequest = new GsonRequest<>("https://b.shop.example/mall-app/app/v1/get/shop/findAllNormsBysupplierId", RequestMethod.POST, GroupMealBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", String.valueOf(supplierId));
        // Only page 1 with a page size of 100 is asked for, and no later page is fetched.
        params.put("PageSize", "100");
        params.put("PageNo", "1");
        // Request id 0 is what the callbacks receive as what.
        request(0, gsonRequest, params, new HttpCallback<GroupMealBean>() {
            @Override
            public void onSucceed(int what, Response<GroupMealBean> response) {
                GroupMealBean groupMealBean = response.get();
                // Only the code 000000 counts as success; any other code, or a null or empty list,
                // leaves the views as laid out and mealId null.
                if ("000000".equals(groupMealBean.code)) {
                    final List<GroupMealBean.DataEntity.ListEntity> meals = groupMealBean.getData().getList();
                    if (meals != null && meals.size() > 0) {
                        // Fixed two decimals, so 12.5 prints as ¥ 12.50 and 3 as ¥ 3.00; it is
                        // final so the page listener below can reuse it.
                        final DecimalFormat format = new DecimalFormat("0.00");
                        newPriceText.setText("¥ " + format.format(meals.get(0).getNewPrice()));
                        oldPriceText.setText("¥ " + format.format(meals.get(0).getOldPrice()));
                        mealDesText.setText(meals.get(0).getNormsName());
                        // setFlags replaces the paint's flags with the strike-through flag to
                        // cross out the old price, and it is set again on every page change.
                        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        // Fills the same fields onPageSelected sets, here for the first meal, so
                        // buy and share work before any swipe.
                        currentIndex = 0;
                        mealId = meals.get(0).getId();
                        imageUrl = meals.get(0).getNormsPicture();
                        mealIntroduce = meals.get(0).getNormsIntroduce();
                        // The tap ignores the tapped index i and reads mealId at click time, so it
                        // opens whichever meal was last selected.
                        banner.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                Intent intent = new Intent(GroupMealActivity.this, GroupPurchaseDetailsActivity.class);
                                intent.putExtra("id", mealId);
                                intent.putExtra("supplierId", supplierId);
                                startActivity(intent);
                            }
                        });
                        // BannerHolder renders each meal as one page, and the same meals list
                        // backs both the pages and the index lookups in onPageSelected.
                        banner.setPages(new com.bigkoo.convenientbanner.holder.CBViewHolderCreator() {
                            @Override
                            public Object createHolder() {
                                return new BannerHolder();
                            }
                        }, meals).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageSelected(int position) {
                                // The position is used straight as an index into meals, so the banner
                                // pages must stay in the same order as this list.
                                newPriceText.setText("¥ " + format.format(meals.get(position).getNewPrice()));
                                oldPriceText.setText("¥ " + format.format(meals.get(position).getOldPrice()));
                                mealDesText.setText(meals.get(position).getNormsName());
                                oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                currentIndex = position;
                                mealId = meals.get(position).getId();
                                imageUrl = meals.get(position).getNormsPicture();
                                mealIntroduce = meals.get(position).getNormsIntroduce();
                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });
                    }
                }
            }

            // Failures are ignored, leaving the screen without meal data and mealId null.
            @Override
            public void onFailed(int what, Response<GroupMealBean> response) {

            }
        }, true, false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                //返回图片按钮事件
                this.finish();
                break;
            case R.id.iv_sale_scancode:
                //分享按钮事件
                showShareDialog();
                break;
            case R.id.btn_purchase:
                //购买按钮事件
                Intent intent = new Intent(GroupMealActivity.this, GroupPurchaseDetailsActivity.class);
                intent.putExtra("id", mealId);
                intent.putExtra("supplierId", supplierId);
                startActivity(intent);
                break;
            // This case and the next are for buttons inside the share dialog, which reach here
            // because showShareDialog registers this activity as their listener. The dialog is
            // closed after the share is started.
            case R.id.btn_wechat:
                //分享给微信好友
                shareMeal(Wechat.NAME);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
            case R.id.btn_friend:
                //分享到微信朋友圈
                shareMeal(WechatMoments.NAME);
                if (shareDialog != null && shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示分享对话框
     */
    private void showShareDialog() {
        // A new dialog is built on each tap, and the field keeps only the latest one, which the
        // share cases dismiss.
        shareDialog = new Dialog(this, R.style.BottomDialog);
        LinearLayout root = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.bottom_dialog, null);
        root.findViewById(R.id.btn_wechat).setOnClickListener(this);
        root.findViewById(R.id.btn_friend).setOnClickListener(this);
        root.findViewById(R.id.btn_weibo).setOnClickListener(this);
        root.findViewById(R.id.btn_qq).setOnClickListener(this);
        root.findViewById(R.id.btn_qqzone).setOnClickListener(this);

        shareDialog.setContentView(root);
        Window dialogWindow = shareDialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = getResources().getDisplayMetrics().widthPixels;
            // measure(0, 0) passes UNSPECIFIED specs, so the measured height is the layout's
            // natural height. The window becomes full screen width by that height, anchored at the
            // bottom.
            root.measure(0, 0);
            lp.height = root.getMeasuredHeight();
            dialogWindow.setAttributes(lp);
        }
        shareDialog.show();
    }

    /**
     * @param platformName 分享平台名称
     */
    private void shareMeal(String platformName) {
        // Nothing is shared until a meal has loaded, since mealId is set only on a successful
        // load.
        if (!TextUtils.isEmpty(mealId)) {
            //分享的连接根据环境不同而不同配置不同
            String link;
            if ("https://b.shop.example/mall-app/app/".contains("b.shop.example")) {
                // The link carries the selected meal's id as the goodId query parameter, so it
                // follows the last banner page chosen.
                link = "https://b.shop.example/grop?goodId=" + mealId;
            } else {
                link = "https://busservice.shop.example/grop?goodId=" + mealId;
            }
            OnekeyShare onekeyShare = new OnekeyShare();
            // Both callers in onClick pass a WeChat platform name, so a platform is always set on
            // this path.
            if (platformName != null) {
                onekeyShare.setPlatform(platformName);
            }
            // 关闭sso授权
            onekeyShare.disableSSOWhenAuthorize();
            onekeyShare.setTitle("刚刚在乐享购看到一个不错的商品，好东西要一起分享，快来看看~");
            onekeyShare.setTitleUrl(link);
            onekeyShare.setText(mealIntroduce);
            // When the meal has no picture, the share link itself is passed as the image URL.
            if (!TextUtils.isEmpty(imageUrl)) {
                onekeyShare.setImageUrl(imageUrl);
                Logger.e(imageUrl);
            } else {
                onekeyShare.setImageUrl(link);
            }

            // The same link is used both as the title URL and as the share URL.
            onekeyShare.setUrl(link);
            onekeyShare.show(GroupMealActivity.this);
        }
    }
}
