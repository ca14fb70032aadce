/*
 * Feeds a StickyListHeaders list with menu items, one row per item grouped under headers keyed by
 * type id, and lets the user change how many of each are in the cart. Cart counts live in
 * CopyBusinessRecommendActivity: rows read them with getCountById and change them through
 * increaseCount and decreaseCount, while each row's holder updates its own count text and button
 * visibility in step. Tapping a row's picture opens RecommendGoodsDetailActivity with the item's
 * number, stock, picture and counts taken from the activity at tap time.
 */
package com.zenriren.provincefubao.module.life;

import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.life.bean.ShopRecommendBean.DataEntity.CaiDanListEntity;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.user.LoginActivity;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.ViewAnimUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MealRecommendAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private ArrayList<CaiDanListEntity> mealList;
    private CopyBusinessRecommendActivity activity;
    private LayoutInflater inflater;
    private int supplierId;
    /**
     * Always two decimals: 12.5 shows as 12.50 and 3 as 3.00.
     */
    private final DecimalFormat priceFormat;

    public MealRecommendAdapter(ArrayList<CaiDanListEntity> mealList, CopyBusinessRecommendActivity activity, int supplierId) {
        this.mealList = mealList;
        this.activity = activity;
        this.supplierId = supplierId;
        priceFormat=new DecimalFormat("0.00");
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_right_title, parent, false);
        }
        TextView tvRightTitle = (TextView) convertView.findViewById(R.id.tv_right_title);
        // Header text comes from the row at the given position.
        tvRightTitle.setText(mealList.get(position).getGoodsTypeName());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The type id serves as header id; the library shows one header per run of rows with equal
        // ids, so rows of one type should sit together.
        return mealList.get(position).getTypeId();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mealList == null ? 0 : mealList.size();
    }

    @Override
    public Object getItem(int position) {
        return mealList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MealViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommend_meal, parent, false);
            holder = new MealViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MealViewHolder) convertView.getTag();
        }
        holder.bind(mealList.get(position));
        // A new listener is set on every bind, capturing this position; the counts it sends are
        // read from the activity when tapped, not when bound.
        holder.mealLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RecommendGoodsDetailActivity.class);
                intent.putExtra("goodsNo", mealList.get(position).getGoodsNo());
                intent.putExtra("goodsCount", activity.getItemCount(position));
                intent.putExtra("shopCartCount", activity.getCartTotal());
                intent.putExtra("initCount", activity.getGoodsCount(position));
                intent.putExtra("supplierId", supplierId);
                intent.putExtra("init_goodsCount", mealList.get(position).getGoodsCount());
                intent.putExtra("imgurl", mealList.get(position).getMainPicture());
                activity.startActivity(intent);

            }
        });
        return convertView;
    }

    /**
     * One holder per recycled row, also acting as the click listener for its minus and add
     * buttons; meal is replaced on every bind, so clicks act on the row's current item.
     */
    class MealViewHolder implements View.OnClickListener {
        private ImageView mealLogo;
        private ImageView mealLogoTwo;
        private TextView tvMealTitle;
        private TextView btnMinus;
        private TextView btnAdd;
        private TextView tvCount;
        private CaiDanListEntity meal;
        private TextView tvSaleCount, tvNewPrice, tvOldPrice;

        public MealViewHolder(View view) {
            mealLogo = (ImageView) view.findViewById(R.id.meal_logo);
            mealLogoTwo = (ImageView) view.findViewById(R.id.meal_logo_two);
            tvMealTitle = (TextView) view.findViewById(R.id.tv_meal_title);

            tvSaleCount = (TextView) view.findViewById(R.id.tv_sale_count);
            tvNewPrice = (TextView) view.findViewById(R.id.tv_new_price);
            tvOldPrice = (TextView) view.findViewById(R.id.tv_old_price);

            tvCount = (TextView) view.findViewById(R.id.count);
            btnMinus = (TextView) view.findViewById(R.id.tvMinus);
            btnAdd = (TextView) view.findViewById(R.id.tvAdd);
            btnMinus.setOnClickListener(this);
            btnAdd.setOnClickListener(this);
        }

        public void bind(CaiDanListEntity item) {
            this.meal = item;
            Glide.with(activity).load(item.getMainPicture()).into(mealLogo);
            tvMealTitle.setText(item.getGoodsName());
            // Status 1 with stock above zero hides the overlay and enables both buttons; status 1
            // with no stock disables them and shows ku_icon over the picture; any other status
            // disables them and shows down_icon. Only the first case touches the add button's
            // visibility.
            if (item.getStatus() == 1) {
                if (item.getGoodsCount() > 0) {
                    mealLogoTwo.setVisibility(View.GONE);
                    btnAdd.setVisibility(View.VISIBLE);
                    btnAdd.setEnabled(true);
                    btnMinus.setEnabled(true);
                } else {
                    btnMinus.setEnabled(false);
                    btnAdd.setEnabled(false);
                    mealLogoTwo.setVisibility(View.VISIBLE);
                    Glide.with(activity).load(R.mipmap.ku_icon).into(mealLogoTwo);
                }
            } else {
                mealLogoTwo.setVisibility(View.VISIBLE);
                btnAdd.setEnabled(false);
                btnMinus.setEnabled(false);
                Glide.with(activity).load(R.mipmap.down_icon).into(mealLogoTwo);
            }
            // The minus button and count text show only when the item's cart count is at least 1.
            if (item.getGoodsCarCount() < 1) {
                tvCount.setVisibility(View.GONE);
                btnMinus.setVisibility(View.GONE);
            } else {
                tvCount.setVisibility(View.VISIBLE);
                btnMinus.setVisibility(View.VISIBLE);
            }
            tvSaleCount.setText("已售" + String.valueOf(item.getGoodsSaledCount()));
            // The item's count is refreshed from the activity's total for its id on every bind.
            item.setCount(activity.getCountById(item.getId()));
            tvCount.setText(String.valueOf(item.getGoodsCarCount()));
            tvNewPrice.setText("¥" + priceFormat.format(item.getNewPrice()));
            tvOldPrice.setText("¥" + priceFormat.format(item.getOldPrice()));
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        @Override
        public void onClick(View v) {
            CopyBusinessRecommendActivity activity = MealRecommendAdapter.this.activity;
            switch (v.getId()) {
                case R.id.tvMinus:
                    // The count is read fresh from the activity; at 1 or below, the minus button
                    // and count hide with the hide animation, since the decrement takes the count
                    // to 0. Example: count 1 hides both and writes 0; count 3 keeps them and
                    // writes 2.
                    int count2 = activity.getCountById(meal.getId());
                    if (count2 < 2) {
                        btnMinus.setAnimation(ViewAnimUtils.getHideAnimation());
                        btnMinus.setVisibility(View.GONE);
                        tvCount.setVisibility(View.GONE);
                    }
                    count2--;
                    activity.decreaseCount(meal, false);
                    tvCount.setText(String.valueOf(count2));
                    break;
                case R.id.tvAdd:
                    // Adding needs a logged-in user; otherwise LoginActivity opens and nothing
                    // changes.
                    if (MyApplication.prefs.isLogin()) {
                        int goodsCount = meal.getGoodsCount();
                        int count = activity.getCountById(meal.getId());
                        // Adds only while stock exceeds the cart count: stock 5 and count 2 adds
                        // and shows 3, while stock 3 and count 3 shows the toast instead. Going up
                        // from 0 reveals the minus button and count with the show animation.
                        if (goodsCount > count) {
                            if (count < 1) {
                                btnMinus.setAnimation(ViewAnimUtils.getShowAnimation());
                                btnMinus.setVisibility(View.VISIBLE);
                                tvCount.setVisibility(View.VISIBLE);
                            }
                            activity.increaseCount(meal, false);
                            int[] start_location = new int[2];
                            // The tapped button's window position is the starting point handed to
                            // the activity's add animation.
                            v.getLocationInWindow(start_location);
                            activity.startAddAnimation(start_location);
                            // The shown value is computed locally as count + 1 rather than re-read
                            // from the activity.
                            tvCount.setText(String.valueOf(count + 1));
                        } else {
                            ToastUtil.showShortToast(MealRecommendAdapter.this.activity, "库存不足");
                        }
                    } else {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                    }
                    break;
            }
        }
    }
}
