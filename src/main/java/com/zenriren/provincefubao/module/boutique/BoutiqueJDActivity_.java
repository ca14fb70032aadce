/*
 * Builds a goods landing screen from two POST requests: loadGuideInfo fills two keyword tiles and
 * a four-column category grid, and loadGoodsList fills a paged two-column goods grid. initData,
 * onRefresh and the reload button of the LoadSir overlay each start both requests, while
 * onLoadmore starts only the goods request. pageNo is the shared paging state: it is reset to 1
 * before a fresh load and incremented only after a non-empty page is appended to goodsList, so a
 * page-1 response replaces the list and later pages extend it. Taps on banners, tiles, cells and
 * goods rows start other activities, most of them BoutiqueActivity with extras that pick a
 * keyword, a price cap or a category.
 */
package com.zenriren.provincefubao.module.boutique;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.util.KeyboardUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.Validator;
import com.zenriren.provincefubao.module.boutique.bean.GuideInfo;
import com.zenriren.provincefubao.module.boutique.bean.JDGoods_;
import com.zenriren.provincefubao.module.nearby.JingDongClassificationActivity;
import com.zenriren.provincefubao.view.SpaceItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The class is its own click, load-more and refresh listener; onClick covers only the back button
 * and the two banners, and the other views get anonymous listeners in initView.
 */
public class BoutiqueJDActivity_ extends BaseActivity implements View.OnClickListener, com.scwang.smartrefresh.layout.listener.OnLoadmoreListener, com.scwang.smartrefresh.layout.listener.OnRefreshListener {

