/*
 * Shows one item's detail screen, fetched by the id in the "detail" intent extra, and routes the
 * user to buying it in the Taobao app or sharing it to WeChat. initData first requests the item
 * record; only when that succeeds does loadDescription fetch the description pages and build the
 * list: a banner header, a price/title block and an HTML block of description images. The adapter
 * reports measured heights, which set the offsets that the scroll listener and the two title tabs
 * use. Buy and share clicks go through the same chain: login check, then checkAuthorization, then
 * invite code or buy link, then the final action. The pending action is kept in shareType and
 * resumed from whichever callback finishes the chain.
 */
package com.zenriren.provincefubao.module.boutique;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.TaoBaoAuthH5Activity;
import com.zenriren.provincefubao.base.BaseBean;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.boutique.bean.JingDongHeaderlBean;
import com.zenriren.provincefubao.module.boutique.bean.TaoBaoDetailBean;
import com.zenriren.provincefubao.module.boutique.bean.TaoBaoDetailImage;
import com.zenriren.provincefubao.module.boutique.bean.TaobaoShareBean;
import com.zenriren.provincefubao.module.life.adapter.BannerHolder;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.util.DensityUtil;
import com.zenriren.provincefubao.util.ToastUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for back, the two title tabs, the two share buttons and buy. The pending-action
 * fields below are written by the click handlers and read later by the network callbacks and
 * onActivityResult.
 */
