/*
 * Shows a paged, sortable grid of group-purchase items under an auto-playing banner, both fetched
 * through the host activity's request method, so the host must be a GroupPurchaseListActivity. The
 * first fetch of list and banner starts only when the view exists and the page is visible to the
 * user. Successful list pages go into dataList, which the adapter reads by reference, and
 * setupList either builds the two-column grid or refreshes it. Sort headers, pull-to-refresh and
 * load-more all change sortType or pageNo and then call requestList. A LoadSir wrapper around the
 * refresh layout swaps in loading, empty or error views.
 */
package com.zenriren.provincefubao.module.purchase.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.fragment.BaseFragment;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.EmptyFallbackCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.BusinessDetailCopyActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPurchaseDetailsActivity;
import com.zenriren.provincefubao.module.purchase.activity.GroupPurchaseListActivity;
import com.zenriren.provincefubao.module.purchase.bean.GroupListBean;
import com.zenriren.provincefubao.module.purchase.bean.GroupRecommendBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.DensityUtil;
import com.zenriren.provincefubao.view.CornerTransform;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 团购
 */

public class GroupPurchaseListFragment extends BaseFragment implements View.OnClickListener, OnLoadmoreListener, OnRefreshListener {
  /**
   * Filled by requestBanner; autoplay is paused in onPause and restarted in onResume and
   * onRefresh.
   */
  private MZBannerView bannerView;
  private TextView comprehensiveView;
  private TextView volumeView;
  private TextView priceView;
  private TextView upgradeNewView;
  private SmartRefreshLayout refreshLayout;
  /**
   * Wraps refreshLayout, starts in the loading state through the default callback, and is switched
   * to the content by the first successful list response.
   */
  private LoadService loadService;
  private RecyclerView recyclerView;
  /**
   * Built lazily by setupList on the first non-empty page; while null, no grid has been set up for
   * the current view.
   */
  private CommonAdapter<GroupListBean.DataEntity> groupAdapter;
  /**
   * requestList sends twice this value, so each page asks for 20 items.
   */
  private int pageSize = 10;
  /**
   * Next page to ask for; it rises only after a successful non-empty response, and 1 means that
   * response replaces the list instead of adding to it.
   */
  private int pageNo = 1;
  /**
   * Direction the next tap on the sales header will pick; it flips on each tap and is never reset
   * by the other headers.
   */
  private boolean volumeAsc = true;
  /**
   * Sent as the sortType parameter; the header taps change it.
   */
  private String sortType = "synthesize";
  /**
   * Passed as the last argument of the activity's request call; header taps set it true and
   * load-more sets it false.
   */
  private boolean showLoading = false;
  private boolean priceAsc = true;
  private boolean upgradeAsc = true;
  private DecimalFormat priceFormat;
  /**
   * With visible, gates the one-time first load in loadIfReady.
   */
  private boolean viewCreated;
  private boolean visible;
  /**
   * Sent as the classaId parameter; it stays 0 if setFilter is never called.
   */
  private int classId;
  /**
   * A null or empty value is swapped for a fixed default in both requests.
   */
  private String municipalId;
  private String keyword = "";
  private View rootView;
  /**
   * The adapter holds this same list, so adding or clearing items here and then notifying the
   * adapter is how the grid is updated.
   */
  private ArrayList<GroupListBean.DataEntity> dataList = new ArrayList<>();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // rootView must be set before initView, which finds every child view through it.
    rootView = inflater.inflate(R.layout.fragment_group_purchase_list, container, false);
    initView();
    return rootView;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // onViewCreated and setUserVisibleHint can arrive in either order, so each sets its own flag
    // and whichever comes second lets loadIfReady start the fetch.
    viewCreated = true;
    loadIfReady();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // A visible hint that arrives before the view exists only sets the flag; the load then waits
    // for onViewCreated.
    if (isVisibleToUser) {
      visible = true;
      loadIfReady();
    } else {
      visible = false;
    }
  }

  @Override
  protected void initView() {
    // Prices always show two decimals, e.g. 12.5 becomes "12.50".
    priceFormat = new DecimalFormat("0.00");
    refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
    refreshLayout.setEnableOverScrollBounce(false);
    refreshLayout.setOnRefreshListener(this);
    refreshLayout.setOnLoadmoreListener(this);
    // Registering on refreshLayout lets the status views take its place; the default
    // LoadingCallback is shown at once until a response arrives.
    loadService = new LoadSir.Builder()
            .addCallback(new LoadingCallback())
            .addCallback(new ErrorCallback())
            .addCallback(new EmptyCallback())
            .addCallback(new EmptyFallbackCallback())
            .setDefaultCallback(LoadingCallback.class)
            .build()
            .register(refreshLayout, new Callback.OnReloadListener() {
      @Override
      public void onReload(View v) {
        // A tap on an empty or error view shows loading again and fetches both list and banner,
        // using whatever pageNo and sortType are current.
        loadService.showCallback(LoadingCallback.class);
        requestList();
        requestBanner();
      }
    });

    bannerView = (MZBannerView) rootView.findViewById(R.id.banner);
    bannerView.setIndicatorVisible(false);
    comprehensiveView = (TextView) rootView.findViewById(R.id.tv_comprehensive);
    comprehensiveView.setOnClickListener(this);
    volumeView = (TextView) rootView.findViewById(R.id.tv_volume);
    volumeView.setOnClickListener(this);
    priceView = (TextView) rootView.findViewById(R.id.tv_price);
    priceView.setOnClickListener(this);
    upgradeNewView = (TextView) rootView.findViewById(R.id.tv_upgrade_new);
    upgradeNewView.setOnClickListener(this);
  }

  // 视图已创建且对用户可见时才加载一次数据
  private void loadIfReady() {
    // Both flags are cleared after the fetch, so later visibility changes do not fetch again; a
    // new view has to set both again.
    if (viewCreated && visible) {
      requestList();
      requestBanner();
      viewCreated = false;
      visible = false;
    }
  }

  /**
   * 设置筛选条件
   */

  public void setFilter(int classId, String municipalId) {
    // Only stores the filter; it takes effect with the next requestList, so it must be called
    // before the first load to shape it, or be followed by a refresh or sort tap.
    this.classId = classId;
    this.municipalId = municipalId;
  }

  private void requestBanner() {
    GsonRequest<GroupRecommendBean> request = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/lifeservice/recommended/list", RequestMethod.POST, GroupRecommendBean.class);
    HashMap<String, String> params = new HashMap<>();
    // Without a municipal id the same fixed default as in requestList is sent.
    params.put("municipalId", TextUtils.isEmpty(municipalId) ? "610100" : municipalId);
    // After the fragment is detached getActivity returns null, and the banner request is skipped.
    if (null != getActivity()) {
      ((GroupPurchaseListActivity) getActivity()).request(0, request, params,
              new HttpCallback<GroupRecommendBean>() {
                @Override
                public void onSucceed(int what, Response<GroupRecommendBean> response) {
                  GroupRecommendBean bean = response.get();
                  // Only the "000000" code fills the banner; any other code leaves the current
                  // pages as they are.
                  if ("000000".equals(bean.code)) {
                    final List<GroupRecommendBean.DataEntity> banners = bean.getData();
                    // The listener keeps this response's list, so a tapped position indexes into
                    // the same data the pages were built from, and its id and supplierId go to the
                    // details screen.
                    bannerView.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
                      @Override
                      public void onPageClick(View view, int position) {
                                final Intent intent = new Intent(getActivity(), GroupPurchaseDetailsActivity.class);
                                intent.putExtra("id", banners.get(position).getId());
                                intent.putExtra("supplierId", banners.get(position).getSupplierId());
                                startActivity(intent);
                      }
                    });
                    bannerView.setPages(banners, new MZHolderCreator<BannerViewHolder>() {
                      @Override
                      public BannerViewHolder createViewHolder() {
                        return new BannerViewHolder();
                      }
                    });
                    // Autoplay starts only once pages are set.
                    bannerView.start();
                  }
                }

                @Override
                public void onFailed(int what, Response<GroupRecommendBean> response) {

                }
              }, true, false
      );
    }
  }


  /**
   * 轮播广告
   */

  public static class BannerViewHolder implements MZViewHolder {
    /**
     * Set in createView and used in bindBanner, so binding relies on createView having run on the
     * same holder.
     */
    private ImageView bannerImage;

    @Override
    public void onBind(Context context, int position, Object data) {
      bindBanner(context, position, (GroupRecommendBean.DataEntity) data);
    }

    /**
     * 创建View
     */

    @Override
    public View createView(Context context) {
      View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
      bannerImage = (ImageView) view.findViewById(R.id.banner_image);
      return view;
    }

    /**
     * 绑定轮播数据
     */

    public void bindBanner(Context context, int i, GroupRecommendBean.DataEntity dataEntity) {
      // A 5 dp radius is converted to pixels for the screen density before the transform uses it.
      CornerTransform transform = new CornerTransform(context, DensityUtil.dip2px(context, 5));
      transform.setExcludedCorners(false, false, false, false);
      // Loads the picture as a bitmap, skips Glide's memory cache and applies the corner transform
      // before showing it.
      Glide.with(context).load(dataEntity.getNormsPicture()).asBitmap().skipMemoryCache(true).transform(
              transform).into(bannerImage);
    }

  }

  private void requestList() {
    GsonRequest<GroupListBean> request = new GsonRequest<>("https://api.shop.example/mall-app/app/v1/md/lifeservice/listTuanGouLifeNorms", RequestMethod.POST, GroupListBean.class);
    HashMap<String, String> params = new HashMap<>();
    // pageSize 10 is doubled here, so "20" is sent.
    params.put("PageSize", pageSize * 2 + "");
    params.put("PageNo", pageNo + "");
    // Coordinates come from shared preferences and fall back to empty strings when none are
    // stored.
    params.put("longitude", MyApplication.prefs.getString("longitude", ""));
    params.put("latitude", MyApplication.prefs.getString("latitude", ""));
    params.put("classaId", classId + "");
    params.put("municipalId", TextUtils.isEmpty(municipalId) ? "610100" : municipalId);
    params.put("sortType", sortType);
    ((GroupPurchaseListActivity) getActivity()).request(0, request, params, new HttpCallback<GroupListBean>() {
      @Override
      public void onSucceed(int what, Response<GroupListBean> response) {
        // The same callback serves refresh, load-more and sort requests, so both finishing calls
        // are made, and only while the layout is shown.
        if (refreshLayout.isShown()) {
          refreshLayout.finishLoadmore();
          refreshLayout.finishRefresh();
        }
        GroupListBean bean = response.get();
        if (bean.code.equals("000000")) {
          loadService.showSuccess();
          List<GroupListBean.DataEntity> list = bean.getData();
          if (list != null && list.size() > 0) {
            // A page-1 response replaces the list and later pages add to it. For example, a
            // refresh sets pageNo to 1, 20 items arrive, the old items are cleared, the new ones
            // are added and pageNo becomes 2 for the next load-more.
            if (pageNo == 1 && dataList.size() > 0) {
              dataList.clear();
            }
            pageNo++;
            dataList.addAll(list);
            setupList();
          } else {
            // An empty page shows the empty view only on the first page; on later pages the list
            // stays and pageNo is not advanced.
            if (pageNo == 1) {
              loadService.showCallback(EmptyCallback.class);
            }
          }
        } else {
          // Error codes change the status view only on the first page; a failing later page keeps
          // the items already shown.
          if (pageNo == 1) {
            // The code "1000001" is shown as no data and not as an error.
            if (bean.code.equals("1000001")) {
              loadService.showCallback(EmptyCallback.class);
            } else {
              loadService.showCallback(ErrorCallback.class);
            }
          }
        }
      }

      @Override
      public void onFailed(int what, Response<GroupListBean> response) {
        if (refreshLayout.isShown()) {
          refreshLayout.finishLoadmore();
          refreshLayout.finishRefresh();
        }
        // A failed first page shows the error view, whose reload tap fetches again; failures on
        // later pages leave the list in place.
        if (pageNo == 1) {
          loadService.showCallback(ErrorCallback.class);
        }
      }
    }, true, showLoading);
  }

  private void setupList() {
    // The adapter and layout manager are set up once per view; later pages only notify the
    // existing adapter.
    if (null == groupAdapter) {
      if (null != getActivity()) {
        // The adapter is given dataList itself, which is why later changes to that field reach the
        // grid.
        groupAdapter = new CommonAdapter(getActivity(), R.layout.item_group_list, dataList) {
          @Override
          protected void convert(ViewHolder holder, Object item, int position) {
            convertItem(holder, (GroupListBean.DataEntity) item, position);
          }

          protected void convertItem(ViewHolder holder, final GroupListBean.DataEntity item, int position) {
                   ImageView imageView = (ImageView) holder.getView(R.id.iv_group_item);
                   RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                   // Image heights repeat every five positions as 128, 161, 106, 135 and 115 dp,
                   // which gives the grid its staggered look; e.g. position 7 gives 7 % 5 = 2, so
                   // 106 dp.
                   if ((position % 5) == 0) {
                     params.height = DensityUtil.dip2px(getActivity(), 128);
                   } else if ((position % 5) == 1) {
                     params.height = DensityUtil.dip2px(getActivity(), 161);
                   } else if ((position % 5) == 2) {
                     params.height = DensityUtil.dip2px(getActivity(), 106);
                   } else if ((position % 5) == 3) {
                     params.height = DensityUtil.dip2px(getActivity(), 135);
                   } else if ((position % 5) == 4) {
                     params.height = DensityUtil.dip2px(getActivity(), 115);
                   }
                   imageView.setLayoutParams(params);
                   // Both branches set the badge's visibility because holders are reused for other
                   // items.
                   if (item.getGoodsNum() > 1) {
                    holder.getView(R.id.iv_more_meal).setVisibility(View.VISIBLE);
                  } else {
                    holder.getView(R.id.iv_more_meal).setVisibility(View.GONE);
                  }
                  Glide.with(getActivity()).load(item.getNormsPicture()).into(imageView);

            ((TextView) holder.getView(R.id.tv_group_name)).setText(item.getSupplierName());//商家名称
                   ((TextView) holder.getView(R.id.tv_group_score)).setText(item.getScore() + "分");
                  ((TextView) holder.getView(R.id.tv_group_address)).setText(item.getCountyName());//区县
            ((TextView) holder.getView(R.id.tv_group_detail)).setText(item.getNormsName());//规格名称
            ((TextView) holder.getView(R.id.tv_group_price)).setText("¥" + priceFormat.format(item.getNewPrice()) + "起");//规格新价格
            ((TextView) holder.getView(R.id.tv_group_distance)).setText(item.getDis());//距离
            // item is final so the listener can capture it; a tap opens the business detail screen
            // with its supplierId and a jump value of 1.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                      Intent intent = new Intent();
                             intent.setClass(getActivity(), BusinessDetailCopyActivity.class);
                                intent.putExtra("supplierId", item.getSupplierId());
                                intent.putExtra("jump", 1);
                                startActivity(intent);

              }
            });

          }
        };
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_group_list);
        // Two vertical columns; GAP_HANDLING_NONE stops the manager from moving items between
        // columns to fill gaps.
        StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        manager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        // Clears any view animation on the list before the layout manager and adapter are set.
        recyclerView.setAnimation(null);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(groupAdapter);
      }
    } else {
      groupAdapter.notifyDataSetChanged();
    }
  }

  @Override
  public void onLoadmore(RefreshLayout refreshlayout) {
    // No blocking loader for load-more; pageNo was already advanced by the last successful page.
    showLoading = false;
    requestList();
  }

  @Override
  public void onRefresh(RefreshLayout refreshlayout) {
    // Refresh asks for page 1 again and only restarts the banner's autoplay; banner data is not
    // fetched again.
    pageNo = 1;
    requestList();
    bannerView.start();
  }

  /**
   * 过滤
   */

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_comprehensive:   // 综合
        // This header has no direction; it is highlighted, the others get the neutral icon, and
        // the list reloads from page 1 in the default order.
        resetSortViews();
        sortType = "synthesize";
        showLoading = true;
        pageNo = 1;
        requestList();
        break;
      case R.id.tv_volume:          // 销量
        {
           // Resets the other three headers to the neutral icon and color, then flips the
           // direction. E.g. with volumeAsc true the first tap sends "normsSaledCountAsc" with an
           // up arrow and the second tap sends "normsSaledCountDesc" with a down arrow.
           Drawable drawable = getResources().getDrawable(R.mipmap.s_dow_icon);
           drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
           priceView.setCompoundDrawables(null, null, drawable, null);
           priceView.setTextColor(getResources().getColor(R.color._333333));
           Drawable priceDrawable = getResources().getDrawable(R.mipmap.s_dow_icon);
           priceDrawable.setBounds(0, 0, priceDrawable.getMinimumWidth(), priceDrawable.getMinimumHeight());
           upgradeNewView.setCompoundDrawables(null, null, priceDrawable, null);
           upgradeNewView.setTextColor(getResources().getColor(R.color._333333));
           comprehensiveView.setTextColor(getResources().getColor(R.color._333333));

           if (volumeAsc) {
             sortType = "normsSaledCountAsc";
             volumeAsc = false;
             showAscArrow(volumeView);

           } else {
             sortType = "normsSaledCountDesc";
             volumeAsc = true;
             showDescArrow(volumeView);
           }
           showLoading = true;
           pageNo = 1;
           requestList();
        }



        break;
      case R.id.tv_price:           // 价格
        {
           // Same pattern as the sales header: the other headers become neutral, priceAsc picks
           // "newPriceAsc" or "newPriceDesc" and flips, and the list reloads from page 1.
           Drawable priceDrawable = getResources().getDrawable(R.mipmap.s_dow_icon);
           priceDrawable.setBounds(0, 0, priceDrawable.getMinimumWidth(), priceDrawable.getMinimumHeight());
           volumeView.setCompoundDrawables(null, null, priceDrawable, null);
           volumeView.setTextColor(getResources().getColor(R.color._333333));
           Drawable upgradeDrawable = getResources().getDrawable(R.mipmap.s_dow_icon);
           upgradeDrawable.setBounds(0, 0, upgradeDrawable.getMinimumWidth(), upgradeDrawable.getMinimumHeight());
           upgradeNewView.setCompoundDrawables(null, null, upgradeDrawable, null);
           upgradeNewView.setTextColor(getResources().getColor(R.color._333333));
           comprehensiveView.setTextColor(getResources().getColor(R.color._333333));
           if (priceAsc) {
             sortType = "newPriceAsc";
             priceAsc = false;
             showAscArrow(priceView);
           } else {
             sortType = "newPriceDesc";
             priceAsc = true;
             showDescArrow(priceView);
           }
           pageNo = 1;
           showLoading = true;
           requestList();

        }

        break;
      case R.id.tv_upgrade_new:     // 上新
        {
           // Same pattern for newest items: upgradeAsc picks "createDateTimeAsc" or
           // "createDateTimeDesc" and flips before the reload.
           Drawable priceDrawable = getResources().getDrawable(R.mipmap.s_dow_icon);
           priceDrawable.setBounds(0, 0, priceDrawable.getMinimumWidth(), priceDrawable.getMinimumHeight());
           volumeView.setCompoundDrawables(null, null, priceDrawable, null);
           volumeView.setTextColor(getResources().getColor(R.color._333333));
           Drawable upgradeDrawable = getResources().getDrawable(R.mipmap.s_dow_icon);
           upgradeDrawable.setBounds(0, 0, upgradeDrawable.getMinimumWidth(), upgradeDrawable.getMinimumHeight());
           priceView.setCompoundDrawables(null, null, upgradeDrawable, null);
           priceView.setTextColor(getResources().getColor(R.color._333333));
           comprehensiveView.setTextColor(getResources().getColor(R.color._333333));
           if (upgradeAsc) {
             sortType = "createDateTimeAsc";
             upgradeAsc = false;
             showAscArrow(upgradeNewView);
           } else {
             sortType = "createDateTimeDesc";
             upgradeAsc = true;
             showDescArrow(upgradeNewView);
           }
           pageNo = 1;
           showLoading = true;
           requestList();

        }

        break;
      default:
        break;
    }
  }

  /**
   * 重置筛选图标
   */

  private void resetSortViews() {
    // Only restyles the headers; callers set sortType and start the request themselves.
    comprehensiveView.setTextColor(getResources().getColor(R.color._ef4747));
    volumeView.setTextColor(getResources().getColor(R.color._333333));
    priceView.setTextColor(getResources().getColor(R.color._333333));
    upgradeNewView.setTextColor(getResources().getColor(R.color._333333));
    Drawable priceDrawable = getResources().getDrawable(R.mipmap.s_dow_icon);
    priceDrawable.setBounds(0, 0, priceDrawable.getMinimumWidth(), priceDrawable.getMinimumHeight());
    volumeView.setCompoundDrawables(null, null, priceDrawable, null);
    Drawable upgradeDrawable = getResources().getDrawable(R.mipmap.s_dow_icon);
    upgradeDrawable.setBounds(0, 0, upgradeDrawable.getMinimumWidth(), upgradeDrawable.getMinimumHeight());
    priceView.setCompoundDrawables(null, null, upgradeDrawable, null);
    Drawable newDrawable = getResources().getDrawable(R.mipmap.s_dow_icon);
    newDrawable.setBounds(0, 0, newDrawable.getMinimumWidth(), newDrawable.getMinimumHeight());
    upgradeNewView.setCompoundDrawables(null, null, newDrawable, null);
  }

  /**
   * setCompoundDrawables draws a drawable at the bounds it already has, so bounds are set first
   * from its minimum size; the header turns the same highlight red as the comprehensive one.
   */
  private void showAscArrow(TextView view) {
    Drawable drawable = getResources().getDrawable(R.mipmap.s_sales_up_icon);
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    view.setTextColor(getResources().getColor(R.color._ef4747));
    view.setCompoundDrawables(null, null, drawable, null);
  }

  /**
   * Mirrors showAscArrow with the down-arrow icon.
   */
  private void showDescArrow(TextView view) {
    Drawable drawable = getResources().getDrawable(R.mipmap.s_sales_down_icon);
    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    view.setTextColor(getResources().getColor(R.color._ef4747));
    view.setCompoundDrawables(null, null, drawable, null);
  }

  @Override
  public void onDestroyView() {
    // Clearing both flags makes the next view wait for creation and visibility again before its
    // first load. dataList keeps its items, and the next page-1 response clears them before adding
    // the new ones.
    super.onDestroyView();
    viewCreated = false;
    visible = false;
    // The next view gets its own adapter, and its first load starts again from page 1.
    groupAdapter = null;
    pageNo = 1;
  }

  /**
   * 进入后台
   */

  @Override
  public void onPause() {
    super.onPause();
    // Stops banner autoplay while the fragment is paused; onResume starts it again.
    bannerView.pause();
  }

  @Override
  public void onResume() {
    super.onResume();
    bannerView.start();
  }
}