    private ImageView topBanner;
    private ImageView bottomBanner;
    /**
     * Created in initView with pattern "0.00", so a price of 9.9 is shown as "9.90".
     */
    private DecimalFormat priceFormat;
    private RecyclerView categoryRecyclerView, goodsRecyclerView;
    private LinearLayout keywordLayout1, keywordLayout2;
    private TextView keywordNameText, keywordNameText1;
    private ImageView keywordImage, keywordImage1;
    private LoadService loadService;
    private SmartRefreshLayout refreshLayout;
    private RelativeLayout emptyLayout;
    private CommonAdapter<JDGoods_.JDGoodsList> goodsAdapter;
    private EditText searchInput;
    private String keyWord = "";
    /**
     * The page number the next goods request asks for, starting at 1.
     */
    private int pageNo = 1;
    /**
     * Handed to goodsAdapter when the adapter is first built; afterwards it is only cleared and
     * appended to, then notifyDataSetChanged is called, so the list object itself is never swapped
     * out.
     */
    private ArrayList<JDGoods_.JDGoodsList> goodsList = new ArrayList<>();
    /**
     * Sent as the sortName and sort request parameters; nothing in this class changes either
     * value, so every goods request sends these defaults.
     */
    private String sortName = "0";
    private int sortType = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_boutique_jd_;
    }

    @Override
    protected void initView() {
        priceFormat = new DecimalFormat("0.00");

        findViewById(R.id.iv_black).setOnClickListener(this);  //返回

        //下拉刷新
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);
        // The overlay registered next wraps refreshLayout and starts in the loading state; only
        // loadGoodsList moves it on, to success on any successful response or to error when the
        // first page fails.
        refreshLayout.setOnLoadmoreListener(this);

        //加载状态
        loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback()).setDefaultCallback(LoadingCallback.class)
                .build().register(refreshLayout, new Callback.OnReloadListener() {
                    // Runs from the error overlay: shows loading again, resets to page 1 and
                    // repeats both requests, but unlike onRefresh it does not reload the banners.
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        pageNo = 1;
                        loadGoodsList();
                        loadGuideInfo();
                    }
                });

        searchInput = (EditText) findViewById(R.id.search_input);
        searchInput.setText(keyWord);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for other actions leaves them
                // to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // This local shadows the keyWord field, so the field keeps its empty value and
                    // only seeds the box above.
                    String keyWord = v.getText().toString().trim();  //获取输入框内容
                    // An input that is empty after trimming only shows a toast, and the action
                    // still counts as handled.
                    if (TextUtils.isEmpty(keyWord)) {
                        ToastUtil.showShortToast(BoutiqueJDActivity_.this, "请输入商品名称");
                    } else {
                        if (Validator.containsIllegalChar(keyWord)) {
                            ToastUtil.showLongToast(BoutiqueJDActivity_.this, "商品名称存在非法字符请重新输入");
                            searchInput.setText("");
                            // The rejected input is cleared, and unlike the other branches this
                            // returns false.
                            return false;
                        }
                        //隐藏软键盘
                        KeyboardUtils.hideKeyboard(BoutiqueJDActivity_.this, searchInput);
                        // A valid term leaves this screen: the keyboard is hidden,
                        // BoutiqueActivity gets the term as keyWord, and the box is cleared so it
                        // is empty on return.
                        Intent intent = new Intent(BoutiqueJDActivity_.this, BoutiqueActivity.class);
                        intent.putExtra("keyWord", keyWord);
                        intent.setAction("jingdong");
                        startActivity(intent);
                        searchInput.setText("");
                    }
                    return true;
                }
                return false;
            }
        });

        topBanner = (ImageView) findViewById(R.id.iv_banner); //顶部图片
        topBanner.setOnClickListener(this);
        // Memory and disk caching are both off, so each load fetches the image again; onRefresh
        // repeats the same two banner loads.
        Glide.with(this).load("https://f.shop.example/ftp2/AppAndWechatWelcomePageImg/jdtop.png").skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(topBanner);

        bottomBanner = (ImageView) findViewById(R.id.iv_banner1); //底部图片
        bottomBanner.setOnClickListener(this);
        Glide.with(this).load("https://f.shop.example/ftp2/AppAndWechatWelcomePageImg/jdend.png").skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(bottomBanner);

        //商品列表
        goodsRecyclerView = (RecyclerView) findViewById(R.id.rv_boutique);
        goodsRecyclerView.setNestedScrollingEnabled(false);
        // Goods are shown two per row.
        goodsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        goodsRecyclerView.addItemDecoration(new SpaceItemDecoration(this, -5, false));

        // Shown only when the first page of goods yields nothing.
        emptyLayout = (RelativeLayout) findViewById(R.id.rl_null); //空布局
        // This tile and the next open the same list activity and differ only in the action string
        // they set.
        findViewById(R.id.ll_jingdong1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoutiqueJDActivity_.this, JDLightningListActivity.class);
                intent.setAction("xianshi");
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_jingdong2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoutiqueJDActivity_.this, JDLightningListActivity.class);
                intent.setAction("fengkuan");
                startActivity(intent);
            }
        });
        // Price caps are passed as strings, "9.9" here and "19.9" for the next tile.
        findViewById(R.id.ll_jingdong3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoutiqueJDActivity_.this, BoutiqueActivity.class);
                intent.putExtra("priceTo", "9.9");
                intent.setAction("jingdong");
                startActivity(intent);
            }
        });
        findViewById(R.id.ll_jingdong4).setOnClickListener(new View.OnClickListener() { //19块9专场
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BoutiqueJDActivity_.this, BoutiqueActivity.class);
                intent.putExtra("priceTo", "19.9");
                intent.setAction("jingdong");
                startActivity(intent);
            }
        });
        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() { //查看更多
            @Override
            public void onClick(View v) {
                startActivity(new Intent(BoutiqueJDActivity_.this, JingDongClassificationActivity.class));  //  京东商品分类
            }
        });

        categoryRecyclerView = (RecyclerView) findViewById(R.id.rv_boutique_); //分类
        categoryRecyclerView.setNestedScrollingEnabled(false);
        // Four cells per row; it holds the guide entries from index 2 onward, since entries 0 and
        // 1 go to the two keyword tiles below.
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        keywordLayout1 = (LinearLayout) findViewById(R.id.ll_jingdong5); //第一个关键词布局
        keywordLayout2 = (LinearLayout) findViewById(R.id.ll_jingdong6); //第二个关键词布局
        keywordNameText = (TextView) findViewById(R.id.tv_keywordname);
        keywordNameText1 = (TextView) findViewById(R.id.tv_keywordname1);
        keywordImage = (ImageView) findViewById(R.id.iv_keyword);
        keywordImage1 = (ImageView) findViewById(R.id.iv_keyword1);
    }

    @Override
    protected void initData() {
        // Both requests run asynchronously, so either may finish first; each callback stops the
        // refresh and load-more spinners on its own.
        loadGuideInfo();
        loadGoodsList();
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        // Fetches only goods, at the current pageNo, which was already advanced past the last page
        // that held data.
        loadGoodsList();
    }

    //加载导购及分类信息
    private void loadGuideInfo() {
        GsonRequest<GuideInfo> request = new GsonRequest<>("https://b.shop.example/shop-app/app/v1/md/getGuideInfo", RequestMethod.POST, GuideInfo.class);

        HashMap<String, String> params = new HashMap<>();
        // The request always sends types set to "0".
        params.put("types", 0 + "");

        request(0, request, params, new HttpCallback<GuideInfo>() {
            @Override
            public void onSucceed(int what, Response<GuideInfo> response) {
                // Both finish calls run because this callback cannot tell whether a
                // pull-to-refresh or a load-more started it.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                GuideInfo guideInfo = response.get();
                // A null body or a null or empty data list leaves the tiles and category grid as
                // they were.
                if (guideInfo != null) {
                    final ArrayList<GuideInfo.Info> guides = guideInfo.data;
                    if (guides!=null && guides.size() > 0) {
                        keywordNameText.setText(guides.get(0).keyWordName);
                        Glide.with(BoutiqueJDActivity_.this)
                                .load(guides.get(0).keyWordImgUrl)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).into(keywordImage);
                        // The listener reads from the captured guides list and removes every space
                        // from remark and keyWordName before passing them as cid1 and cidname.
                        keywordLayout1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BoutiqueJDActivity_.this, BoutiqueActivity.class);
                                intent.putExtra("cid1", guides.get(0).remark.replaceAll(" ", ""));
                                intent.putExtra("cidname", guides.get(0).keyWordName.replaceAll(" ", ""));
                                intent.setAction("jingdong");
                                startActivity(intent);
                            }
                        });

                        // With exactly one entry, the second tile keeps whatever text, image and
                        // listener it had before.
                        if (guides.size() > 1) {
                        keywordNameText1.setText(guides.get(1).keyWordName);
                        Glide.with(BoutiqueJDActivity_.this)
                                .load(guides.get(1).keyWordImgUrl)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE).into(keywordImage1);
                        keywordLayout2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(BoutiqueJDActivity_.this, BoutiqueActivity.class);
                                intent.putExtra("cid1", guides.get(1).remark.replaceAll(" ", ""));
                                intent.putExtra("cidname", guides.get(1).keyWordName.replaceAll(" ", ""));
                                intent.setAction("jingdong");
                                startActivity(intent);
                            }
                        });
                        }

                        // Copies entries from index 2 on: 7 entries give 5 category cells, and 2
                        // or fewer give an empty grid.
                        ArrayList<GuideInfo.Info> tempList = new ArrayList<>();
                        for(int i = 0; i < guides.size(); i++){
                            if(i > 1){
                                tempList.add(guides.get(i));
                            }
                        }
                        // 分类适配器
                        CommonAdapter<GuideInfo.Info> categoryAdapter = new CommonAdapter<GuideInfo.Info>(
                                BoutiqueJDActivity_.this, R.layout.item_boutique_jingdong_, tempList) {
                            @Override
                            protected void convert(ViewHolder holder, GuideInfo.Info guide, int position) {
                                fillView(holder, guide, position);
                            }

                            protected void fillView(ViewHolder holder, final GuideInfo.Info guide, int position) {
                                ((TextView)holder.getView(R.id.tv_keywordname)).setText(guide.keyWordName);
                                Glide.with(BoutiqueJDActivity_.this)
                                        .load(guide.keyWordImgUrl)
                                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
                                        .into(((ImageView) holder.getView(R.id.iv_bt_tb)));
                                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(BoutiqueJDActivity_.this, BoutiqueActivity.class);
                                        intent.putExtra("cid1", guide.remark.replaceAll(" ", ""));
                                        intent.putExtra("cidname", guide.keyWordName.replaceAll(" ", ""));
                                        intent.setAction("jingdong");
                                        startActivity(intent);
                                    }
                                });
                            }
                        };
                        // A new adapter is built on every successful response and replaces the old
                        // one, instead of updating it in place.
                        categoryRecyclerView.setAdapter(categoryAdapter);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<GuideInfo> response) {
                // A failure only stops the spinners; there is no error overlay for this request,
                // and earlier tiles stay visible.
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
            }
        }, true, false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Pull-to-refresh reloads both banners, bypassing the cache as initView does, before
        // reloading the data.
        Glide.with(this)
                .load("https://f.shop.example/ftp2/AppAndWechatWelcomePageImg/jdtop.png")
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(topBanner);
        Glide.with(this)
                .load("https://f.shop.example/ftp2/AppAndWechatWelcomePageImg/jdend.png")
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE).into(bottomBanner);

        // Reset before both loads so the goods callback treats the answer as page 1 and replaces
        // the list.
        pageNo = 1;
        loadGuideInfo();
        loadGoodsList();
    }

    //加载商品列表
    private void loadGoodsList() {
        GsonRequest<JDGoods_> request = new GsonRequest<>("https://b.shop.example/shop-app/app/v2/md/getJDGoodsList", RequestMethod.POST, JDGoods_.class);

        HashMap<String, String> params = new HashMap<>();
        // Pages hold 10 items, and keyWord is always sent empty, so this grid is never filtered by
        // a search term.
        params.put("PageSize", 10 + "");
        params.put("PageNo", pageNo + "");
        params.put("keyWord", "");
        params.put("sortName", sortName);
        params.put("sort", sortType + "");

        request(0, request, params, new HttpCallback<JDGoods_>() {
            @Override
            public void onSucceed(int what, Response<JDGoods_> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                JDGoods_ jdGoods_ = response.get();
                // The overlay switches to success on any successful response, even when the code
                // is not the success value or the data is empty.
                loadService.showSuccess();
                if (jdGoods_ != null) {
                    if (!TextUtils.isEmpty(jdGoods_.code)) {
                        // Only the code "000000" with a non-empty data list changes the list;
                        // every other outcome shows emptyLayout, and only on page 1.
                        if (jdGoods_.code.equals("000000")) {
                            if(jdGoods_ != null) {
                                ArrayList<JDGoods_.JDGoodsList> data = jdGoods_.data;
                                if(data != null && data.size() > 0){
                                    emptyLayout.setVisibility(View.GONE);
                                    // Trace: refresh sets pageNo to 1 and 10 items arrive, so the
                                    // list is cleared, filled with those 10 and pageNo becomes 2;
                                    // the next load-more asks for page 2, appends it and moves
                                    // pageNo to 3.
                                    if(pageNo == 1) {
                                        if(goodsList.size() > 0) {
                                            goodsList.clear();
                                        }
                                    }
                                    pageNo++;
                                    goodsList.addAll(data);
                                    showGoodsAdapter();
                                }else {
                                    // An empty later page leaves the list and pageNo unchanged, so
                                    // the next load-more asks for the same page again.
                                    if (pageNo == 1) {
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }else {
                                if (pageNo == 1) {
                                    emptyLayout.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            if (pageNo == 1) {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (pageNo == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (pageNo == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<JDGoods_> response) {
                if (refreshLayout.isShown()) {
                    refreshLayout.finishLoadmore();
                    refreshLayout.finishRefresh();
                }
                // Only a failed first page shows the error overlay, whose reload calls onReload;
                // on later pages the spinners stop and pageNo stays, so a retry asks for the same
                // page.
                if(pageNo == 1) {
                    loadService.showCallback(ErrorCallback.class);
                }
            }
        }, true, false);
    }

    // 京东商品列表
    private void showGoodsAdapter() {
        // Built once, on the first non-empty page; later pages only notify, which rebinds the
        // whole list.
        if(goodsAdapter == null) {
            goodsAdapter = new CommonAdapter<JDGoods_.JDGoodsList>(this, R.layout.item_boutique_jdtb_, goodsList) {
                @Override
                protected void convert(ViewHolder holder, JDGoods_.JDGoodsList jdGoods, int position) {
                    fillView(holder, jdGoods, position);
                }

                protected void fillView(ViewHolder holder, final JDGoods_.JDGoodsList goods, int position) {
                    // Only the first url in imageList is loaded; when the image info or list is
                    // missing or empty, no load starts for this row.
                    final JDGoods_.JDGoodsList.ImageInfo imageInfo = goods.imageInfo;
                    if (imageInfo != null) {
                        ArrayList<JDGoods_.JDGoodsList.ImageInfo.Imgurl> imgurlList = imageInfo.imageList;
                        if (imgurlList != null && imgurlList.size() > 0) {
                            // Unlike the banner and keyword images, this load uses Glide's default
                            // caching.
                            Glide.with(BoutiqueJDActivity_.this)
                                    .load(imgurlList.get(0).url)
                                    .into(((ImageView) holder.getView(R.id.iv_bt)));
                        }
                    }
                    TextView ownerText = (TextView) holder.getView(R.id.tv_owner); //商店类型
                    ((TextView) holder.getView(R.id.tv_goodsname)).setText(goods.skuName); //商品名称
                    // The shop name is set only when shopInfo is present.
                    if (goods.shopInfo != null) {
                        ((TextView) holder.getView(R.id.tv_shopname)).setText(goods.shopInfo.shopName); //店铺名称
                    }

                    // The owner tag is shown only for the value "g" and hidden for any other
                    // value.
                    if (goods.owner.equals("g")) {
                        ownerText.setVisibility(View.VISIBLE);
                    } else {
                        ownerText.setVisibility(View.GONE);
                    }

                    // The price is formatted with priceFormat, so 19.9 is shown as "¥19.90"; with
                    // no priceInfo the view is left unchanged.
                    if (goods.priceInfo != null) {
                        ((TextView) holder.getView(R.id.tv_price)).setText("¥" + priceFormat.format(goods.priceInfo.price)); //商品价格
                    }
                    ((TextView) holder.getView(R.id.tv_count)).setText("已售" + goods.inOrderCount30Days); //已售

                    // A row tap opens the detail screen with the goods' skuId as the sku_id extra.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BoutiqueJDActivity_.this, JingDongDeatilActivity.class);
                            intent.putExtra("sku_id", goods.skuId);
                            startActivity(intent);
                        }
                    });
                }
            };
            goodsRecyclerView.setAdapter(goodsAdapter);
        }else {
            goodsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_black:
                finish();
                break;
            case R.id.iv_banner:
                // The top banner opens BoutiqueActivity with intent_isfrom set to "default" and no
                // keyword, price or category extras.
                Intent intent = new Intent(BoutiqueJDActivity_.this, BoutiqueActivity.class);
                intent.setAction("jingdong");
                intent.putExtra("intent_isfrom", "default");
                startActivity(intent);
                break;
            case R.id.iv_banner1:
                Intent intent1 = new Intent(BoutiqueJDActivity_.this, BoutiqueActivity.class);
                // The bottom banner always opens the same fixed category, giving its id and
                // display name as cid1 and cidname.
                intent1.putExtra("cid1", "737");
                intent1.putExtra("cidname", "家用电器");
                intent1.setAction("jingdong");
                startActivity(intent1);
                break;
            default:
                break;
        }
    }
}