public class TaoBaoDeatilActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView;
    private TextView titleView, titlelView;
    private View buyView;
    private View shareMomentsView, shareFriendView;
    private View goodsView, detailView;
    private LinearLayout shareLayout;
    private LRecyclerView recyclerView;
    /**
     * Zero means the matching height has not been reported yet; the scroll listener and tab clicks
     * test for zero before acting.
     */
    private int detailOffset = 0, detailBottomOffset = 200, fullOffset = 0;//该偏移量是详情固定在屏幕顶部时滑块对应的位置
    /**
     * Kept as a float so that many small dy values add up without loss; it is cast to int only
     * when passed to scrollBy.
     */
    private float scrolledDistance;
    /**
     * Pixel height of the banner header above the list items, used as the base of detailOffset.
     */
    private int headerHeight = 0;
    private ConvenientBanner banner;
    private View headerView;
    private LoadService loadService;
    private Resources resources;
    private ArrayList<JingDongHeaderlBean> beanList;
    private String[] tabTitles = {"商品", "详情"};
    /**
     * 0 means share to a WeChat friend, 1 to WeChat Moments, 2 buy in Taobao; the callbacks use it
     * to pick the action to resume.
     */
    private int shareType;
    private String detailHtml;
    private String itemId;
    private String inviteCode;
    /**
     * Set only by the share buttons, so that the invite code loaded at startup does not open the
     * share sheet on its own.
     */
    private boolean shareRequested;
    private ArrayList<String> imageUrls;
    private String itemTitle;
    /**
     * Becomes true once the authorization check succeeds or the auth page returns "success"; it is
     * never reset here.
     */
    private boolean authorized;
    private String taobaoUrl;
    private String shareUrl;
    private TaoBaoDetailBean.DataEntity itemDetail;

    /**
     * Looks up the views, sizes the header and registers the load-state wrapper around the content
     * layout, which starts in the loading state.
     */
    @Override
    protected void initView() {
        resources = getResources();
        LinearLayout contentllyt = findViewById(R.id.ll_shopping_guide);

        recyclerView = findViewById(R.id.recycler_view);
        backView = findViewById(R.id.iv_back);
        goodsView = findViewById(R.id.view_goods);
        detailView = findViewById(R.id.view_detail);
        shareLayout = findViewById(R.id.ll_share);
        titleView = findViewById(R.id.title);
        titlelView = findViewById(R.id.titlel);
        shareFriendView = findViewById(R.id.tv_share_friend);
        shareMomentsView = findViewById(R.id.tv_share_moments);
        buyView = findViewById(R.id.tv_buy);
        headerView = View.inflate(this, R.layout.item_shopping_guide_header, null);
        banner = headerView.findViewById(R.id.banner_shopping_guide);
        // Banner height of 258dp minus the status bar; for example at density 3 with a 72px status
        // bar this is 774 - 72 = 702px.
        headerHeight = DensityUtil.dip2px(this, 258.0F) - DensityUtil.getStatusBarHeight(this);

        initListeners();

        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(contentllyt, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        // A retry starts again from the item record request, since the description
                        // request depends on itemDetail.
                        loadItemDetail();
                        loadService.showCallback(LoadingCallback.class);
                    }
                });
    }

    private void initListeners() {
        backView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        titlelView.setOnClickListener(this);
        shareFriendView.setOnClickListener(this);
        shareMomentsView.setOnClickListener(this);
        buyView.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This is a running total of every dy since the list was attached, so it
                // approximates the current scroll position from the top. Only a rebuilt detail resets it;
                // the title buttons rely on it being accurate.
                scrolledDistance += dy;//手指上滑dy > 0，下滑dy < 0

                // detailBottomOffset starts at 200, so in practice this waits until the first
                // height (type 1001) has set detailOffset.
                if (detailBottomOffset != 0 && detailOffset != 0) {
                    // When scrolledDistance equals detailOffset exactly, neither branch runs and
                    // the tabs keep their previous state.
                    if (scrolledDistance < detailOffset) {
                        titleView.setTextColor(resources.getColor(R.color._EC5916));
                        titlelView.setTextColor(resources.getColor(R.color.black));
                        goodsView.setVisibility(View.VISIBLE);
                        detailView.setVisibility(View.INVISIBLE);
                    } else if (scrolledDistance > detailOffset) {
                        titlelView.setTextColor(resources.getColor(R.color._EC5916));
                        titleView.setTextColor(resources.getColor(R.color.black));
                        detailView.setVisibility(View.VISIBLE);
                        goodsView.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shopping_guide;
    }

    /**
     * Starts three independent requests: item record, invite code, and an authorization check with
     * type -1, which only updates authorized and starts no follow-up action.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        itemId = intent.getStringExtra("detail");
        beanList = new ArrayList<JingDongHeaderlBean>();
        loadItemDetail();
        loadInviteCode();
        checkAuthorization(-1);
    }

    /**
     * 加载商品详情
     */
    private void loadDescription() {
        // The query embeds itemId inside an already URL-encoded JSON data parameter, so the id is
        // inserted as is.
        String url = "http://h5api.m.taobao.com/h5/mtop.taobao.detail.getdesc/6.0/?jsv=2.4.11&v=6.0&type=json&dataType=json&data=%7B%22id%22%3A%22" + itemId + "%22%2C%22type%22%3A%220%22%2C%22f%22%3A%22TB1AsvbfnqWBKNjSZFx8qwpLpla%22%7D";
        GsonRequest<TaoBaoDetailImage> imageStringRequest = new GsonRequest<TaoBaoDetailImage>(url, RequestMethod.GET, TaoBaoDetailImage.class);

        request(1, imageStringRequest, null, new HttpCallback<TaoBaoDetailImage>() {
            @Override
            public void onSucceed(int what, Response<TaoBaoDetailImage> response) {

                // A null data or description block leaves the list unbuilt and the share bar
                // hidden, and no error state is shown.
                TaoBaoDetailImage.Data data = response.get().getData();
                if (data != null) {
                    shareLayout.setVisibility(View.VISIBLE);
                    TaoBaoDetailImage.WdescContent wdescContent = data.getWdescContent();
                    if (wdescContent != null) {

                        List<String> pages = wdescContent.getPages();
                        // itemDetail is always set before this request is sent, because
                        // loadDescription is only called from the item record success path.
                        List<String> item_images = itemDetail.getItem_images();
                        if (item_images.size() > 0) {
                            banner.setPages(new CBViewHolderCreator<BannerHolder>() {

                                @Override
                                public BannerHolder createHolder() {
                                    return new BannerHolder();
                                }
                            }, item_images);
                        }


                        JingDongHeaderlBean jingDongHeaderlBean = new JingDongHeaderlBean();
                        jingDongHeaderlBean.type = 1;
                        // Each non-empty price string is parsed as a double and formatted to two
                        // decimals; for example "12.5" becomes "12.50" and "8" becomes "8.00".
                        DecimalFormat format = new DecimalFormat("0.00");
                        String zk_final_price = itemDetail.getZk_final_price();
                        if (!TextUtils.isEmpty(zk_final_price)) {
                            zk_final_price = format.format(Double.parseDouble(zk_final_price));
                            jingDongHeaderlBean.newPrice = zk_final_price;
                        }


                        String reserve_price = itemDetail.getReserve_price();
                        if (!TextUtils.isEmpty(reserve_price)) {
                            reserve_price = format.format(Double.parseDouble(reserve_price));
                            jingDongHeaderlBean.oldPrice = reserve_price;
                        }

                        String coupon_money = itemDetail.getCoupon_money();
                        if (!TextUtils.isEmpty(coupon_money)) {
                            coupon_money = format.format(Double.parseDouble(coupon_money));
                            jingDongHeaderlBean.discount = coupon_money;
                        }

                        itemTitle = itemDetail.getTitle();
                        jingDongHeaderlBean.title = itemTitle;
                        jingDongHeaderlBean.businessName = itemDetail.getSale_name();
                        jingDongHeaderlBean.score = itemDetail.getSale_description_score();
                        jingDongHeaderlBean.goodsDes = itemDetail.getItemdesc();
                        jingDongHeaderlBean.sale = itemDetail.getVolume() + "";
                        jingDongHeaderlBean.fee = itemDetail.getFavcount() + "";
                        jingDongHeaderlBean.address = itemDetail.getProvcity();
                        jingDongHeaderlBean.commission = itemDetail.getToUserBuy();
                        jingDongHeaderlBean.commissionShare = itemDetail.getToUserShared();
                        // Clearing the list means a reload rebuilds one type-1 entry and one
                        // type-2 entry instead of appending duplicates.
                        beanList.clear();
                        scrolledDistance = 0;
                        beanList.add(jingDongHeaderlBean);
                        StringBuffer htmlBuilder = new StringBuffer();

                        imageUrls = new ArrayList<>();
                        for (int i = 0; i < pages.size(); i++) {
                            if (!TextUtils.isEmpty(pages.get(i))) {
                                String[] split = pages.get(i).split("//");
                                if (split.length > 1) {
                                    String image = "https://" + split[1].replace("</img>", "");
                                    imageUrls.add(image);
                                    // The URL is HTML-encoded before it goes into the src
                                    // attribute, and each image gets its own zero-margin body tag
                                    // so the images stack with no gaps.
                                    htmlBuilder.append("<body style=\"margin: 0; padding: 0\" ><img src=\"" + TextUtils.htmlEncode(image) + "\" />");
                                }
                            }
                        }
                        detailHtml = htmlBuilder.toString();
                        JingDongHeaderlBean secondHeadBean = new JingDongHeaderlBean();
                        secondHeadBean.type = 2;
                        beanList.add(secondHeadBean);
                        recyclerView.setNestedScrollingEnabled(false);
                        recyclerView.setHasFixedSize(true);

                        // The adapter gets the finished HTML string, so the image list must be
                        // complete before it is built.
                        ShopDetailAdapter adapter = new ShopDetailAdapter(TaoBaoDeatilActivity.this, detailHtml);
                        adapter.setDiscountListener(new ShopDetailAdapter.OnDiscountClickListener() {
                            @Override
                            public void onDiscountClick() {
                                // The coupon button in the price block runs the same chain as the
                                // buy button.
                                shareType = 2;
                                if (MyApplication.prefs.isLogin()) {
                                    if (authorized) {
                                        if (TextUtils.isEmpty(taobaoUrl)) {
                                            loadShareLink(itemTitle, 0);
                                        } else {
                                            openTaobao();
                                        }
                                    } else {
                                        checkAuthorization(1);
                                    }
                                } else {
                                    startActivity(new Intent(TaoBaoDeatilActivity.this, LoginActivity.class));
                                }
                            }
                        });
                        adapter.setItems(beanList);
                        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(adapter);

                        // The banner view becomes a header of the wrapping adapter, so it sits
                        // above both adapter items; this is why headerHeight is added to
                        // detailOffset.
                        lRecyclerViewAdapter.addHeaderView(headerView);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(TaoBaoDeatilActivity.this);
                        recyclerView.setLayoutManager(linearLayoutManager);
                        recyclerView.setAdapter(lRecyclerViewAdapter);
                        recyclerView.setPullRefreshEnabled(false);
                        recyclerView.setLoadMoreEnabled(false);

                        // The adapter reports heights by type after layout, so the offsets can
                        // arrive after the list is shown and the tabs do nothing until then.
                        adapter.setHeightListener(new ShopDetailAdapter.OnHeightChangedListener() {
                            @Override
                            public void onHeightChanged(int height, int type) {
                                // A zero height is ignored, so the offset keeps its earlier value.
                                if (height != 0) {
                                    if (type == 1001) {
                                        //这里是商品图文、尺码/促销的图文放在一页面的高度
                                        detailOffset = headerHeight + height;
                                    } else if (type == 1002) {
                                        //这里详情 detailView = 商品detailView + 促销的高度，不包含banner图的高度
                                        detailBottomOffset = detailOffset + (height - DensityUtil.getTitleBarHeight(TaoBaoDeatilActivity.this));
                                    } else {
                                        //这里是详情的整体高度，包含了banner图的高度
                                        fullOffset = detailBottomOffset + height;
                                    }
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<TaoBaoDetailImage> response) {
                loadService.showCallback(ErrorCallback.class);
            }
        }, false, false);
    }

    /**
     * Posts the item id and the stored member mobile and id. Only the code "000000" counts as
     * success; anything else, or a transport failure, shows the error state with its retry.
     */
    private void loadItemDetail() {
        GsonRequest<TaoBaoDetailBean> gsonRequest = new GsonRequest<>("https://b.mall.example/shop-app/app/v1/md/getTMdetail", RequestMethod.POST, TaoBaoDetailBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("itemid", itemId);
        params.put("user_mobile", MyApplication.prefs.getString("member_mobile", ""));
        params.put("user_id", MyApplication.prefs.getString("member_id", ""));
        request(0, gsonRequest, params, new HttpCallback<TaoBaoDetailBean>() {
            @Override
            public void onSucceed(int what, Response<TaoBaoDetailBean> response) {
                TaoBaoDetailBean baseBean = response.get();
                if ("000000".equals(baseBean.code)) {
                    loadService.showSuccess();
                    // Banner looping is switched off before the pages are set in loadDescription.
                    banner.setCanLoop(false);
                    itemDetail = baseBean.getData();
                    loadDescription();
                } else {
                    loadService.showCallback(ErrorCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<TaoBaoDetailBean> response) {
                loadService.showCallback(ErrorCallback.class);
            }
        }, false, false);
    }


    /**
     * urlType 0 fetches the buy link, which is stored in taobaoUrl and opened at once. urlType 1
     * stores shareUrl and then shares according to shareType. A non-"000000" code does nothing.
     */
    private void loadShareLink(String title, int urlType) {
        GsonRequest<TaobaoShareBean> gsonRequest = new GsonRequest<>("https://b.mall.example/shop-app/app/v1/md/goodTmSkipLink", RequestMethod.POST, TaobaoShareBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("is_ios", "0");//（0:安卓 1:ios）
        params.put("item_id", itemId);
        params.put("url_type", urlType + "");
        params.put("user_id", MyApplication.prefs.getString("member_id", ""));
        params.put("user_mobile", MyApplication.prefs.getString("member_mobile", ""));
        request(0, gsonRequest, params, new HttpCallback<TaobaoShareBean>() {
            @Override
            public void onSucceed(int what, Response<TaobaoShareBean> response) {
                TaobaoShareBean baseBean = response.get();
                if ("000000".equals(baseBean.code)) {
                    if (urlType == 0) {
                        taobaoUrl = baseBean.data;
                        openTaobao();
                    } else if (urlType == 1) {
                        shareUrl = baseBean.data;
                        // shareType 2 (buy) has no branch here, so a type-1 link never triggers
                        // openTaobao.
                        if (shareType == 0) {
                            share(Wechat.NAME);
                        } else if (shareType == 1) {
                            share(WechatMoments.NAME);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<TaobaoShareBean> response) {
                loadService.showCallback(ErrorCallback.class);
            }
        }, false, false);

    }

    /**
     * The share and buy cases use the same gate order: not logged in opens login, not authorized
     * starts checkAuthorization(1), which resumes the action later, and otherwise the missing
     * invite code or link is fetched before the action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.title:
                if (detailOffset != 0) {
                    // Scrolling back by the whole running total returns the list to the top; for
                    // example after scrolling 3000px this is scrollBy(0, -3000).
                    recyclerView.scrollBy(0, (int) -scrolledDistance);
                }
                break;
            case R.id.titlel:
                if (detailBottomOffset != 0) {
                    if (scrolledDistance > detailOffset) {
                        // Lands 20px past detailOffset so the scroll listener marks the detail
                        // tab; for example with detailOffset 2202 and scrolledDistance 3000 this
                        // scrolls by -798 + 20 = -778, ending at 2222.
                        recyclerView.scrollBy(0, (int) -(scrolledDistance - detailOffset) + 20);
                    } else {
                        // From above the detail section it overshoots by 100px; for example from
                        // 500 with detailOffset 2202 it scrolls by 1702 + 100 = 1802, ending at
                        // 2302.
                        recyclerView.scrollBy(0, (int) (detailOffset - scrolledDistance) + 100);
                    }
                }
                break;

            case R.id.tv_share_friend:
                shareType = 0;
                // Marks the share as user-requested, so a later invite code response goes on to
                // share.
                shareRequested = true;
                if (MyApplication.prefs.isLogin()) {
                    if (authorized) {
                        if (TextUtils.isEmpty(inviteCode)) {
                            loadInviteCode();
                        } else {
                            share(Wechat.NAME);
                        }
                    } else {
                        checkAuthorization(1);
                    }
                } else {
                    startActivity(new Intent(TaoBaoDeatilActivity.this, LoginActivity.class));
                }
                break;
            case R.id.tv_share_moments:
                shareRequested = true;
                shareType = 1;
                if (MyApplication.prefs.isLogin()) {
                    if (authorized) {
                        if (TextUtils.isEmpty(inviteCode)) {
                            loadInviteCode();
                        } else {
                            share(WechatMoments.NAME);
                        }
                    } else {
                        checkAuthorization(1);
                    }
                } else {
                    startActivity(new Intent(TaoBaoDeatilActivity.this, LoginActivity.class));
                }
                break;
            case R.id.tv_buy:
                shareType = 2;
                if (MyApplication.prefs.isLogin()) {
                    if (authorized) {
                        if (TextUtils.isEmpty(taobaoUrl)) {
                            loadShareLink(itemTitle, 0);
                        } else {
                            openTaobao();
                        }
                    } else {
                        checkAuthorization(1);
                    }
                } else {
                    startActivity(new Intent(TaoBaoDeatilActivity.this, LoginActivity.class));
                }

                break;
            default:
        }
    }

    /**
     * Only starts the Taobao app when isAppInstalled confirms its package; otherwise that check
     * has already sent the user to the store or shown a toast.
     */
    public void openTaobao() {
        if (isAppInstalled("com.taobao.taobao")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // taobaoUrl is the buy link from loadShareLink type 0; the intent targets one browser
            // activity inside the Taobao package.
            intent.setData(Uri.parse(taobaoUrl));
            intent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
            startActivity(intent);
        }
    }

    /**
     * Besides returning the result, this has side effects when the package is absent: it opens the
     * store page for the package if some app can handle it, or else shows an install toast. A null
     * or empty name returns false and does nothing.
     */
    public boolean isAppInstalled(String packageName) {
        boolean installed = false;
        if (packageName != null && !"".equals(packageName)) {
            try {
                getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                Uri localUri = Uri.parse("market://details?id=" + packageName);
                Intent localIntent = new Intent(Intent.ACTION_VIEW, localUri);
                if (localIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(localIntent);
                } else {
                    ToastUtil.showShortToast(this, "请先安装淘宝APP");
                }
            }
        }
        return installed;
    }

    /**
     * type 1 means a user action is waiting, so on success it resumes that action by shareType and
     * on failure it opens the authorization web page. Any other type, such as the -1 used at
     * startup, only records the authorized flag. A transport failure changes nothing.
     */
    public void checkAuthorization(final int type) {
        GsonRequest<BaseBean> gsonRequest = new GsonRequest<>("https://b.mall.example/shop-app/app/v1/md/tbauthjud", RequestMethod.POST, BaseBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", MyApplication.prefs.getString("member_id", ""));
        params.put("user_mobile", MyApplication.prefs.getString("member_mobile", ""));
        request(0, gsonRequest, params, new HttpCallback<BaseBean>() {
            @Override
            public void onSucceed(int what, Response<BaseBean> response) {
                BaseBean baseBean = response.get();
                if ("000000".equals(baseBean.code)) {
                    authorized = true;
                    if (type == 1) {
                        if (shareType == 0) {
                            if (TextUtils.isEmpty(inviteCode)) {
                                loadInviteCode();
                            } else {
                                share(Wechat.NAME);
                            }
                        } else if (shareType == 1) {
                            if (TextUtils.isEmpty(inviteCode)) {
                                loadInviteCode();
                            } else {
                                share(WechatMoments.NAME);
                            }
                        } else if (shareType == 2) {
                            if (TextUtils.isEmpty(taobaoUrl)) {
                                loadShareLink(itemTitle, 0);
                            } else {
                                openTaobao();
                            }
                        }
                    }
                } else {
                    if (type == 1) {
                        Intent intent = new Intent(TaoBaoDeatilActivity.this, TaoBaoAuthH5Activity.class);
                        intent.putExtra("from", "taobao");
                        intent.putExtra("url", "https://oauth.taobao.com/authorize?response_type=code&client_id=YOUR_CLIENT_ID&redirect_uri=api.partner.example/logins.php&state=partner&view=wap");
                        // Opened with request code 0; its outcome arrives in onActivityResult,
                        // which resumes the same pending action.
                        startActivityForResult(intent, 0);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<BaseBean> response) {

            }
        }, true, true);
    }

    /**
     * Acts only when the result code is 66 and the returned "data" extra equals "success"; it then
     * marks the user authorized and repeats the shareType dispatch used after a successful check.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 66) {
            String data1 = data.getStringExtra("data");
            if ("success".equals(data1)) {
                authorized = true;
                if (shareType == 0) {
                    if (TextUtils.isEmpty(inviteCode)) {
                        loadInviteCode();
                    } else {
                        share(Wechat.NAME);
                    }
                } else if (shareType == 1) {
                    if (TextUtils.isEmpty(inviteCode)) {
                        loadInviteCode();
                    } else {
                        share(WechatMoments.NAME);
                    }
                } else if (shareType == 2) {
                    if (TextUtils.isEmpty(taobaoUrl)) {
                        loadShareLink(itemTitle, 0);
                    } else {
                        openTaobao();
                    }
                }
            }
        }
    }

    /**
     * 加载邀请码
     */
    public void loadInviteCode() {
        StringRequest request = new StringRequest("https://b.mall.example/shop-app/app/v1/md/getMemInvitationCode", RequestMethod.POST);
        HashMap<String, String> param = new HashMap<>();
        param.put("memberId", MyApplication.prefs.getString("member_id", ""));
        request(0, request, param, new HttpCallback<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String string = response.get();
                try {
                    JSONObject object = new JSONObject(string);
                    String s = object.getString("code");
                    if (s.equals("000000")) {
                        inviteCode = object.getString("data");
                        // Without shareRequested, such as for the preload from initData, the code
                        // is only cached for later.
                        if (shareRequested) {
                            if (shareType == 0) {
                                share(Wechat.NAME);
                            } else if (shareType == 1) {
                                share(WechatMoments.NAME);
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        }, true, true);
    }

    /**
     * Builds a landing page link from itemId and inviteCode, so inviteCode should be loaded first,
     * which every caller here checks. Before sharing it writes a marker value to preferences under
     * IS_LOGIN_SHARD.
     */
    private void share(String platform) {
        MyApplication.prefs.putString("IS_LOGIN_SHARD", "分享");
        String url;
        String domainName = "https://b.mall.example/shop-app/app/";
        if (domainName.contains("b.mall.example")) {
            url = "https://m.mall.example/wechat/tbShare.html?" + "skuid=" + itemId
                    + "&yqCode=" + inviteCode;
        } else {
            url = "https://busservice.mall.example/wechat/tbShare.html?" + "skuid=" + itemId
                    + "&yqCode=" + inviteCode;
        }
        OnekeyShare oks = new OnekeyShare();
        // A null platform leaves the platform unset on the share object; every call here passes a
        // WeChat platform name.
        if (platform != null) {
            oks.setPlatform(platform);
        }
        oks.disableSSOWhenAuthorize();
        oks.setTitle("刚刚在好物商城看到一个不错的商品，好东西要一起分享，快来看看~");
        oks.setTitleUrl(url);
        oks.setText(itemTitle);
        // 商品图片的url
        if (imageUrls != null && imageUrls.size() > 0) {
            oks.setImageUrl(imageUrls.get(0));
        } else {
            oks.setImageUrl("");
        }
        // 网友点进链接后，可以看到商品的详情页的url地址
        oks.setUrl(url);

        oks.show(this);
    }
}
