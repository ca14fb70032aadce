/*
 * Shows a supplier's recommended meals as two linked lists: a left list of meal types and a right
 * list of every meal under sticky type headers. initData posts the supplier id. On a matching
 * response, buildIndex flattens the groups into mealItems, tagging each meal with its group
 * position and each group with its first meal's flat position, and only then are both adapters
 * attached. Tapping a type jumps the meal list to that group; scrolling the meal list highlights,
 * and if needed reveals, the type that owns the top visible meal. The userScrolling flag keeps
 * these two directions from fighting each other.
 */
package com.zenriren.provincefubao.module.life;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.life.bean.ShopRecommendBean;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 商家推荐
 */
public class BusinessRecommendActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    /**
     * Read from the launching intent, 0 when the extra is absent, and sent as the only request
     * parameter.
     */
    private int supplierId;
    private ListView mealTypeList;
    private StickyListHeadersListView mealList;
    /**
     * Groups in server order; buildIndex copies the same entries into groupList, and the type
     * adapter reads this list directly.
     */
    private List<ShopRecommendBean.DataEntity> dataList;
    private MealTypeAdapter typeAdapter;
    private MealListAdapter mealAdapter;

    @Override
    protected void initView() {
        supplierId = getIntent().getIntExtra("supplierId", 0);
        mealTypeList = (ListView) findViewById(R.id.lv_meal_type);
        mealList = (StickyListHeadersListView) findViewById(R.id.meal_list);

        findViewById(R.id.iv_business_back).setOnClickListener(this);

        mealTypeList.setOnItemClickListener(this);
        // Scroll events on the meal list drive the type highlight in onScroll.
        mealList.setOnScrollListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_recommend;
    }

    @Override
    protected void initData() {
        requestRecommend();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_business_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Highlights the tapped type, then jumps the meal list to the flat position of that
        // group's first meal, as recorded by buildIndex; rows in the type list and entries in
        // groupList line up because both follow dataList order.
        typeAdapter.setSelectedIndex(position);
        ShopRecommendBean.DataEntity type = groupList.get(position);
        mealList.setSelection(type.getGroupFirstIndex());
        // Cleared after the jump so onScroll stops re-deriving the highlight from the meal list
        // until the next scroll state change sets it again.
        userScrolling = false;
    }

    /**
     * Set by any scroll state change on the meal list and cleared by a type tap; onScroll only
     * syncs the type list while it is true.
     */
    boolean userScrolling = false;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        userScrolling = true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrolling) {
            // The top visible meal decides which type is highlighted, through the group position
            // that buildIndex stored on it.
            ShopRecommendBean.DataEntity.CaiDanListEntity meal = mealItems.get(firstVisibleItem);
            typeAdapter.setSelectedIndex(meal.getHeadIndex());

            // The type list moves only when the owning type sits at or beyond either visible edge;
            // e.g. with types 0 to 5 visible, head index 7 brings type 7 to the top, while head
            // index 3 leaves the list where it is.
            int first = mealTypeList.getFirstVisiblePosition();
            int last = mealTypeList.getLastVisiblePosition();
            //如果在屏幕不可见时才刷新列表头
            if (meal.getHeadIndex() >= last || meal.getHeadIndex() <= first) {
                mealTypeList.setSelection(meal.getHeadIndex());
            }
        }
    }

    //菜系列表适配器
    private class MealTypeAdapter extends BaseAdapter {

        /**
         * Position of the highlighted type row; it starts at 0, so the first type is highlighted
         * as soon as data arrives.
         */
        private int selectedIndex;

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TypeViewHolder holder;
            if (convertView == null) {
                holder = new TypeViewHolder();
                convertView = View.inflate(BusinessRecommendActivity.this, R.layout.item_left_recommend, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_left_type);
                convertView.setTag(holder);
            } else {
                holder = (TypeViewHolder) convertView.getTag();
            }

            ShopRecommendBean.DataEntity type = dataList.get(position);
            holder.nameView.setText(type.getTypeName());

            // Only the selected row gets the alternate background and text colors, and every other
            // row is reset explicitly because recycled rows keep their old colors.
            if (position == selectedIndex) {
                holder.nameView.setBackgroundColor(Color.parseColor("#ffffffff"));
                holder.nameView.setTextColor(Color.parseColor("#ffef4848"));
            } else {
                holder.nameView.setBackgroundColor(Color.parseColor("#fff2f0f0"));
                holder.nameView.setTextColor(Color.parseColor("#ff323232"));
            }
            return convertView;
        }

        public void setSelectedIndex(int selectedIndex) {
            // Redraws only on a real change, which matters because onScroll calls this on every
            // scroll callback while the user scrolls.
            if (this.selectedIndex != selectedIndex) {
                this.selectedIndex = selectedIndex;
                notifyDataSetChanged();
            }
        }

        class TypeViewHolder {
            TextView nameView;
        }
    }

    //右侧列表适配器
    private class MealListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

        /**
         * Always shows two decimals, e.g. 12.5 is shown as ¥12.50.
         */
        private final DecimalFormat priceFormat = new DecimalFormat("0.00");

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            // The title comes from the group at the meal's stored head index, while grouping
            // itself uses the type id from getHeaderId.
            int headerId = mealItems.get(position).getHeadIndex();
            ShopRecommendBean.DataEntity type = groupList.get(headerId);
            View view = View.inflate(BusinessRecommendActivity.this, R.layout.item_right_title, null);
            TextView title = (TextView) view.findViewById(R.id.tv_right_title);
            title.setText(type.getTypeName());
            return view;
        }


        @Override
        public long getHeaderId(int position) {
        // Meals that share a type id share one sticky header; meals of one group sit next to each
        // other because buildIndex keeps group order.
        return mealItems.get(position).getTypeId();
        }

        @Override
        public int getCount() {
            return mealItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mealItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MealViewHolder holder;
            if (convertView == null) {
                holder = new MealViewHolder();
                convertView = View.inflate(BusinessRecommendActivity.this, R.layout.item_recommend_meal, null);
                holder.logoView = (ImageView) convertView.findViewById(R.id.meal_logo);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_meal_title);
                holder.sellCountView = (TextView) convertView.findViewById(R.id.tv_sell_count);
                holder.newPriceView = (TextView) convertView.findViewById(R.id.tv_new_price);
                holder.oldPriceView = (TextView) convertView.findViewById(R.id.tv_old_price);
                convertView.setTag(holder);
            } else {
                holder = (MealViewHolder) convertView.getTag();
            }
            ShopRecommendBean.DataEntity.CaiDanListEntity meal = mealItems.get(position);
            // The picture is loaded into the recycled image view on every bind, so a reused row
            // never keeps the previous meal's image.
            Glide.with(BusinessRecommendActivity.this).load(meal.getMainPicture()).into(holder.logoView);
            holder.titleView.setText(meal.getGoodsName());
            holder.sellCountView.setText("已售" + meal.getGoodsSaledCount());
            holder.newPriceView.setText("¥" + priceFormat.format(meal.getNewPrice()));
            holder.oldPriceView.setText("¥" + priceFormat.format(meal.getOldPrice()));
            return convertView;
        }

        class MealViewHolder {
            public ImageView logoView;
            public TextView titleView;
            public TextView sellCountView;
            public TextView newPriceView;
            public TextView oldPriceView;
        }
    }


    // 分组数据列表
    private ArrayList<ShopRecommendBean.DataEntity> groupList = new ArrayList<>();
    // 所有列表项
    private ArrayList<ShopRecommendBean.DataEntity.CaiDanListEntity> mealItems = new ArrayList<>();

    //请求餐品列表
    private void requestRecommend() {
        GsonRequest<ShopRecommendBean> request = new GsonRequest<>("https://api.mall.example/app-server/app/v1/dc/recommended/product",
                RequestMethod.POST, ShopRecommendBean.class);
        HashMap<String, String> params = new HashMap<>();
        params.put("supplierId", supplierId + "");

        request(0, request, params, new HttpCallback<ShopRecommendBean>() {
            @Override
            public void onSucceed(int what, Response<ShopRecommendBean> response) {

                ShopRecommendBean bean = response.get();

                // Adapters are created only on a "000000" code and only after buildIndex has
                // filled groupList and mealItems, which both adapters and the listeners read; any
                // other response leaves both lists empty.
                if ("000000".equals(bean.code)) {
                    dataList = bean.getData();

                    //建立索引
                    buildIndex();

                    typeAdapter = new MealTypeAdapter();
                    mealTypeList.setAdapter(typeAdapter);

                    mealAdapter = new MealListAdapter();
                    mealList.setAdapter(mealAdapter);
                }
            }

            @Override
            public void onFailed(int what, Response<ShopRecommendBean> response) {
                ShopRecommendBean bean = response.get();
            }
        }, true, true);
    }

    //建立索引
    private void buildIndex() {
        // Flattens the groups in order. Example: group 0 with three meals and group 1 with two
        // gives mealItems positions 0-2 with head index 0 and positions 3-4 with head index 1,
        // with first indexes 0 and 3. A group with no meals gets no first index set.
        for (int i = 0; i < dataList.size(); i++) {

            groupList.add(dataList.get(i));

            for (int j = 0; j < dataList.get(i).getCaiDanList().size(); j++) {

                dataList.get(i).getCaiDanList().get(j).setHeadIndex(i);

                if (j == 0) {
                    // Set before the add, so mealItems.size() is exactly the position this first
                    // meal is about to take.
                    dataList.get(i).setGroupFirstIndex(mealItems.size());
                }
                mealItems.add(dataList.get(i).getCaiDanList().get(j));
            }
        }
    }

}
