/*
 * Drives the app's home tab: a fragment that inflates one cached layout, fills its sections from a
 * series of POST requests sent through MainActivity.request, and routes taps to other screens.
 * Startup runs initView and then setupData, and the menu-permission response decides which of the
 * banner, sale, points-exchange, group-buy and featured sections are shown and loaded. The
 * selected city and county live in fields read from shared preferences. The city picker, EventBus
 * location events and a fallback server code update them, and each change is pushed back to
 * MainActivity through setCityInfo. The nearby-shop list pages through pageNo, sortType and
 * hasMore, driven by the tabs, pull-to-refresh and load-more. Scanned codes, a one-shot device
 * location and clipboard text each start their own chain of requests or popups that ends in
 * launching another activity.
 */
package com.zenriren.provincefubao.module.home;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.paradoxie.autoscrolltextview.VerticalTextview;
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.ScanImageActivity;
import com.zenriren.provincefubao.base.fragment.BaseFragment;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.callback.NetworkCallback;
import com.zenriren.provincefubao.city.CityPickerActivity;
import com.zenriren.provincefubao.city.model.City;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.boutique.BoutiqueJDActivity_;
import com.zenriren.provincefubao.module.boutique.GlobalSearchActivity;
import com.zenriren.provincefubao.module.boutique.JDNewPeopleActivity;
import com.zenriren.provincefubao.module.boutique.TaoBaoActivity;
import com.zenriren.provincefubao.module.home.adapter.BannerViewHolder2;
import com.zenriren.provincefubao.module.home.bean.QrCodeBean;
import com.zenriren.provincefubao.module.home.bean.WGroup;
import com.zenriren.provincefubao.module.home.bean.WGroup.Group;
import com.zenriren.provincefubao.module.home.bean.WHomeBannerBean;
import com.zenriren.provincefubao.module.home.bean.WHomeBannerBean.HomeBannerBean;
import com.zenriren.provincefubao.module.home.bean.WHomeClassiBean;
import com.zenriren.provincefubao.module.home.bean.WHomeClassiBean.HomeClassiBean;
import com.zenriren.provincefubao.module.home.bean.WHomeFubaoBean;
import com.zenriren.provincefubao.module.home.bean.WHomeFubaoBean.HomeFubao;
import com.zenriren.provincefubao.module.home.bean.WHomeIntegralBean;
import com.zenriren.provincefubao.module.home.bean.WHomeIntegralBean.HomeIntegralData;
import com.zenriren.provincefubao.module.home.bean.WHomeIntegralBean.HomeIntegralData.HomeIntegralList;
import com.zenriren.provincefubao.module.home.bean.WHomeNearbyBean;
import com.zenriren.provincefubao.module.home.bean.WHomeNearbyBean.HomeNearbyBean;
import com.zenriren.provincefubao.module.home.bean.WHomeNearbyBean.HomeNearbyBean.ShopService;
import com.zenriren.provincefubao.module.home.bean.WHomeSaleBean;
import com.zenriren.provincefubao.module.home.bean.WHomeSaleBean.HomeSaleBean;
import com.zenriren.provincefubao.module.home.bean.WMenus;
import com.zenriren.provincefubao.module.home.bean.WNoticeBean;
import com.zenriren.provincefubao.module.home.bean.WNoticeBean.NoticeBean;
import com.zenriren.provincefubao.module.home.classification.ClassiFicationActivity;
import com.zenriren.provincefubao.module.home.classification.MoreClassificationActivity;
import com.zenriren.provincefubao.module.home.fubao.FBGoodsDetailsActivity;
import com.zenriren.provincefubao.module.home.fubao.FubaoActivity;
import com.zenriren.provincefubao.module.home.integralmall.IntegralCommodityActivity;
import com.zenriren.provincefubao.module.home.integralmall.IntegralMallActivity;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.life.BusinessListActivity;
import com.zenriren.provincefubao.module.life.CopyBusinessRecommendActivity;
import com.zenriren.provincefubao.module.my.qiandao.QianDaoActivity;
import com.zenriren.provincefubao.module.nearby.NearbyBusinessCircleActivity;
import com.zenriren.provincefubao.module.nearby.SearchActivity;
import com.zenriren.provincefubao.module.nearby.bean.NearbyBusinessBean;
import com.zenriren.provincefubao.module.purchase.activity.GroupPurchaseDetailsActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPurchaseListActivity;
import com.zenriren.provincefubao.module.sale.SaleActivity;
import com.zenriren.provincefubao.module.sale.commoditydetails.SaleCommodityDetailsActivity;
import com.zenriren.provincefubao.offlinepay.OfflinePayActivity;
import com.zenriren.provincefubao.offlinepay.PartnerPayActivity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.BindingPhoneActivity;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.user.PhoneBindingSanFangActivity;
import com.zenriren.provincefubao.util.ActivityUtils;
import com.zenriren.provincefubao.util.AppInfo;
import com.zenriren.provincefubao.util.DensityUtil;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.WindowUtil;
import com.zenriren.provincefubao.view.CornerTransform;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.zenriren.provincefubao.view.pop.CustomPopupWindow;
import com.zenriren.provincefubao.vip.VipFlashActivity;
import com.zenriren.provincefubao.vip.VipFlashHomeActivity;
import com.zenriren.provincefubao.vip.VipVerificationActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.Logger;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.yanzhenjie.nohttp.rest.StringRequest;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements OnClickListener, OnLoadmoreListener, OnRefreshListener {
	/** 选择城市请求码 */
	private static final int REQUEST_CODE_PICK_CITY = 233;
	/** banner广告 */
	private ConvenientBanner banner;
	/** 快捷分类入口 */
	private RecyclerView classiList;
	/** 公告滚动条 */
	private VerticalTextview noticeScroll;
	/** 积分兑换列表 */
	private RecyclerView integralList;
	/** 特卖分类区 */
	private RecyclerView saleList;
	/** 附近商圈列表 */
	private RecyclerView nearbyList;
	/** 附近商圈分类 */
	private XTabLayout nearbyTabs;
	/** 加载页面 **/
	private LoadService loadService;
	/** 下拉刷新布局 */
	private SmartRefreshLayout refreshLayout;
	/** 商圈adapter */
	private CommonAdapter<HomeNearbyBean> nearbyAdapter;
	/** 排序类型 */
	private String sortType = "3";
	/** 分页,每页显示几项 */
	private int pageSize = 10;
	/** 当前第几页 */
	private int pageNo = 1;
	/**
	 * 商圈数据集合
	 */
	private ArrayList<HomeNearbyBean> nearbyItems = new ArrayList<>();
	/** 折扣格式化 */
	private DecimalFormat discountFormat;
	/** 价格格式化 */
	private DecimalFormat priceFormat;
	/** 扫码 */
	private ImageView scanImage;
	/** 全民JD */
	private ImageView jingdongImage;
	/** 公告消息 */
	private TextView noticeText;
	/** 绑定手机提示 */
	private LinearLayout bindingLayout;
	/** 会员数量 */
	private TextView memberCountText;
	/**
	 * Animated entry to the VIP screen; a menu entry with label 2 shows or hides it.
	 */
	private GifImageView vipImage;
	/** 首页大布局 用于显示搜索提示框 */
	private RelativeLayout homeLayout;
	/**
	 * Text of the binding prompt; refreshBindingPrompt and checkThirdPartyBinding show and hide it
	 * together with bindingLayout.
	 */
	private TextView bindingText;
	/**
	 * Shows the selected place: the county name when one is chosen, otherwise the city name. It is
	 * set from preferences, from the city picker and from the fallback code handled in loadNearby.
	 */
	private TextView cityText;
	/**
	 * Tapping it starts a one-shot device location that ends in the nearby business circle screen.
	 */
	private ImageView nearbyImage;
	private EditText searchEdit;
	/**
	 * Filled by loadFubao with the featured item's picture, which also gets a click listener to
	 * that item's detail page.
	 */
	private ImageView fubaoImage;
	/**
	 * Inflated once and kept across view re-creation, so onCreateView returns the same view and
	 * initView must tolerate running again on it.
	 */
	private View rootView;
	/**
	 * Counts nearby responses that brought a non-empty page. While it is still 0, a successful
	 * banner response triggers another loadNearby.
	 */
	private int loadedPages = 0;
	/**
	 * Gate for load-more. onLoadmore advances pageNo only while this is true and clears it at
	 * once. A decoded nearby response sets it back to true unless it reports an empty later page
	 * or code 1000001, and a failed request leaves it false.
	 */
	private boolean hasMore = true;
	/** 团购布局 */
	private LinearLayout groupBuyLayout;
	/**
	 * Created on the first clipboard prompt and reused afterwards; clipRunnable shows or dismisses
	 * it.
	 */
	private CustomPopupWindow searchPopup;

	/**
	 * Trimmed text of the first clipboard item, shown in the popup and passed to the global
	 * search; it is cleared once that search is launched.
	 */
	private String clipText;

	/**
	 * Content view of searchPopup, inflated together with it; its text and button listeners are
	 * set again on every show.
	 */
	private View popView;
	/**
	 * Fetched on each checkClipboard; the popup's dismiss listener uses it to overwrite the
	 * clipboard.
	 */
	private ClipboardManager clipboardManager;
	/**
	 * Horizontal list of up to four group-buy cards, given a new adapter by each group-buy
	 * response that has items.
	 */
	private RecyclerView groupBuyList;
	/** 是否打开团购 */
	private boolean groupBuyOpen = false;
	/** 快捷分类是否未加载 */
	private boolean classiPending = true;
	/**
	 * Selected city and county codes and the coordinates that go with them. They are sent to
	 * MainActivity.setCityInfo and passed to the category screens. An empty countyCode means no
	 * county is chosen, and the coordinates stay empty until a stored location is read.
	 */
	private String cityCode = "";
	private String countyCode = "";
	private String longitudeText = "";
	private String latitudeText = "";

	/**
	 * Section containers whose visibility the menu response sets from labels 5, 6 and 8.
	 */
	private LinearLayout saleLayout;
	private LinearLayout integralLayout;
	private LinearLayout fubaoLayout;
	/**
	 * banner request请求码
	 */
	private int bannerRequestId = 1;
	/**
	 * 快捷分类request请求码
	 */
	private int classiRequestId = 2;
	/**
	 * 公告消息通知request请求码
	 */
	private int noticeRequestId = 3;
	/**
	 * 积分兑换商品request请求码
	 */
	private int integralRequestId = 4;
	/**
	 * 特卖request请求码
	 */
	private int saleRequestId = 5;
	/**
	 * 附近商圈商品request请求码
	 */
	private int nearbyRequestId = 6;

	/** 二维码解析request请求码 */
	private int qrRequestId = 7;
	/**
	 * 扶宝request请求码
	 */
	private int fubaoRequestId = 8;
	/**
	 * 团购 request请求码
	 */
	private int groupRequestId = 8;

	/** banner请求是否重试 */
	private boolean bannerRetry = true;
	/** classi请求是否重试 */
	private boolean classiRetry = true;
	/** notice请求是否重试 */
	private boolean noticeRetry = true;
	/** integral请求是否重试 */
	private boolean integralRetry = true;
	/** sale请求是否重试 */
	private boolean saleRetry = true;
	/** group请求是否重试 */
	private boolean groupRetry = true;
	/** 菜单权限请求是否重试 */
	private boolean menuRetry = true;
	/** 延时弹出剪贴板搜索框 */
	private Handler handler = new Handler();

	/**
	 * Set true when the menu response enables label 7. loadGroupBuy only shows the section and
	 * sets groupBuyOpen while this is true, and a later label 7 with display 0 does not clear it.
	 */
	private boolean groupEnabled = false;
	/**
	 * Replaced by a new client on each tap of the nearby icon, before startLocation registers a
	 * listener on it and starts it.
	 */
	private LocationClient locationClient = null;
	/**
	 * Whether the last device fix succeeded; passed to the nearby circle screen together with
	 * coordinates that may instead come from geocoding the selected place.
	 */
	private boolean locationSuccess = true;
	/**
	 * Created in initGeoCoder. startLocation asks it to geocode the selected county or city when
	 * the device fix failed or lies elsewhere, and its listener continues toward the nearby circle
	 * screen.
	 */
	private GeoCoder geoCoder;
	/**
	 * Fields filled from the device fix or a geocode result for the nearby circle screen, separate
	 * from the selected-place fields above. municipalId is the fix's area code with its last two
	 * digits as 00, and countyId keeps its previous value when the fix reports a city-level code.
	 */
	private String locCity = "";
	private String municipalId = "";
	private String district = "";
	private String countyId = "";
	private String latitudeStr = "";
	private String longitudeStr = "";

	/**
	 * Category list handed to the nearby circle screen. It stays empty until searchNearbySuppliers
	 * fills it with two fixed entries followed by the server's categories, and later taps reuse
	 * it.
	 */
	private List<NearbyBusinessBean.NearbyType> nearbyTypes = new ArrayList<>();
	/**
	 * defaultClassaId is sent with the supplier search and selectedClassaId is passed as the
	 * chosen category. Both start at -1, the id given to the first fixed category entry.
	 */
	private String defaultClassaId = "-1";
	private String selectedClassaId = "-1";
	/**
	 * Set on each tap of the nearby icon and cleared once a screen opens from a device fix or a
	 * geocode result, or once the supplier search replies. A successful fix only acts while it is
	 * true.
	 */
	private boolean locating = false;
	/**
	 * A code,name pair split from the location_city preference: index 0 is the city code and index
	 * 1 the city name.
	 */
	private String[] locationParts;
	private String cityName;
	/** 区县信息 */
	private String countyName;

	/**
	 * Inflates the layout only the first time; later calls return the cached rootView, which keeps
	 * its state, such as the tabs added in initView.
	 */
	@Override
	public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.fragment_main_home, container, false);
		}

		return rootView;
	}

	/**
	 * Runs initView and then setupData once the host activity exists, because both cast
	 * getActivity() to MainActivity and send requests through it. Both run again whenever the view
	 * is re-created.
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView();
		setupData();
	}

	/** 初始化View */
	@Override
	protected void initView() {
		// Registration is guarded because this method can run again on the same instance;
		// onDestroy unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// 价格格式化类
		priceFormat = new DecimalFormat("0.00");
		// 折扣格式化类
		discountFormat = new DecimalFormat("0.0");

		cityText = (TextView) rootView.findViewById(R.id.tv_home_city);
		searchEdit = (EditText) rootView.findViewById(R.id.et_home_search);
		nearbyImage = (ImageView) rootView.findViewById(R.id.iv_nearby);
		scanImage = (ImageView) rootView.findViewById(R.id.iv_home_scan);

		cityText.setOnClickListener(this);
		searchEdit.setOnClickListener(this);

		nearbyImage.setOnClickListener(this);
		scanImage.setOnClickListener(this);
		/** 轮播图 */
		banner = (ConvenientBanner) rootView.findViewById(R.id.convenientbanner);

		/** 快捷分类 */
		classiList = (RecyclerView) rootView.findViewById(R.id.rv_home_classification);

		/** 公告栏 */
		noticeScroll = (VerticalTextview) rootView.findViewById(R.id.tv_notice);
		noticeScroll.setOnClickListener(this);
		// 设置字体大小
		noticeScroll.setText(13f, 13, Color.parseColor("#323232"));
		// 设置停留时间
		noticeScroll.setTextStillTime(3000);
		// 设置动画时间
		noticeScroll.setAnimTime(300);
		rootView.findViewById(R.id.ll_home_notice).setOnClickListener(this);
		rootView.findViewById(R.id.iv_home_notice).setOnClickListener(this);
		rootView.findViewById(R.id.tv_home_intergral_all).setOnClickListener(this);
		/** 积分兑换 */
		integralList = (RecyclerView) rootView.findViewById(R.id.rv_home_intergral);
		// Two columns, with nested scrolling off so that the outer refresh layout scrolls the
		// whole page.
		integralList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
		integralList.setNestedScrollingEnabled(false);

		rootView.findViewById(R.id.tv_home_more).setOnClickListener(this);

		/** 特卖 */
		saleList = (RecyclerView) rootView.findViewById(R.id.rv_home_sale);
		saleList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

		/** 附近商圈 */
		nearbyTabs = (XTabLayout) rootView.findViewById(R.id.tab_home_nearby);
		// Tabs are added only once because the cached rootView keeps them. The tab order maps to
		// sortType in setupData: tab 0 gives 3, tab 1 gives 1 and tab 2 gives 2.
		if (nearbyTabs.getTabCount() == 0) {
			nearbyTabs.addTab(nearbyTabs.newTab().setText("距离最近"));
			nearbyTabs.addTab(nearbyTabs.newTab().setText("综合排序"));
			nearbyTabs.addTab(nearbyTabs.newTab().setText("销量最高"));
		}
		nearbyList = (RecyclerView) rootView.findViewById(R.id.rv_home_nearby);
		nearbyList.setLayoutManager(new MyLinearLayoutManager(getActivity()));
		nearbyList.setNestedScrollingEnabled(false);
		refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
		refreshLayout.setEnableRefresh(true);
		refreshLayout.setOnRefreshListener(this);
		refreshLayout.setOnLoadmoreListener(this);

		// LoadSir wraps the refresh layout and starts on the loading view, and loadMenus later
		// switches it to the success, error or network view. Tapping those views reloads the same
		// sections as onRefresh and asks MainActivity to locate again.
		loadService = new LoadSir.Builder().addCallback(new LoadingCallback()).addCallback(new EmptyCallback())
				.addCallback(new ErrorCallback()).addCallback(new NetworkCallback())
				.setDefaultCallback(LoadingCallback.class).build().register(refreshLayout, new Callback.OnReloadListener() {

					@Override
					public void onReload(View v) {
						loadService.showCallback(LoadingCallback.class);

						loadMenus();
						Glide.with(getActivity())
								.load("https://static.example/ftp2/AppAndWechatWelcomePageImg/jdbannericon.png")
								.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(jingdongImage);
						((MainActivity) getActivity()).relocate();
						loadClassi();

						loadNotice();
						loadMenus();
						sortType = "3";
						pageNo = 1;
						nearbyTabs.getTabAt(0).select();
						loadNearby();

					}
				});

		// With no stored longitude, the place comes from default_city, a code,name pair: for
		// example C1,CityA gives cityCode C1 and the label CityA. The value must contain a comma,
		// or indexing [1] throws. Otherwise location_city, falling back to default_city, gives the
		// city, and a stored select_county pair, when present, overrides the label and the county
		// code.
		if (TextUtils.isEmpty(MyApplication.prefs.getString("longitude", ""))) {
			String[] default_cit = MyApplication.prefs.getString("default_city", "").split(",");
			cityText.setText(default_cit[1]);
			cityName = default_cit[1];
			cityCode = default_cit[0];
			((MainActivity) getActivity()).setCityInfo(cityName, cityCode, countyName, countyCode, longitudeText,
					latitudeText);
		} else {
			locationParts = MyApplication.prefs
					.getString("location_city", MyApplication.prefs.getString("default_city", "")).split(",");
			cityText.setText(locationParts[1]);
			String[] county = MyApplication.prefs.getString("select_county", "").split(",");
			if (county != null && county.length > 1) {
				cityText.setText(county[1]);
				countyCode = county[0];
			}
			cityName = locationParts[1];
			cityCode = locationParts[0];
			// Coordinates are copied only in this branch, so they stay empty when no location was
			// ever stored.
			longitudeText = MyApplication.prefs.getString("longitude", "");
			latitudeText = MyApplication.prefs.getString("latitude", "");
			((MainActivity) getActivity()).setCityInfo(cityName, cityCode, countyName, countyCode, longitudeText,
					latitudeText);
		}

		memberCountText = (TextView) rootView.findViewById(R.id.tv_membercount);

		/** 首页大布局 */
		homeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_home);

		rootView.findViewById(R.id.ll_home_fubao).setOnClickListener(this);
		fubaoImage = (ImageView) rootView.findViewById(R.id.iv_home_fubao);
		rootView.findViewById(R.id.ll_home_vip).setOnClickListener(this);

		noticeText = (TextView) rootView.findViewById(R.id.tv_gonggao);
		noticeText.setOnClickListener(this);

		jingdongImage = (ImageView) rootView.findViewById(R.id.iv_jingdong);
		jingdongImage.setOnClickListener(this);
		// Loaded with memory and disk caching off, so the entry image is fetched again on each
		// setup, refresh and reload.
		Glide.with(getActivity()).load("https://static.example/ftp2/AppAndWechatWelcomePageImg/jdbannericon.png")
				.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(jingdongImage);

		vipImage = (GifImageView) rootView.findViewById(R.id.iv_vip);
		vipImage.setOnClickListener(this);

		bindingLayout = (LinearLayout) rootView.findViewById(R.id.ll_binding);
		bindingText = (TextView) rootView.findViewById(R.id.tv_bangdingphone);
		// Called here and again on resume and when the fragment becomes visible, since the login
		// state can change in between.
		refreshBindingPrompt();

		rootView.findViewById(R.id.iv_home_qd).setOnClickListener(this);
		rootView.findViewById(R.id.iv_jdnewspeople).setOnClickListener(this);
		/** 团购 */
		rootView.findViewById(R.id.tv_home_tuangou).setOnClickListener(this);
		groupBuyList = (RecyclerView) rootView.findViewById(R.id.rv_home_tuangou);
		groupBuyList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

		saleLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_sale);
		integralLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_ntergral);
		groupBuyLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_tuangou);
		fubaoLayout = (LinearLayout) rootView.findViewById(R.id.ll_home_fubao);

	}

	/*** 初始化数据 */
	private void setupData() {

		// The geocoder listener must exist before any tap on the nearby icon. The section requests
		// are fired together, their responses arrive independently and are matched by request id.
		initGeoCoder();
		loadMenus();
		loadClassi();
		loadNotice();
		loadNearby();
		// Every tab change restarts paging at page 1 with the sort code for that tab and reloads,
		// so the next non-empty page replaces the list.
		nearbyTabs.setOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(XTabLayout.Tab tab) {
				switch (tab.getPosition()) {
				case 0:
					pageNo = 1;
					sortType = "3";
					break;
				case 1:
					pageNo = 1;
					sortType = "1";
					break;
				case 2:
					pageNo = 1;
					sortType = "2";
					break;
				}
				loadNearby();
			}

			@Override
			public void onTabUnselected(XTabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(XTabLayout.Tab tab) {

			}
		});
	}

	/*** 获取菜单权限 */
	private void loadMenus() {
		// 获取权限
		GsonRequest<WMenus> requestMenu = new GsonRequest<>(
				"https://api.example/shop-app/app/v1/get/menu/indexMenus", RequestMethod.POST, WMenus.class);
		requestMenu.setConnectTimeout(5000);
		// menuRetry stays true until a response brings a non-empty menu list, so two retries are
		// requested only until the first successful load.
		if (menuRetry) {
			requestMenu.setRetryCount(2);
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("forum", "1");
		// The concatenation turns the version name into text; a null version name is sent as the
		// text null.
		map.put("maxEdition", (AppInfo.queryVersionName()) + "");

		// The request goes through the host activity, so it is skipped while the fragment is
		// detached.
		if (getActivity() != null) {

			((MainActivity) getActivity()).request(0, requestMenu, map, new HttpCallback<WMenus>() {
				@Override
				public void onSucceed(int what, Response<WMenus> response) {
					// Any decoded response first shows the page content. A missing or empty menu
					// list then switches to the error view, and a failed request switches to the
					// network view.
					loadService.showSuccess();
					WMenus homeMenuBean = response.get();
					if (homeMenuBean != null) {
						ArrayList<WMenus.Menus> menusList = homeMenuBean.data;
						if (menusList != null && menusList.size() > 0) {
							menuRetry = false;
							for (int i = 0; i < menusList.size(); i++) {
								WMenus.Menus menus = menusList.get(i);
								// Each entry toggles one section by labelId: isDisplay 1 shows the
								// section and starts its load, 0 hides it, and any other value
								// leaves it unchanged. Labels 3 and 4 change nothing, and unknown
								// labels are ignored.
								switch (menus.labelId) {
								case 1:// 轮播图
									if (1 == menus.isDisplay) {
										banner.setVisibility(View.VISIBLE);
										// 显示轮播图
										loadBanner();

									} else if (0 == menus.isDisplay) {
										banner.setVisibility(View.GONE);
									}
									break;
								case 2:
									if (1 == menus.isDisplay) {
										vipImage.setVisibility(View.VISIBLE);
										// 显示vip
									} else if (0 == menus.isDisplay) {
										vipImage.setVisibility(View.GONE);
									}
									break;
								case 3:
									if (1 == menus.isDisplay) {
									} else if (0 == menus.isDisplay) {
									}
									break;
								case 4:
									if (1 == menus.isDisplay) {
									} else if (0 == menus.isDisplay) {

									}
									break;
								case 5:
									if (1 == menus.isDisplay) {
										// 显示特卖列表
										saleLayout.setVisibility(View.VISIBLE);
										loadSale();
									} else if (0 == menus.isDisplay) {
										saleLayout.setVisibility(View.GONE);
									}
									break;
								case 6:
									if (1 == menus.isDisplay) {
										// 显示积分兑换
										integralLayout.setVisibility(View.VISIBLE);
										loadIntegral();
									} else if (0 == menus.isDisplay) {
										integralLayout.setVisibility(View.GONE);
									}
									break;
								case 7:
									if (1 == menus.isDisplay) {
										// 开启团购 显示
										groupEnabled = true;
										loadGroupBuy(1);
									} else if (0 == menus.isDisplay) {
										groupBuyLayout.setVisibility(View.GONE);
									}
									break;
								case 8:
									if (1 == menus.isDisplay) {
										// 开启扶宝 显示
										fubaoLayout.setVisibility(View.VISIBLE);
										loadFubao();

									} else if (0 == menus.isDisplay) {
										fubaoLayout.setVisibility(View.GONE);
									}
									break;
								}
							}
						}
						// 数组为空
						else {
							loadService.showCallback(ErrorCallback.class);
						}
					}
					// 为空
					else {
						loadService.showCallback(ErrorCallback.class);
					}
				}

				@Override
				public void onFailed(int what, Response<WMenus> response) {
					loadService.showCallback(NetworkCallback.class);
				}
			}, true, false);
		}
	}

	/*** 团购 */
	private void loadGroupBuy(final int tag) {
		// Fetches the first four group-buy items by overall sort for the selected city, or for a
		// fixed default city code when none is set. groupBuyOpen is reset on every response and
		// set again only when items exist and groupEnabled is true. The section button, each card
		// button and category type 11 all check it before opening group-buy screens.
		GsonRequest<WGroup> requestGroup = new GsonRequest<>(
				"https://api.example/shop-app/app/v1/md/lifeservice/listTuanGouLifeNorms", RequestMethod.POST,
				WGroup.class);
		requestGroup.setConnectTimeout(5000);
		if (groupRetry) {
			requestGroup.setRetryCount(2);
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("PageSize", "4");
		map.put("PageNo", "1");
		map.put("sortType", "synthesize");
		if (TextUtils.isEmpty(cityCode)) {
			map.put("municipalId", "610100");
		} else
			map.put("municipalId", cityCode);
		if (getActivity() != null) {

			((MainActivity) getActivity()).request(groupRequestId, requestGroup, map, new HttpCallback<WGroup>() {
				@Override
				public void onSucceed(int what, Response<WGroup> response) {

					// Responses that carry another request id are ignored.
					if (groupRequestId == what) {
						groupBuyOpen = false;
						WGroup homeGroupBean = response.get();
						if (homeGroupBean != null) {
							final ArrayList<Group> groupList = homeGroupBean.data;
							if (groupList != null && groupList.size() > 0 && groupEnabled) {
								groupBuyLayout.setVisibility(View.VISIBLE);
								groupBuyOpen = true;
								CommonAdapter<Group> tuangouAdapter = new CommonAdapter<Group>(getActivity(),
										R.layout.item_home_tuangou, groupList) {
									@Override
									protected void convert(ViewHolder holder, final Group item, int position) {
										bindGroup(holder, item, position);
									}

									protected void bindGroup(ViewHolder holder, final Group item, int position) {
										LinearLayout ll = (LinearLayout) holder.getView(R.id.ll_home_tuangou);

										// Positions 0 to 3 each get their own background, matching
										// the page size of four; no background is set here for
										// later positions.
										if (position == 0) {
											ll.setBackgroundResource(R.drawable.shape_home_tuangou2);
										} else if (position == 1) {
											ll.setBackgroundResource(R.drawable.shape_home_tuangou3);

										} else if (position == 2) {
											ll.setBackgroundResource(R.drawable.shape_home_tuangou4);

										} else if (position == 3) {
											ll.setBackgroundResource(R.drawable.shape_home_tuangou5);

										}
										((TextView) holder.getView(R.id.tv_title)).setText(item.normsName);

										((TextView) holder.getView(R.id.tv_price))
												.setText("价格: ¥" + priceFormat.format(item.newPrice));
										// The plain load is followed by a second load of the same
										// URL with a 9dp rounded-corner transform into the same
										// view, and that second request replaces the first for the
										// view.
										Glide.with(getActivity()).load(item.normsPicture)
										.into((ImageView) holder.getView(R.id.iv_home_tuangou));
										// 设置圆角
										CornerTransform transformation = new CornerTransform(getActivity(),
												DensityUtil.dip2px(getActivity(), 9));
										transformation.setExcludedCorners(false, false, false, false);
										Glide.with(getActivity()).load(item.normsPicture).asBitmap()
										.skipMemoryCache(true).transform(transformation)
										.into((ImageView) holder.getView(R.id.iv_home_tuangou));
										holder.getView(R.id.tv_more).setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												// Checked at tap time, so if a later response clears
												// groupBuyOpen, the card only shows a notice toast.
												if (groupBuyOpen) {
													Intent intent = new Intent(getActivity(),
															GroupPurchaseDetailsActivity.class);
													intent.putExtra("id", item.id);
													intent.putExtra("supplierId", item.supplierId);
													startActivity(intent);
												} else {
													ToastUtil.showShortToast(getActivity(), "本地区暂未开通团购服务");
												}
											}
										});
									}

								};
								groupBuyList.setAdapter(tuangouAdapter);
							} else {
								groupBuyLayout.setVisibility(View.GONE);
							}
						} else {
							groupBuyLayout.setVisibility(View.GONE);
						}
					}
				}

				@Override
				public void onFailed(int what, Response<WGroup> response) {

				}
			}, true, false);
		}
	}

	/*** 加载扶宝板块 */
	private void loadFubao() {
		// Loads the single featured item for its section; its picture is shown, and tapping it
		// opens the detail screen with the item's goodsNo. Retries depend on saleRetry, which
		// loadSale clears after its first non-empty result.
		GsonRequest<WHomeFubaoBean> requestClassi = new GsonRequest<>(
				"https://api.example/shop-app/app/v1/fubao/homePage", RequestMethod.POST, WHomeFubaoBean.class);
		requestClassi.setConnectTimeout(5000);
		if (saleRetry) {
			requestClassi.setRetryCount(2);
		}
		if (getActivity() != null) {

			((MainActivity) getActivity()).request(fubaoRequestId, requestClassi, new HttpCallback<WHomeFubaoBean>() {
				@Override
				public void onSucceed(int what, Response<WHomeFubaoBean> response) {

					if (fubaoRequestId == what) {
						WHomeFubaoBean homeClassiBean = response.get();
						if (homeClassiBean != null) {
							final HomeFubao data = homeClassiBean.data;
							if (data != null) {
								Glide.with(getActivity()).load(data.mainPicture).into(fubaoImage);
								fubaoImage.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										Intent intent = new Intent(getActivity(), FBGoodsDetailsActivity.class);
										intent.putExtra("fbgoods_id", data.goodsNo);
										startActivity(intent);
									}
								});
							}
						}
					}
				}
				@Override
				public void onFailed(int what, Response<WHomeFubaoBean> response) {

				}
			}, true, false);
		}
	}

	private void clearClassi() {
	}

	@Subscribe
	public void showCityName(String name) {
		if ("refresh_location_result_show".equals(name)) {
			locationParts = MyApplication.prefs
					.getString("location_city", MyApplication.prefs.getString("default_city", "")).split(",");
			if (locationParts != null && locationParts.length > 1) {
				cityText.setText(locationParts[1]);
				cityName = locationParts[1];
				cityCode = locationParts[0];
				loadClassi();
			}
			String[] county = MyApplication.prefs.getString("select_county", "").split(",");
			if (county != null && county.length > 1) {
				cityText.setText(county[1]);
				countyCode = county[0];
			}
			longitudeText = MyApplication.prefs.getString("longitude", "");
			latitudeText = MyApplication.prefs.getString("latitude", "");
			pageNo = 1;
			sortType = "3";
			((MainActivity) getActivity()).setCityInfo(cityName, cityCode, countyName, countyCode, longitudeText,
					latitudeText);
			loadBanner();
			loadNearby();
		}
	}

	/**
	 * 附近商圈商品网络请求
	 */
	private void loadNearby() {
		// Requests one page of nearby shops for the selected city and county, with the stored
		// coordinates or fixed defaults, a page size of 10, pageNo and sortType. A non-empty page
		// 1 replaces nearbyItems, later pages append to it, and showNearbyList redraws. An empty
		// page after the first ends paging, and both a response and a failure close the refresh
		// and load-more indicators.
		GsonRequest<WHomeNearbyBean> request = new GsonRequest<WHomeNearbyBean>(
				"https://api.example/shop-app/app/v1/md/get/shop/findAllShopByOAndArea", RequestMethod.POST,
				WHomeNearbyBean.class);
		// Unlike the other section requests, this one always asks for two retries and sets no
		// connect timeout here.
		request.setRetryCount(2);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("municipalId", cityCode);
		map.put("countyId", countyCode);

		/** 加入经纬度定位 */
		if ((!TextUtils.isEmpty(MyApplication.prefs.getString("longitude", "")))) {
			map.put("longitude", MyApplication.prefs.getString("longitude", ""));
		} else {
			// 未定位时使用默认经纬度
			map.put("longitude", "108.945798");
		}

		if ((!TextUtils.isEmpty(MyApplication.prefs.getString("latitude", "")))) {
			map.put("latitude", MyApplication.prefs.getString("latitude", ""));
		} else {
			map.put("latitude", "34.32154");
		}
		map.put("PageSize", pageSize + "");
		map.put("PageNo", pageNo + "");
		map.put("type", sortType);
		if (getActivity() != null) {

			((MainActivity) getActivity()).request(nearbyRequestId, request, map, new HttpCallback<WHomeNearbyBean>() {
				@Override
				public void onSucceed(int what, Response<WHomeNearbyBean> response) {

					if (nearbyRequestId == what) {
						// The indicators are finished only while the layout is on screen.
						if (refreshLayout.isShown()) {
							refreshLayout.finishLoadmore();
							refreshLayout.finishRefresh();// 隐藏刷新布局
						}
						WHomeNearbyBean homeNearbyBusinessBean = response.get();
						if (homeNearbyBusinessBean != null) {
							// Reset on every decoded response; the branches below clear it again
							// for an empty later page or for code 1000001.
							hasMore = true;
							// Code 1000011 makes the list fall back to a fixed default city. The
							// label, cityCode and countyCode are reset and paging restarts at page
							// 1 before the page is stored, so its data replaces the list. The same
							// code is handled again further down to set cityName, store a fixed
							// adcode and reload the banner.
							if ("1000011".equals(homeNearbyBusinessBean.code)) {
								ToastUtil.showShortToast(getActivity(), homeNearbyBusinessBean.message);
								cityText.setText("西安");
								cityCode = "610100";
								countyCode = "";
								pageNo = 1;
								((MainActivity) getActivity()).setCityInfo(cityName, cityCode, countyName,
										countyCode, longitudeText, latitudeText);

								ArrayList<HomeNearbyBean> homeNearbyList = homeNearbyBusinessBean.getData();
								if (homeNearbyList != null && homeNearbyList.size() > 0) {
									loadedPages += 1;
									// Example: on page 1 with 10 items already shown, the list is
									// cleared and refilled with the new 10; on page 2 the new 10
									// are appended, giving 20.
									if (pageNo == 1) {
										if (nearbyItems.size() > 0) {
											// 搜索结果清空,重新填入数据
											nearbyItems.clear();
										}
									}
									nearbyItems.addAll(homeNearbyList);
									showNearbyList();
								} else {
									if (pageNo > 1) {
										hasMore = false;
									}
								}
							} else {
								ArrayList<HomeNearbyBean> homeNearbyList = homeNearbyBusinessBean.getData();
								if (homeNearbyList != null && homeNearbyList.size() > 0) {
									loadedPages += 1;
									if (pageNo == 1) {
										if (nearbyItems.size() > 0) {
											// 搜索结果清空,重新填入数据
											nearbyItems.clear();
										}
									}
									nearbyItems.addAll(homeNearbyList);
									showNearbyList();
								} else {
									if (pageNo > 1) {
										hasMore = false;
									}
								}
							}

						}
						if (homeNearbyBusinessBean != null) {
							// Code 1000001 on a later page ends paging with the server's message.
							// On page 1, the message is shown and paging ends only when no
							// selected-place longitude is set.
							if ("1000001".equals(homeNearbyBusinessBean.code) && pageNo > 1) {
								ToastUtil.showShortToast(getActivity(), homeNearbyBusinessBean.errorMessage);
								hasMore = false;
							} else if ("1000001".equals(homeNearbyBusinessBean.code) && pageNo == 1) {
								if (TextUtils.isEmpty(longitudeText)) {
									ToastUtil.showShortToast(getActivity(), homeNearbyBusinessBean.errorMessage);
									hasMore = false;
								}
							}

							if ("1000011".equals(homeNearbyBusinessBean.code)) {
								ToastUtil.showShortToast(getActivity(), homeNearbyBusinessBean.message);
								cityCode = "610100";
								cityName = "西安";
								cityText.setText("西安");
								// The banner request reads adcode from preferences, so it is
								// stored before loadBanner runs.
								MyApplication.prefs.putString("adcode", "610101");
								loadBanner();
								((MainActivity) getActivity()).setCityInfo(cityName, cityCode, countyName, countyCode,
										longitudeText, latitudeText);
							}
						}

					}
				}

				@Override
				public void onFailed(int what, Response<WHomeNearbyBean> response) {
					// A failed page also stops load-more from advancing. pageNo stays where it
					// was, so the next pull asks for the same page again.
					if (refreshLayout.isShown()) {
						refreshLayout.finishLoadmore();
						refreshLayout.finishRefresh();// 隐藏刷新布局
					}
					hasMore = false;
				}
			}, true, false);
		}
	}

	/**
	 * 显示附近商圈列表
	 */
	private void showNearbyList() {

		// The adapter is built once over nearbyItems; later calls only notify it after loadNearby
		// has changed that list.
		if (nearbyAdapter == null) {
			nearbyAdapter = new CommonAdapter<HomeNearbyBean>(getActivity(), R.layout.item_home_nearby, nearbyItems) {
				@Override
				protected void convert(ViewHolder holder, final HomeNearbyBean item, int position) {
					bindNearby(holder, item, position);
				}

				protected void bindNearby(ViewHolder holder, final HomeNearbyBean item, int position) {

					Glide.with(getActivity()).load(item.getBackgroundimage())
					.override(150, 110).centerCrop()
					.placeholder(R.mipmap.life_no_pic)
					.into((ImageView) holder.getView(R.id.iv_ite_home_nearby));
					((TextView) holder.getView(R.id.tv_ite_home_nearby_title)).setText(item.getSupplierName());
					((RatingBar) holder.getView(R.id.rt_home_nearby)).setRating(item.getScore());
					((TextView) holder.getView(R.id.tv_item_home_nearby_discount))
					.setText(discountFormat.format(item.getConsumptionDiscount() * 10.0) + " 折");
					((TextView) holder.getView(R.id.tv_item_home_nearby_address))
					.setText(item.getSupplierAddress());

					TextView dis = (TextView) holder.getView(R.id.tv_item_home_nearby_distance);
					// The distance label is hidden when the item has no distance text.
					if (TextUtils.isEmpty(item.getDis())) {
						dis.setVisibility(View.GONE);
					} else {
						dis.setVisibility(View.VISIBLE);
						dis.setText(item.getDis() + "");

					}

					holder.getConvertView().setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), BusinessDetailCopyActivity.class);
							intent.putExtra("supplierId", item.getSupplierId());
							intent.putExtra("shareimgurl", item.getBackgroundimage());// 分享的图片
							startActivity(intent);

						}
					});

					// 商家服务图标
					Glide.clear((ImageView) holder.getView(R.id.iv_home_wife));
					Glide.clear((ImageView) holder.getView(R.id.iv_home_p));
					Glide.clear((ImageView) holder.getView(R.id.iv_home_hw));
					if (item.getShopsupplierServiceApp() != null) {
						ArrayList<ShopService> list = item.getShopsupplierServiceApp();

						if (list.size() > 0) {
							Glide.with(getActivity()).load(list.get(0).imgUrl).signature(new StringSignature("" + list.get(0).time))
							.into((ImageView) holder.getView(R.id.iv_home_wife));
						}

						if (list.size() > 1) {
							Glide.with(getActivity()).load(list.get(1).imgUrl).signature(new StringSignature("" + list.get(1).time))
							.into((ImageView) holder.getView(R.id.iv_home_p));
						}

						if (list.size() > 2) {
							Glide.with(getActivity()).load(list.get(2).imgUrl).signature(new StringSignature("" + list.get(2).time))
							.into((ImageView) holder.getView(R.id.iv_home_hw));
						}
					}

				}
			};
			// The first non-empty page installs the adapter; every later page only refreshes it.
			nearbyList.setAdapter(nearbyAdapter);
		} else {
			nearbyAdapter.notifyDataSetChanged();
		}
	}

	/***
	 * 加载热门特卖
	 */
	private void loadSale() {
		// Fetches four sale items with fixed sort and filter parameters and shows them in the
		// horizontal list. saleRetry is cleared after the first non-empty result, which also stops
		// retries in loadFubao. An empty list or a failure leaves any adapter already set in
		// place.
		GsonRequest<WHomeSaleBean> requestLearn = new GsonRequest<>(
				"https://api.example/shop-app/app/v2/md/special/salelist", RequestMethod.POST, WHomeSaleBean.class);
		requestLearn.setConnectTimeout(5000);
		if (saleRetry) {
			requestLearn.setRetryCount(2);
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("PageSize", "4");
		map.put("PageNo", "1");
		map.put("sortName", "sort");
		map.put("screenId", "-1");
		map.put("screenTypeId", "-1");
		if (getActivity() != null) {

			((MainActivity) getActivity()).request(saleRequestId, requestLearn, map, new HttpCallback<WHomeSaleBean>() {
				@Override
				public void onSucceed(int what, Response<WHomeSaleBean> response) {

					if (saleRequestId == what) {
						WHomeSaleBean homeLearnBean = response.get();
						if (homeLearnBean != null) {
							ArrayList<HomeSaleBean> items = homeLearnBean.getData();
							if (items != null && items.size() > 0) {
								saleRetry = false;
								// 为特卖设置适配器
								CommonAdapter<HomeSaleBean> saleAdapter = new CommonAdapter<HomeSaleBean>(getActivity(),
										R.layout.item_home_sale, items) {
									@Override
									protected void convert(ViewHolder holder, final HomeSaleBean item, int position) {
										bindSale(holder, item, position);
									}

									protected void bindSale(ViewHolder holder, final HomeSaleBean item, int position) {
										Glide.with(getActivity()).load(item.getMainPicture())
												.into((ImageView) holder.getView(R.id.iv_item_home_sale));

										((TextView) holder.getView(R.id.tv_item_homesale_name)).setText(item.getGoodsName());

										((TextView) holder.getView(R.id.tv_item_homesale_price))
												.setText("¥" + priceFormat.format(item.getSalePrice()));

										// The VIP saving line appears only for a positive
										// difference: 3.5 shows VIP 减 ¥3.50. INVISIBLE rather than
										// GONE keeps the line's space in the card.
										double priceDifferences = item.getPriceDifferences();
										TextView vipTv = ((TextView) holder.getView(R.id.tv_vipprice));

										if (priceDifferences > 0) {
											vipTv.setVisibility(View.VISIBLE);
											vipTv.setText("VIP 减 ¥" + priceFormat.format(priceDifferences));
										} else {
											vipTv.setVisibility(View.INVISIBLE);
										}

										((TextView) holder.getView(R.id.tv_oldprice))
												.setText("¥" + priceFormat.format(item.getOldPrice()));
										((TextView) holder.getView(R.id.tv_oldprice)).getPaint()
												.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

										holder.getConvertView().setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(getActivity(),
														SaleCommodityDetailsActivity.class);
												intent.putExtra("sale_goods_id", item.getId());
												intent.putExtra("imgurl", item.getMainPicture());
												startActivity(intent);
											}
										});

									}
								};
								saleList.setAdapter(saleAdapter);
							}
						}
					}
				}

				@Override
				public void onFailed(int what, Response<WHomeSaleBean> response) {

				}
			}, true, false);
		}
	}

	/**
	 * 加载首页的热门兑换信息
	 */
	private void loadIntegral() {
		// Loads the home points-exchange items and shows them two per row. integralRetry clears as
		// soon as the data object exists, even when its list is empty. An empty or missing list
		// leaves the grid as it was.
		GsonRequest<WHomeIntegralBean> requestHomeIntegral;

		requestHomeIntegral = new GsonRequest<>("https://api.example/shop-app/app/v1/get/jf/product",
				RequestMethod.POST, WHomeIntegralBean.class);
		requestHomeIntegral.setConnectTimeout(5000);
		if (integralRetry) {
			requestHomeIntegral.setRetryCount(2);
		}
		if (getActivity() != null) {

			((MainActivity) getActivity()).request(integralRequestId, requestHomeIntegral, new HttpCallback<WHomeIntegralBean>() {
				@Override
				public void onSucceed(int what, Response<WHomeIntegralBean> response) {

					if (integralRequestId == what) {
						WHomeIntegralBean integralHomeIntegral = response.get();
						if (integralHomeIntegral != null) {
							// 拿到集合数据,对集合中的数据分别进行解析
							HomeIntegralData HomeIntegralDatas = integralHomeIntegral
									.getData();
							if (HomeIntegralDatas != null) {
								integralRetry = false;
								ArrayList<HomeIntegralList> datas = HomeIntegralDatas.getList();
								if (datas != null && datas.size() > 0) {
									// 设置适配器 为首页中的RecyclerView进行适配
									CommonAdapter<HomeIntegralList> integralAdapter = new CommonAdapter<HomeIntegralList>(
											getActivity(), R.layout.item_home_integral, datas) {
										@Override
										protected void convert(ViewHolder holder, HomeIntegralList item, int position) {
											bindIntegral(holder, item, position);
										}

										protected void bindIntegral(ViewHolder holder,
												final HomeIntegralList integralItem, int position) {

											LinearLayout ll = (LinearLayout) holder.getView(R.id.ll_home_integral);
											// Positions 0 to 3 get their own background colors; no
											// color is set here for later positions.
											if (position == 0) {
												ll.setBackgroundColor(getActivity().getResources().getColor(R.color._fff9f9));
											} else if (position == 1) {
												ll.setBackgroundColor(getActivity().getResources().getColor(R.color._faf6f5));

											} else if (position == 2) {
												ll.setBackgroundColor(getActivity().getResources().getColor(R.color._f3f7f8));

											} else if (position == 3) {
												ll.setBackgroundColor(getActivity().getResources().getColor(R.color._f7f8f3));
											}
											// 显示商品名称
											((TextView) holder.getView(R.id.tv_goodsname))
													.setText((integralItem.getGoodsName()));

											// 显示所需积分
											((TextView) holder.getView(R.id.tv_goodsprice)).setText(
													integralItem.getIntegral() + " 积分");
											Glide.with(getActivity()).load(integralItem.getMainPicture()).into((ImageView) holder.getView(R.id.iv_goods));

											holder.getConvertView().setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(getActivity(),
															IntegralCommodityActivity.class);
													intent.putExtra("goods_id", integralItem.getGoodId());
													intent.putExtra("imgurl", integralItem.getMainPicture());
													startActivity(intent);
												}
											});
										}
									};
									integralList.setAdapter(integralAdapter);
								}
							}
						}
					}
				}

				@Override
				public void onFailed(int what, Response<WHomeIntegralBean> response) {

				}
			}, true, false);
		}
	}

	/**
	 * 加载首页通知公告信息
	 */
	private void loadNotice() {
		// Requests the first ten notices of type 0. The notice text stays visible only when the
		// response brings at least one item, and it is hidden on an empty result or a failure.
		// noticeRetry clears after the first non-empty result.
		GsonRequest<WNoticeBean> request = new GsonRequest<>(
				"https://api.example/shop-app/app/v1/md/get/notice/info", RequestMethod.POST, WNoticeBean.class);
		request.setConnectTimeout(5000);
		if (noticeRetry) {
			request.setRetryCount(2);
		}
		HashMap<String, String> map = new HashMap<>();
		map.put("PageSize", "10");
		map.put("PageNo", "1");
		map.put("type", "0");
		if (getActivity() != null) {

			((MainActivity) getActivity()).request(noticeRequestId, request, map, new HttpCallback<WNoticeBean>() {
				@Override
				public void onSucceed(int what, Response<WNoticeBean> response) {

					if (noticeRequestId == what) {
						WNoticeBean noticeBean = response.get();
						if (noticeBean != null) {
							ArrayList<NoticeBean> noticeItems = noticeBean.getData();
							if (noticeItems != null && noticeItems.size() > 0) {
								noticeText.setVisibility(View.VISIBLE);
								noticeRetry = false;
								ArrayList<String> noticeList = new ArrayList<>();
								ArrayList<String> idList = new ArrayList<>();
								for (int i = 0; i < noticeItems.size(); i++) {
								}
							} else {
								noticeText.setVisibility(View.GONE);
							}
						} else {
							noticeText.setVisibility(View.GONE);
						}
					}
				}

				/*
				 * 加载失败
				 */
				@Override
				public void onFailed(int what, Response<WNoticeBean> response) {
					noticeText.setVisibility(View.GONE);

				}
			}, true, false);
		}
	}

	/**
	 * 加载快捷分类
	 */
	private void loadClassi() {
		// Loads the quick category icons, orders them, arranges them for one or two rows and binds
		// a click handler that routes by types. The first non-empty result clears classiRetry and
		// classiPending. Fewer than 10 icons use a single horizontal row, and 10 or more use a
		// two-row horizontal grid.
		GsonRequest<WHomeClassiBean> request = new GsonRequest<>(
				"https://api.example/shop-app/app/v2/get/menu/icon", RequestMethod.POST, WHomeClassiBean.class);
		request.setConnectTimeout(5000);
		if (classiRetry) {
			request.setRetryCount(2);
		}
		if (getActivity() != null) {

			((MainActivity) getActivity()).request(classiRequestId, request, new HttpCallback<WHomeClassiBean>() {
				@Override
				public void onSucceed(int what, Response<WHomeClassiBean> response) {
					if (classiRequestId == what) {
						WHomeClassiBean homeClassiBean = response.get();
						clearClassi();
						if (homeClassiBean != null) {
							final ArrayList<HomeClassiBean> classiItems = homeClassiBean.getData();
							if (classiItems != null && classiItems.size() > 0) {
								// 数据排序
								Collections.sort(classiItems);
								// 分类排序 从大到小
								Collections.reverse(classiItems);
								final ArrayList<HomeClassiBean> classi_newlist = new ArrayList<>();
								final ArrayList<HomeClassiBean> classi_oddlist = new ArrayList<>();
								final ArrayList<HomeClassiBean> classi_evenlist = new ArrayList<>();

								if (classi_newlist != null && classi_newlist.size() > 0) {
									classi_newlist.clear();
									classi_oddlist.clear();
									classi_evenlist.clear();
								}

								// 两行显示时,前半与后半交替排列
								if (classiItems.size() >= 9) {
									for (int i = 0; i < classiItems.size(); i++) {
										if (classiItems.size() % 2 == 0) {
											if (i < (classiItems.size() / 2)) {
												classi_oddlist.add(classiItems.get(i));
											} else {
												classi_evenlist.add(classiItems.get(i));
											}
										} else {
											if (i <= (classiItems.size() / 2)) {
												classi_oddlist.add(classiItems.get(i));
											} else {
												classi_evenlist.add(classiItems.get(i));
											}
										}
									}

									int oddcount = 0;
									int evencount = 0;
									for (int i = 0; i < classiItems.size(); i++) {
										if (i % 2 == 0) {
											classi_newlist.add(classi_oddlist.get(oddcount));
											oddcount += 1;
										} else {
											classi_newlist.add(classi_evenlist.get(evencount));
											evencount += 1;
										}
									}

								} else {
									classi_newlist.addAll(classiItems);
								}
								// Each entry with types 11 fires another group-buy request, so the
								// group-buy section and groupBuyOpen are refreshed whenever the
								// categories load.
								if (classi_newlist.size() > 0 && classi_newlist != null) {
									for (int i = 0; i < classi_newlist.size(); i++) {
										if (classi_newlist.get(i).getTypes() == 11) {
											loadGroupBuy(2);
										}
									}
								}

								WHomeClassiBean hcb = new WHomeClassiBean();
								HomeClassiBean hc = hcb.new HomeClassiBean();
								hc.setTypes(7);
								hc.setMenuName("更多分类");
								hc.setIsUsed(1);

								classiRetry = false;
								classiPending = false;
								if (classi_newlist.size() < 10) {
									classiList.setLayoutManager(new LinearLayoutManager(getActivity(),
											LinearLayoutManager.HORIZONTAL, false));
								} else {
									classiList.setLayoutManager(new GridLayoutManager(getActivity(), 2,
											GridLayoutManager.HORIZONTAL, false));
								}
								CommonAdapter<HomeClassiBean> classiAdapter = new CommonAdapter<HomeClassiBean>(
										getActivity(), R.layout.item_home_classi, classi_newlist) {
									@Override
									protected void convert(ViewHolder holder, final HomeClassiBean item, int position) {
										bindClassi(holder, item, position);
									}

									protected void bindClassi(ViewHolder holder, final HomeClassiBean homeClassiItem, final int position) {
										View parent = holder.getConvertView();
										// Each cell is a fifth of the screen width, for example
										// 216 px on a display 1080 px wide, so five icons fill one
										// screen of the list.
										int windowsWidth = getActivity().getWindowManager().getDefaultDisplay()
												.getWidth();

										// 每屏显示5个
										parent.getLayoutParams().width = windowsWidth / 5;
										parent.requestLayout();
										// 显示分类图标名称
										((TextView) holder.getView(R.id.tv_item_home_calssi))
												.setText(homeClassiItem.getMenuName());

										// Types 7 uses the bundled more icon; every other entry
										// loads its server image with both caches off.
										if (homeClassiItem.getTypes() == 7) {
											Glide.with(getActivity())
											.load(R.mipmap.more_icon)
											.skipMemoryCache(true)
											.diskCacheStrategy(DiskCacheStrategy.NONE)
											.into((ImageView) holder.getView(R.id.iv_item_home_calssi));
										}else {
											Glide.with(getActivity())
											.load(homeClassiItem.getMenuImg())
											.skipMemoryCache(true)
											.diskCacheStrategy(DiskCacheStrategy.NONE)
											.into((ImageView) holder.getView(R.id.iv_item_home_calssi));
										}

										parent.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												// With isUsed 1, the click routes by types. Type 1
												// opens the category list with the selected place,
												// type 7 the full category list with the same place
												// data, and type 11 the group-buy list only while
												// groupBuyOpen. Types 3, 4, 5, 6, 8, 9 and 10 open
												// fixed screens, and unknown types do nothing.
												// isUsed 0 shows a coming-soon toast.
												if (homeClassiItem.getIsUsed() == 1) {
													if (homeClassiItem.getTypes() == 1) {

														Intent intent = new Intent(getActivity(), ClassiFicationActivity.class);
														intent.putExtra("home_classa_id", homeClassiItem.getMenuId());
														intent.putExtra("home_classa_title", homeClassiItem.getMenuName());
														intent.putExtra("county_name", countyName);
														intent.putExtra("city_code", cityCode);
														intent.putExtra("city_name", cityName);
														intent.putExtra("county_code", countyCode);
														intent.putExtra("longitude", longitudeText);
														intent.putExtra("latitude", latitudeText);
														startActivity(intent);
													} else if (homeClassiItem.getTypes() == 8) {
														ActivityUtils.startActivity(getActivity(),
																IntegralMallActivity.class, false);
													} else if (homeClassiItem.getTypes() == 9) {

														Intent intent = new Intent(getActivity(),
																SaleActivity.class);
														startActivity(intent);
													} else if (homeClassiItem.getTypes() == 4) {
														ActivityUtils.startActivity(getActivity(),
																BusinessListActivity.class, false);
													} else if (homeClassiItem.getTypes() == 5) {

														Intent intent = new Intent(getActivity(),
																BoutiqueJDActivity_.class);
														startActivity(intent);
													} else if (homeClassiItem.getTypes() == 3) {

														Intent intent = new Intent(getActivity(),
																VipFlashHomeActivity.class);
														startActivity(intent);
													} else if (homeClassiItem.getTypes() == 7) {
														Intent intent = new Intent(getActivity(),
																MoreClassificationActivity.class);
														intent.putExtra("cityCode", cityCode);
														intent.putExtra("county_name", countyName);
														intent.putExtra("city_name", cityName);
														intent.putExtra("county_code", countyCode);
														intent.putExtra("longitude", longitudeText);
														intent.putExtra("latitude", latitudeText);
														startActivity(intent);
													} else if (homeClassiItem.getTypes() == 6) {
														ActivityUtils.startActivity(getActivity(), FubaoActivity.class,
																false);
													} else if (homeClassiItem.getTypes() == 10) {
														Intent intent = new Intent(getActivity(), TaoBaoActivity.class);
														startActivity(intent);
													} else if (homeClassiItem.getTypes() == 11) {
														if (groupBuyOpen) {
															Intent intent = new Intent(getActivity(),
																	GroupPurchaseListActivity.class);
															intent.putExtra("cityCode", cityCode);
															startActivity(intent);
														} else {
															ToastUtil.showShortToast(getActivity(), "本地区暂未开通团购服务");
														}
													}
												} else if (homeClassiItem.getIsUsed() == 0) {
													ToastUtil.showShortToast(getActivity(), "正在建设中.敬请期待！.");
												}
											}
										});

									}
								};
								classiList.setAdapter(classiAdapter);

							}
						}
					}
				}

				/*
				 * 加载失败
				 */
				@Override
				public void onFailed(int what, Response<WHomeClassiBean> response) {

				}
			}, true, false);
		}
	}

	/**
	 * 加载banner
	 */
	private void loadBanner() {
		// Loads banner ads for the stored adcode and wires click routing by banner type.
		// bannerRetry clears after the first non-empty result.
		GsonRequest<WHomeBannerBean> request = new GsonRequest<>(
				"https://api.example/shop-app/app/v2/get/advance", RequestMethod.POST, WHomeBannerBean.class);
		request.setConnectTimeout(5000);
		if (bannerRetry) {
			request.setRetryCount(2);
		}
		HashMap<String, String> map = new HashMap<>();
		// Uses the adcode preference rather than cityCode; onActivityResult and the 1000011 branch
		// of loadNearby store it before calling here.
		map.put("cityCode", MyApplication.prefs.getString("adcode", ""));
		if (getActivity() != null) {
			((MainActivity) getActivity()).request(bannerRequestId, request, map, new HttpCallback<WHomeBannerBean>() {
				@Override
				public void onSucceed(int what, Response<WHomeBannerBean> response) {

					if (bannerRequestId == what) {
						WHomeBannerBean bannerBean = response.get();
						if (bannerBean != null) {
							// This check runs before the banner list is examined, so any decoded
							// banner response retries the nearby list while no page has loaded.
							if (loadedPages == 0) {
								// 商圈还未加载成功过,则接着加载商圈
								loadNearby();
							}
							final ArrayList<HomeBannerBean> banners = bannerBean.getData();
							if (banners != null && banners.size() > 0) {
								bannerRetry = false;
								// banner信息加载完毕后处理界面元素
								banner.setPages(new CBViewHolderCreator() {

									@Override
									public Object createHolder() {
										return createViewHolder();
									}

									public BannerViewHolder2 createViewHolder() {
										return new BannerViewHolder2();
									}
								}, banners);
								banner.setPageIndicator(new int[] { R.drawable.shape_circle_pressed, R.drawable.shape_circle_default });
								banner.setOnItemClickListener(new OnItemClickListener() {
									@Override
									public void onItemClick(int position) {
										HomeBannerBean homeBannerBean = banners.get(position);
										// Types choose the target. Type 1 opens the url externally
										// only when it contains http, and type 3 parses the url as
										// an integer shop id, so a non-numeric url throws. Types 8
										// and 9 pass a non-empty url as a goods id, type 12
										// launches another app, the other listed types open fixed
										// screens, and unlisted types do nothing.
										switch (homeBannerBean.getTypes()) {
										case 1:
											if (!TextUtils.isEmpty(homeBannerBean.getUrl())) {
												if (homeBannerBean.getUrl().contains("http")) {
													Intent intent = new Intent();
													intent.setAction("android.intent.action.VIEW");
													Uri content_url = Uri.parse(homeBannerBean.getUrl());
													intent.setData(content_url);
													startActivity(intent);
												}
											}
											break;
										case 2:
											Intent intent2 = new Intent(getActivity(), BusinessListActivity.class);
											startActivity(intent2);
											break;
										case 3:
											Intent intent3 = new Intent(getActivity(), BusinessDetailCopyActivity.class);
											intent3.putExtra("supplierId", Integer.parseInt(homeBannerBean.getUrl()));
											startActivity(intent3);
											break;
										case 6:
											Intent intent6 = new Intent(getActivity(), SaleActivity.class);
											startActivity(intent6);
											break;
										case 7:
											Intent intent7 = new Intent(getActivity(), IntegralMallActivity.class);
											startActivity(intent7);
											break;
										case 8:
											if (!TextUtils.isEmpty(homeBannerBean.getUrl())) {
												Intent intent8 = new Intent(getActivity(),
														IntegralCommodityActivity.class);
												intent8.putExtra("goods_id", homeBannerBean.getUrl());
												startActivity(intent8);
											}
											break;
										case 9:
											if (!TextUtils.isEmpty(homeBannerBean.getUrl())) {
												Intent intent9 = new Intent(getActivity(),
														SaleCommodityDetailsActivity.class);
												intent9.putExtra("sale_goods_id", homeBannerBean.getUrl());
												startActivity(intent9);
											}
											break;
										case 12:
											// 格式: 包名&启动类&下载地址
											if (!TextUtils.isEmpty(homeBannerBean.getUrl())) {
												if (homeBannerBean.getUrl().contains("&")) {
													// Example: a url with three parts gives the package,
													// the class to launch and a fallback. If only two
													// parts are present and the package is not
													// installed, the fallback is empty and nothing
													// opens.
													String[] s3 = homeBannerBean.getUrl().split("&");
													// Launches the given activity of an installed
													// package. Otherwise it opens the third part as a
													// link when that part exists and contains http.
													if (AppInfo.isAppInstalled(getActivity(), s3[0])) {
														Intent intent = new Intent(Intent.ACTION_MAIN);
														ComponentName cn = new ComponentName(s3[0], s3[1]);
														intent.setComponent(cn);
														startActivity(intent);
													} else {
														String s2 = s3.length > 2 ? s3[2] : "";
														if (s2.contains("http")) {
															Uri uri = Uri.parse(s2);
															Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
															startActivity(intent1);
														}
													}
												}
											}
											break;
										case 13:
											Intent intent13 = new Intent(getActivity(), BoutiqueJDActivity_.class);
											startActivity(intent13);
											break;
										case 14:
											Intent intent14 = new Intent(getActivity(), VipFlashHomeActivity.class);
											startActivity(intent14);
											break;
										case 15:
											Intent intent15 = new Intent(getActivity(), VipFlashActivity.class);
											startActivity(intent15);
											break;
										default:
											break;
										}

									}
								});
							}
						}
					}
				}

				@Override
				public void onFailed(int what, Response<WHomeBannerBean> response) {

				}
			}, true, false);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_home_vip:
		case R.id.iv_vip:
			startActivity(new Intent(getActivity(), VipFlashActivity.class));
			break;
		// The picker starts from the current city and returns through onActivityResult under
		// REQUEST_CODE_PICK_CITY.
		case R.id.tv_home_city:
			intent = new Intent(getActivity(), CityPickerActivity.class);
			City hot_city = new City();
			hot_city.setCode(cityCode);
			hot_city.setName(cityName);
			intent.putExtra("request_select_city", hot_city);
			startActivityForResult(intent, REQUEST_CODE_PICK_CITY);
			break;
		case R.id.et_home_search:
			// The entry-source preference is written before the search screen starts, so that
			// screen can read it.
			MyApplication.prefs.putString("entry_search_from", "entery_from_nearby");
			startActivity(new Intent(getActivity(), SearchActivity.class));
			break;
		case R.id.iv_nearby:
			// 附近服务
			locationClient = new LocationClient(getActivity());
			locating = true;
			if (locating) {
				startLocation();
			}
			break;
		case R.id.iv_home_scan:
			// Request code 6060 brings the scanned text back to onActivityResult, which hands it
			// to handleScanResult.
			startActivityForResult(new Intent(getActivity(), ScanImageActivity.class), 6060);
			break;
		case R.id.iv_home_notice:
		case R.id.tv_gonggao:
			ActivityUtils.startActivity(getActivity(), NoticeActivity.class, false);
			break;
		case R.id.iv_jingdong:
			startActivity(new Intent(getActivity(), BoutiqueJDActivity_.class));
			break;
			// 全民JD新人场
		case R.id.iv_jdnewspeople:
			if (MyApplication.prefs.isLogin()) {
				ActivityUtils.startActivity(getActivity(), JDNewPeopleActivity.class, false);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
			// 更多
		case R.id.tv_home_more:
			startActivity(new Intent(getActivity(), SaleActivity.class));
			break;
		case R.id.ll_home_fubao:
			startActivity(new Intent(getActivity(), FubaoActivity.class));
			break;
			// 所有积分
		case R.id.tv_home_intergral_all:
			ActivityUtils.startActivity(getActivity(), IntegralMallActivity.class, false);
			break;
			// 签到
		case R.id.iv_home_qd:
			if (MyApplication.prefs.isLogin()) {
				ActivityUtils.startActivity(getActivity(), QianDaoActivity.class, false);
			} else {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
			// 打开团购
		case R.id.tv_home_tuangou:
			// Depends on the last group-buy response; before any response arrives, groupBuyOpen is
			// false and the tap only shows a toast.
			if (groupBuyOpen) {
				Intent intent5 = new Intent(getActivity(), GroupPurchaseListActivity.class);
				intent5.putExtra("cityCode", cityCode);
				startActivity(intent5);
			} else {
				ToastUtil.showShortToast(getActivity(), "本地区暂未开通团购服务");
			}
			break;
		}
	}

	/*** 刷新 */
	@Override
	public void onRefresh(RefreshLayout refreshlayout) {

		// Finishes the pull indicator after a 2000 ms delay instead of waiting for the requests.
		// It then reloads the entry image, asks MainActivity to locate again, and reloads the
		// categories, notices, the menu-driven sections and page 1 of the first tab.
		refreshlayout.finishRefresh(2000);
		Glide.with(getActivity()).load("https://static.example/ftp2/AppAndWechatWelcomePageImg/jdbannericon.png")
		.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(jingdongImage);
		((MainActivity) getActivity()).relocate();
		loadClassi();
		loadNotice();
		loadMenus();
		sortType = "3";
		pageNo = 1;
		nearbyTabs.getTabAt(0).select();
		loadNearby();
	}

	/** 加载 */
	@Override
	public void onLoadmore(RefreshLayout refreshlayout) {
		// Advances to the next page only while hasMore is true and clears it at once, so pulls
		// made before a reply do not skip pages. For example, from page 2 one pull requests page
		// 3, and a second pull before the reply requests page 3 again.
		if (hasMore) {
			pageNo += 1;
			hasMore = false;
		}

		// Selects the tab that matches sortType, so the tab strip agrees with the list before the
		// page request.
		if (sortType.equals("3")) {
			nearbyTabs.getTabAt(0).select();
		} else if (sortType.equals("1")) {
			nearbyTabs.getTabAt(1).select();
		} else if (sortType.equals("2")) {
			nearbyTabs.getTabAt(2).select();
		}
		loadNearby();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		// 当前为选择城市结果
		case REQUEST_CODE_PICK_CITY:
			if (data != null) {
				if (resultCode == Activity.RESULT_OK) {
					City resultCity = data.getParcelableExtra("picked_city");
					// A pick without a county shows the city name; a pick with a county shows the
					// county name and keeps it in countyName.
					if (TextUtils.isEmpty(resultCity.getCountryName())) {
						cityText.setText(resultCity.getName());
					} else {
						countyName = resultCity.getCountryName();
						cityText.setText(resultCity.getCountryName());
					}

					// sameSelected skips all reloading when nothing changed: a city-only pick that
					// matches cityCode, or, when a longitude is stored, a county pick that matches
					// countyCode. Without a stored longitude, a county pick always reloads.
					boolean sameSelected = false;
					// 所选城市或区县没有变化时,不重新刷新数据
					if (TextUtils.isEmpty(MyApplication.prefs.getString("longitude", ""))) {
						if (TextUtils.isEmpty(resultCity.getCountryName())) {
							if (cityCode.equals(resultCity.getCode())) {
								sameSelected = true;
							}
						} else {
						}
					} else {
						if (TextUtils.isEmpty(resultCity.getCountryName())) {
							if (cityCode.equals(resultCity.getCode())) {
								sameSelected = true;
							}
						} else {
							if (countyCode.equals(resultCity.getCountryCode())) {
								sameSelected = true;
							}
						}
					}
					if (sameSelected) {
						return;
					}

					cityName = resultCity.getName();
					cityCode = resultCity.getCode();
					// loadClassi is sent before countyCode is updated, but its request carries no
					// place data; the category click handlers read the place fields when tapped.
					loadClassi();
					countyCode = resultCity.getCountryCode();
					// 未选区县时,adcode取该市第一个区县,有市辖区则取市辖区
					if (TextUtils.isEmpty(countyCode)) {
						countyName = "";
						List<City> listDistricts = loadDistricts(cityCode);
						MyApplication.prefs.putString("adcode", listDistricts.get(0).getCountryCode());
						for (int i = 0; i < listDistricts.size(); i++) {
							City element = listDistricts.get(i);
							if (element.getCountryName().equals("市辖区")) {
								MyApplication.prefs.putString("adcode", element.getCountryCode());
							}
						}
					} else {
						MyApplication.prefs.putString("adcode", countyCode);
					}
					// The coordinates are cleared because they belonged to the earlier place;
					// loadNearby still reads the stored preference coordinates.
					longitudeText = "";
					latitudeText = "";
					pageNo = 1;
					loadNearby();
					loadBanner();
					((MainActivity) getActivity()).setCityInfo(cityName, cityCode, countyName, countyCode,
							longitudeText, latitudeText);
				}
			}
			break;
		case 6060:
			if (data != null) {
				// The scanned text arrives under the extra Code; an empty value is ignored.
				String Code = data.getStringExtra("Code");
				if (!TextUtils.isEmpty(Code)) {
					handleScanResult(Code);
				}
			}
			break;

		}
	}

	/**
	 * 处理扫描结果
	 *
	 * @param scanText 扫描得到的内容
	 */
	private void handleScanResult(final String scanText) {
		// Sends the scanned text to the server, which replies with a type, an openHtml action and
		// a value. Type 1 takes ids from the value or from the scanned text and opens shop,
		// payment, VIP, sale, points or group-buy screens, some behind a login check. Any other
		// type requires login and opens a payment screen with the value as the order number. A
		// missing body, a code other than 000000 or missing data shows an invalid-code toast.
		GsonRequest<QrCodeBean> requestCode = new GsonRequest<QrCodeBean>(
				"https://api.example/shop-app/app/v1/md/dc/toHtml", RequestMethod.POST, QrCodeBean.class);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("url", scanText);
		Logger.e("aaaaa" + scanText);

		((MainActivity) getActivity()).request(qrRequestId, requestCode, params, new HttpCallback<QrCodeBean>() {
			@Override
			public void onSucceed(int what, Response<QrCodeBean> response) {

				// 处理扫描结果
				if (qrRequestId == what) {
					QrCodeBean bean = response.get();
					if (bean != null && "000000".equals(bean.code)) {
						if (bean.data != null) {
							HashMap<String, String> m1 = new HashMap<>();
							if ("1".equals(bean.data.type)) {
								// The value is a query-like string: supplierid=12&uid=7 gives m1
								// with supplierid 12 and uid 7. Every pair needs an = followed by
								// a value, or s1[1] throws.
								String[] s = bean.data.value.split("&");
								for (String i : s) {
									String[] s1 = i.split("=");
									m1.put(s1[0], s1[1]);
								}
								if ("dc".equals(bean.data.openHtml)) {
									if (MyApplication.prefs.isLogin()) {
										// supplierid 放商户id
										Intent intent = new Intent(getActivity(), CopyBusinessRecommendActivity.class);
										// parseInt throws when the supplierid key is missing or
										// not numeric.
										intent.putExtra("supplierId", Integer.parseInt(m1.get("supplierid")));
										startActivity(intent);
									} else {
										startActivity(new Intent(getActivity(), LoginActivity.class));
									}
								}
								// 买单
								else if ("zf".equals(bean.data.openHtml)) {
									if (MyApplication.prefs.isLogin()) {

										// uid
										Intent intent = new Intent(getActivity(), OfflinePayActivity.class);
										intent.putExtra("intent_entry_with_business_id", m1.get("uid"));
										startActivity(intent);

									} else {
										startActivity(new Intent(getActivity(), LoginActivity.class));
									}
								} else if ("invitationCode".equals(bean.data.openHtml)) {
									// The code is cut from the scanned text by splitting on =.
									// Without type, text such as ...code=AB12 gives str[1] as
									// AB12, and type 0 is sent. With type, ...code=AB12&type=1
									// gives str as [...code, AB12&type, 1], so the code is AB12
									// and the type is 1. Only types 0 and 1 open the screen.
									String[] str = scanText.split("=");
									if (!scanText.contains("type")) {
										Intent intent = new Intent(getActivity(), VipVerificationActivity.class);
										intent.putExtra("invitation_code", str[1]);
										intent.putExtra("type", "0");
										startActivity(intent);
									} else {
										if (str.length > 2) {
											String type = str[2];
											if (str[1].contains("&")) {
												String[] str2 = str[1].split("&");
												String code = str2[0];
												if (!TextUtils.isEmpty(type)) {
													if (type.equals("0")) {
														Intent intent = new Intent(getActivity(),
																VipVerificationActivity.class);
														intent.putExtra("invitation_code", code);
														intent.putExtra("type", type);
														startActivity(intent);
													} else if (type.equals("1")) {
														Intent intent = new Intent(getActivity(),
																VipVerificationActivity.class);
														intent.putExtra("invitation_code", code);
														intent.putExtra("type", type);
														startActivity(intent);
													}
												}
											}
										}
									}

								} else if ("tmGoodsDetail".equals(bean.data.openHtml)) {
									// Example: ...goodsNo=G7&invitationCode=K9 splits on = into
									// [...goodsNo, G7&invitationCode, K9], giving goods number G7
									// and invitation code K9. The text needs at least two = signs,
									// or s1[2] throws.
									String[] s1 = scanText.split("=");
									// 获取商品编号

									String[] s2 = s1[1].split("&");
									// 获取商品goodsNo
									String goodno = s2[0];
									// 获取邀请码
									String[] str2 = s1[2].split("&");
									String invitationCode = str2[0];
									// 打开商品详情
									openGoodsDetail(goodno, 1, invitationCode);
								} else if ("jfGoodsDetail".equals(bean.data.openHtml)) {
									// Only the part between the first = and the following & is
									// used: ...goodsNo=G7&x=1 gives G7.
									String[] sp = scanText.split("=");
									// 获取商品goodsNo
									String goodno = sp[1].split("&")[0];
									// 打开商品详情
									openGoodsDetail(goodno, 0, "");

								} else if ("tgGoodsDetail".equals(bean.data.openHtml)) {
									// The text between the first and second = is taken as the
									// goods id, and a second request maps it to the shop id that
									// the group-buy detail screen needs.
									final String goodId = scanText.split("=")[1];
									// 根据商品id查询商户id
									StringRequest _request = new StringRequest(
											"https://api.example/shop-app/app/v1/mem/selectSupplerIdByGoodId",
											RequestMethod.POST);
									HashMap<String, String> map1 = new HashMap<String, String>();
									map1.put("goodId", goodId);

									((MainActivity) getActivity()).request(0, _request, map1, new HttpCallback<String>() {
										@Override
										public void onSucceed(int what, Response<String> response) {

											String result1 = response.get();
											try {
												JSONObject jsonObject1 = new JSONObject(result1);
												String code = jsonObject1.getString("code");
												if (code.equals("000000")) {

													// data must be an integer here; any other code shows
													// the server's errorMessage instead.
													int supplierId = jsonObject1.getInt("data");

													Intent intent = new Intent(getActivity(),
															GroupPurchaseDetailsActivity.class);
													intent.putExtra("id", "" + goodId);
													intent.putExtra("supplierId", supplierId);
													startActivity(intent);
												} else {
													ToastUtil.showShortToast(getActivity(),
															jsonObject1.getString("errorMessage"));
												}
											} catch (JSONException e) {
												e.printStackTrace();
											}
										}

										@Override
										public void onFailed(int what, Response<String> response) {

										}
									}, true, true);

								}

							}
							else {
								// Every result whose type is not 1 needs a login; openHtml values
								// not listed here do nothing.
								if (MyApplication.prefs.isLogin()) {
									if ("yysJf".equals(bean.data.openHtml)) {
										// 跳转
										Intent intent = new Intent(getActivity(), PaymentActivity.class);
										intent.putExtra("OrderNo", bean.data.value);
										intent.putExtra("url",
												"file:///android_asset/dljf/cost/payMoneyOrder.html?");
										intent.putExtra("qrCode", true);
										startActivity(intent);
									} else if ("dlJf".equals(bean.data.openHtml)) {
										// 跳转
										Intent intent = new Intent(getActivity(), PaymentActivity.class);
										intent.putExtra("OrderNo", bean.data.value);
										intent.putExtra("url",
												"file:///android_asset/dljf/cost/DlPayMoneyOrder.html?");
										intent.putExtra("qrCode", true);
										startActivity(intent);
									} else if ("payCash".equals(bean.data.openHtml)) {
										// 跳转
										Intent intent = new Intent(getActivity(), PartnerPayActivity.class);
										intent.putExtra("OrderNo", bean.data.value);
										intent.putExtra("qrCode", true);
										startActivity(intent);
									}

								} else {

									startActivity(new Intent(getActivity(), LoginActivity.class));
								}

							}

						} else {
							ToastUtil.showShortToast(getActivity(), "此二维码无效");
						}
					} else {
						ToastUtil.showShortToast(getActivity(), "此二维码无效");
					}
				}
			}

			@Override
			public void onFailed(int what, Response<QrCodeBean> response) {

			}
		}, true, true);
	}

	/**
	 * Resolves a goods number to a goods id. For type 0 it then opens the points detail, and for
	 * type 1 it first resolves the invitation code to a sharing member id. In the type 1 chain,
	 * every failure of the second lookup (a non-000000 code, bad JSON or a failed request) still
	 * opens the sale detail without shareuserid. A non-000000 first lookup shows the server's
	 * message, and a failed first lookup opens nothing.
	 */
	private void openGoodsDetail(final String goodno, final int type, final String invitationCode) {
		StringRequest _request = new StringRequest(
				"https://api.example/shop-app/app/v1/special/selectGoodsIdByGoodsNo", RequestMethod.POST);
		HashMap<String, String> map1 = new HashMap<String, String>();
		map1.put("goodsNo", goodno);

		((MainActivity) getActivity()).request(0, _request, map1, new HttpCallback<String>() {
			@Override
			public void onSucceed(int what, Response<String> response) {
				String result1 = response.get();
				try {
					JSONObject jsonObject1 = new JSONObject(result1);
					String code = jsonObject1.getString("code");
					if (code.equals("000000")) {

						final String id = jsonObject1.getString("data");

						if (type == 1) {
							StringRequest _request = new StringRequest(
									"https://api.example/shop-app/app/v1/mem/selectMemIdByMemInvitationCode",
									RequestMethod.POST);
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("invitationCode", "" + invitationCode);

							((MainActivity) getActivity()).request(0, _request, map, new HttpCallback<String>() {
								@Override
								public void onSucceed(int what, Response<String> response) {
									String result2 = response.get();
									try {
										JSONObject jsonObject2 = new JSONObject(result2);
										String code = jsonObject2.getString("code");
										if (code.equals("000000")) {
											String shareuserid = jsonObject2.getString("data");

											Intent intent = new Intent(getActivity(),
													SaleCommodityDetailsActivity.class);
											intent.putExtra("sale_goods_id", id);
											intent.putExtra("shareuserid", shareuserid);
											startActivity(intent);
										} else {
											Intent intent = new Intent(getActivity(),
													SaleCommodityDetailsActivity.class);
											intent.putExtra("sale_goods_id", id);
											startActivity(intent);
										}

									} catch (JSONException e) {
										Intent intent = new Intent(getActivity(),
												SaleCommodityDetailsActivity.class);
										intent.putExtra("sale_goods_id", id);
										startActivity(intent);
										e.printStackTrace();
									}
								}
								@Override
								public void onFailed(int what, Response<String> response) {
									Intent intent = new Intent(getActivity(),
											SaleCommodityDetailsActivity.class);
									intent.putExtra("sale_goods_id", id);
									startActivity(intent);
								}
							}, false, false);

						} else if (type == 0) {

							Intent intent = new Intent(getActivity(), IntegralCommodityActivity.class);
							intent.putExtra("goods_id", id);
							startActivity(intent);
						}
					} else {
						ToastUtil.showShortToast(getActivity(), jsonObject1.getString("errorMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailed(int what, Response<String> response) {

			}
		}, true, true);
	}

	/**
	 * 延时执行剪贴板
	 */
	private Runnable clipRunnable = new Runnable() {
		// Toggles the clipboard popup: a showing popup is dismissed and the dim cleared; otherwise
		// the popup is shown over a background dimmed to 0.47.
		@Override
		public void run() {
			if (searchPopup != null && searchPopup.isShowing()) {
				searchPopup.dismiss();
				WindowUtil.clearDimBackground(getActivity(), 1.0f);
			} else {
				showSearchPopup();
				WindowUtil.dimBackground(getActivity(), 0.47f);
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Each resume rechecks the binding prompt, restarts the banner with a 3000 ms page
		// interval and the notice scroll, and schedules the clipboard prompt when the clipboard
		// holds text.
		refreshBindingPrompt();
		banner.startTurning(3000);
		noticeScroll.startAutoScroll();
		checkClipboard();
	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.e("onPause");
		// Autoplay stops while the fragment is paused and restarts in onResume.
		banner.stopTurning();
		noticeScroll.stopAutoScroll();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.e("onPause");
		// Pairs with the guarded registration in initView.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Becoming visible refreshes the binding prompt; any open refresh or load-more indicator
		// is closed on both hide and show.
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refreshBindingPrompt();
		}
		// 隐藏时,如果刷新框打开,关闭
		if (refreshLayout.isShown()) {
			// 隐藏刷新布局
			refreshLayout.finishLoadmore();
			// 隐藏刷新布局
			refreshLayout.finishRefresh();
		}
	}

	/**
	 * 从assets读取该市的区县列表
	 *
	 * @param adCode 城市编码
	 * @return 区县列表
	 */
	private List<City> loadDistricts(String adCode) {
		// Reads district.txt from assets as one JSON object per line with code and name, and keeps
		// entries whose code shares its first four characters with adCode. For example, adCode
		// 123400 keeps 123401 and 123402 but not 124401. Both codes need at least four characters,
		// and an IO or JSON error returns the districts read so far.
		List<City> districtList = new ArrayList<>();

		try {
			InputStreamReader istrs = new InputStreamReader(getResources().getAssets().open("district.txt"));

			String back;
			// 包装字符流
			BufferedReader bfrd = new BufferedReader(istrs);
			while ((back = bfrd.readLine()) != null) {

				JSONObject jsonObject = new JSONObject(back);
				String code = jsonObject.getString("code");
				if (code.substring(0, 4).equals(adCode.substring(0, 4))) {
					City item = new City();
					item.setCountryCode(jsonObject.getString("code"));
					item.setCountryName(jsonObject.getString("name"));
					districtList.add(item);
				}
			}
			istrs.close();
			bfrd.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return districtList;
	}

	/**
	 * Registers a listener on the fresh client and starts a single fix in high-accuracy mode with
	 * address data. A fix from GPS, the network or offline data stores the coordinates and derives
	 * municipalId and countyId. While locating, a fix inside the selected city and county opens
	 * the nearby circle screen when categories are cached, or fetches them first. A fix elsewhere,
	 * or a failed fix, geocodes the selected place, and initGeoCoder continues from there.
	 */
	private void startLocation() {
		locationClient.registerLocationListener(new BDAbstractLocationListener() {

			/**
			 * 定位结果
			 */
			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeOffLineLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation) { // 定位成功
					locationSuccess = true;
					latitudeStr = location.getLatitude() + "";
					longitudeStr = location.getLongitude() + "";
					MyApplication.prefs.putString("longitude", location.getLongitude() + "");
					MyApplication.prefs.putString("latitude", location.getLatitude() + "");

					String adCode = location.getAdCode();
					locCity = location.getCity();
					district = location.getDistrict();
					// Example: adCode 123456 gives municipalId 123400 and countyId 123456, while
					// adCode 123400 is already city level and leaves countyId unchanged.
					if (!adCode.endsWith("00")) {
						municipalId = adCode.substring(0, 4) + "00";
						countyId = adCode;
					} else {
						municipalId = adCode;
					}

					if (locating) {
						if (municipalId.equals(cityCode)) {
							if (countyId.equals(countyCode)) {
								// 已有分类数据时直接打开附近商圈
								if (nearbyTypes.size() > 0) {
									Intent intent = new Intent(getActivity(), NearbyBusinessCircleActivity.class);
									intent.putExtra("entry_with_latitude", latitudeStr);
									intent.putExtra("entry_with_longitude", longitudeStr);
									intent.putExtra("entry_with_countyId", countyId);
									intent.putExtra("entry_with_municipalId", municipalId);
									intent.putExtra("entry_with_business_map_show_level", 3);
									intent.putExtra("entry_with_classaId", selectedClassaId);
									intent.putParcelableArrayListExtra("entry_with_type_data",
											(ArrayList<? extends Parcelable>) nearbyTypes);
									intent.putExtra("entry_with_is_location_success", locationSuccess);
									startActivity(intent);
									locating = false;
								} else {
									// 没有分类数据,先请求附近商家
									searchNearbySuppliers();
								}
							} else {
								// 请求县区地址,重取经纬度
								GeoCodeOption geoCode = new GeoCodeOption().city(cityName).address(
										TextUtils.isEmpty(countyName) ? cityName : countyName);
								// The address is the county name when one is chosen, otherwise the
								// city name, searched within the selected city.
								geoCoder.geocode(geoCode);
							}
						} else {
							// 请求县区地址,重取经纬度
							GeoCodeOption geoCode = new GeoCodeOption().city(cityName).address(
									TextUtils.isEmpty(countyName) ? cityName : countyName);
							geoCoder.geocode(geoCode);
						}
					}
				} else {
					// 定位失败,按所选城市/区县地理编码
					locationSuccess = false;
					GeoCodeOption geoCode = new GeoCodeOption().city(cityName).address(
							TextUtils.isEmpty(countyName) ? cityName : countyName);
					geoCoder.geocode(geoCode);
				}
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 高精度定位模式
		option.setIsNeedAddress(true);// 需要地址信息
		option.setScanSpan(0);// 只定位一次
		option.setOpenGps(true);// 使用gps
		option.setLocationNotify(false);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		// 5 * 60 * 1000 is 300000 ms, five minutes.
		option.setWifiCacheTimeOut(5 * 60 * 1000);
		option.setEnableSimulateGps(false);// 过滤gps仿真结果
		locationClient.setLocOption(option);
		locationClient.start();
	}

	/*** 地理编码回调 */
	private void initGeoCoder() {
		// Sets up the geocoder. A successful result replaces latitudeStr and longitudeStr with the
		// geocoded point, then opens the nearby circle screen when categories are cached or
		// fetches them first through searchNearbySuppliers. A failed result does nothing, so
		// locating stays set. Reverse geocoding is not used.
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
				if (geoCodeResult != null && geoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
					Intent intent = new Intent(getActivity(),
							NearbyBusinessCircleActivity.class);
					LatLng location = geoCodeResult.getLocation();
					latitudeStr = location.latitude + "";
					longitudeStr = location.longitude + "";
					if (nearbyTypes.size() > 0) {
						intent.putExtra("entry_with_latitude", latitudeStr);
						intent.putExtra("entry_with_longitude", longitudeStr);
						intent.putExtra("entry_with_countyId", countyId);
						intent.putExtra("entry_with_municipalId", municipalId);
						intent.putExtra("entry_with_business_map_show_level", 3);
						intent.putExtra("entry_with_classaId", selectedClassaId);
						intent.putParcelableArrayListExtra("entry_with_type_data",
								(ArrayList<? extends Parcelable>) nearbyTypes);
						intent.putExtra("entry_with_is_location_success", locationSuccess);
						startActivity(intent);
						locating = false;
					} else {
						// 没有分类数据,先请求附近商家
						searchNearbySuppliers();
					}
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
			}
		});
	}

	/**
	 * 搜索周围的店
	 */
	private void searchNearbySuppliers() {
		// Asks for a single supplier because the response is used for its category list.
		// nearbyTypes is rebuilt with the fixed all-shops entry -1 and boutique entry 0, followed
		// by the server's categories, and then the nearby circle screen opens with the device or
		// geocoded point. Codes 000000 and 1000011 are both accepted, and locating clears on any
		// reply.
		final GsonRequest<NearbyBusinessBean> nearbyRequest = new GsonRequest<>(
				"https://api.example/shop-app/app/v1/md/nearby/supplier", RequestMethod.POST,
				NearbyBusinessBean.class);
		HashMap<String, String> map = new HashMap<>();
		map.put("PageSize", "1");
		map.put("PageNo", "1");
		map.put("longitude", longitudeStr);
		map.put("latitude", latitudeStr);
		map.put("municipalId", municipalId);
		map.put("classaId", defaultClassaId);
		map.put("countyId", countyId);

		if (getActivity() != null) {

			((MainActivity) getActivity()).request(0, nearbyRequest, map, new HttpCallback<NearbyBusinessBean>() {
				@Override
				public void onSucceed(int what, Response<NearbyBusinessBean> response) {

					// Cleared before the body is checked, so a rejected reply also ends this
					// location attempt.
					locating = false;
					NearbyBusinessBean rs = response.get();
					if (rs != null && ("000000".equals(rs.code) || "1000011".equals(rs.code))) {
						nearbyTypes.clear();
						NearbyBusinessBean.NearbyType nearbyType = new NearbyBusinessBean.NearbyType();
						nearbyType.classaId = "-1";
						nearbyType.typeName = "全部商家";

						NearbyBusinessBean.NearbyType nearbyType2 = new NearbyBusinessBean.NearbyType();
						nearbyType2.classaId = "0";
						nearbyType2.typeName = "精品商家";

						nearbyTypes.add(0, nearbyType);
						nearbyTypes.add(1, nearbyType2);
						nearbyTypes.addAll(rs.data.fondClassA);

						Intent intent = new Intent(getActivity(),
								NearbyBusinessCircleActivity.class);
						intent.putExtra("entry_with_latitude", latitudeStr);
						intent.putExtra("entry_with_longitude", longitudeStr);
						intent.putExtra("entry_with_countyId", countyId);
						intent.putExtra("entry_with_municipalId", municipalId);
						intent.putExtra("entry_with_business_map_show_level", 3);
						intent.putExtra("entry_with_classaId", selectedClassaId);
						intent.putParcelableArrayListExtra("entry_with_type_data",
								(ArrayList<? extends Parcelable>) nearbyTypes);
						intent.putExtra("entry_with_is_location_success", locationSuccess);
						startActivity(intent);
					}
				}

				@Override
				public void onFailed(int what, Response response) {
					locating = false;
				}
			}, false, true);
		}
	}

	/**
	 * 刷新绑定提示
	 */
	private void refreshBindingPrompt() {

		// Logged-in users with an empty login_mode are checked on the server for a third-party
		// binding. Users with a login_mode see the phone-binding prompt when no mobile number is
		// stored, and logged-out users get no prompt.
		if (MyApplication.prefs.isLogin()) {
			if (TextUtils.isEmpty(MyApplication.prefs.getString("login_mode", ""))) {
				checkThirdPartyBinding();
			} else {
				String phoneNumber = MyApplication.prefs.getString("member_mobile", "");
				if (TextUtils.isEmpty(phoneNumber)) {
					bindingLayout.setVisibility(View.VISIBLE);
					bindingText.setVisibility(View.VISIBLE);
					bindingText.setText("为保证账户安全，请绑定手机即赠送100积分，请立即绑定");
					bindingLayout.setOnClickListener(new OnClickListener() {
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
		} else {
			bindingLayout.setVisibility(View.GONE);
			bindingText.setVisibility(View.GONE);
		}
	}

	private void checkThirdPartyBinding() {
		StringRequest request = new StringRequest(
				"https://api.example/shop-app/app/v1/md/bind/memThirdApp/select", RequestMethod.POST);
		HashMap<String, String> map = new HashMap<>();
		map.put("memberId", MyApplication.prefs.getString("member_id", ""));

		((MainActivity) getActivity()).request(0, request, map, new HttpCallback<String>() {
			@Override
			public void onSucceed(int what, Response<String> response) {

				// The prompt is hidden first and shown again only when the response reports the
				// WeChat flag as false. Reading the QQ and WeiBo flags still requires both keys: a
				// missing key raises JSONException, and the prompt stays hidden.
				bindingLayout.setVisibility(View.GONE);
				bindingText.setVisibility(View.GONE);
				String result = response.get();

				try {
					JSONObject jsonObject1 = new JSONObject(result);
					String code = jsonObject1.getString("code");
					boolean isBind = false;
					if (code.equals("000000")) {
						JSONObject dataJsonObject1 = jsonObject1.getJSONObject("data");
						isBind = dataJsonObject1.getBoolean("WeChat");
						dataJsonObject1.getBoolean("QQ");
						dataJsonObject1.getBoolean("WeiBo");
						if (!isBind) {
							bindingLayout.setVisibility(View.VISIBLE);
							bindingText.setVisibility(View.VISIBLE);
							bindingText.setText("为保证账户安全，请绑定微信即赠送100积分，请立即绑定");
							bindingLayout.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									ActivityUtils.startActivity(getActivity(),
											PhoneBindingSanFangActivity.class, false);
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

				bindingLayout.setVisibility(View.GONE);
				bindingText.setVisibility(View.GONE);
			}
		}, true, false);
	}

	/*** 检查剪贴板 */
	private void checkClipboard() {
		// 读取剪贴板内容
		clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		// Only the first clip item's text is considered. Trimmed text that is not empty and
		// contains neither marker string schedules clipRunnable after 500 ms. Because the popup's
		// dismiss listener empties the clipboard, the same text does not prompt again once the
		// popup is dismissed.
		ClipData data = clipboardManager.getPrimaryClip();

		if (data != null && data.getItemCount() > 0) {
			ClipData.Item items = data.getItemAt(0);
			if (items != null) {
				// 如果获取到数据.强转为CharSequence
				CharSequence sequence = items.getText();
				if (sequence != null) {
					clipText = sequence.toString().trim();
					if (!TextUtils.isEmpty(clipText) && !clipText.contains("淘♂寳♀")
							&& !clipText.contains("☞手机淘宝☜")) {
						handler.postDelayed(clipRunnable, 500);
					}
				}
			}
		}
	}

	/*** 显示剪贴板搜索提示框 */
	private void showSearchPopup() {
		// The popup and its view are created on first use and then reused, with the text and
		// button listeners set again on each show. Its dismiss listener replaces the clipboard
		// with empty text, so checkClipboard finds nothing to offer on the next resume, and it
		// removes the dim.
		if (searchPopup == null) {
			popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_home_search, null);
			searchPopup = new CustomPopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			searchPopup.setTouchable(true);
			searchPopup.setFocusable(false);
			searchPopup.setOutsideTouchable(false);
			searchPopup.setBackgroundDrawable(new BitmapDrawable());
		} else {
			searchPopup.update();
		}

		TextView Searchtext = (TextView) popView.findViewById(R.id.tv_search_pop);
		Searchtext.setText(clipText);

		// 取消事件
		popView.findViewById(R.id.tv_search_pop_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchPopup.dismiss();
			}
		});

		// 搜索
		popView.findViewById(R.id.tv_search_pop_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GlobalSearchActivity.class);
				intent.putExtra("Searchtext", clipText);
				startActivity(intent);
				clipText = "";
				searchPopup.dismiss();
			}
		});
		// Shown full screen and centered over the home layout; outside touches do not dismiss it.
		searchPopup.showAtLocation(homeLayout, Gravity.CENTER, 0, 0);
		searchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				ClipData mClipData = ClipData.newPlainText("text", "");
				clipboardManager.setPrimaryClip(mClipData);
				WindowUtil.clearDimBackground(getActivity(), 1.0f);
			}
		});
	}
}
