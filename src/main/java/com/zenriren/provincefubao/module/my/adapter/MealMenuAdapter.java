/*
 * Feeds a sticky-header list of menu items. Each row shows a picture, a stock or listing overlay,
 * the name, the sales count, the new price and the struck-through old price, and a cart counter
 * with add and minus buttons. Headers are grouped by each item's type id and labelled with its
 * goods type name. The counter buttons write the new count back into the bound item with
 * setGoodsCarCount, so the shared mealList entries hold the cart quantities. Rows reuse views
 * through MealViewHolder objects stored in each view's tag.
 */
package com.zenriren.provincefubao.module.my.adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.ViewAnimUtils;
import com.zenriren.provincefubao.module.life.bean.ShopRecommendBean;
import com.zenriren.provincefubao.module.my.recommend.DCAddMoreActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class MealMenuAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater inflater;
    private ArrayList<ShopRecommendBean.DataEntity.CaiDanListEntity> mealList;
    private DCAddMoreActivity activity;
    /**
     * The pattern always gives two decimals, e.g. 8 becomes "8.00" and 12.5 becomes "12.50".
     */
    private final DecimalFormat priceFormat;
    private int mode;

    public MealMenuAdapter(ArrayList<ShopRecommendBean.DataEntity.CaiDanListEntity> mealList,DCAddMoreActivity activity,int mode) {
        this.mealList = mealList;
        this.activity = activity;
        this.mode = mode;
        priceFormat = new DecimalFormat("0.00");
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // A header view is inflated only when there is none to reuse. Its text is reset on every
        // call.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_right_title, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_right_title);
        textView.setText(mealList.get(position).getGoodsTypeName());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The sticky list starts a new header where the id changes between adjacent rows, so items
        // of one type id must be contiguous to share one header.
        return mealList.get(position).getTypeId();
    }

    @Override
    public int getCount() {
        return mealList == null ? 0 : mealList.size();
    }

    @Override
    public Object getItem(int position) {
        return mealList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MealViewHolder holder = null;
        // A new view gets a holder stored in its tag, and a recycled view gets its holder back
        // from the tag. This avoids repeating the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommend_meal, parent, false);
            holder = new MealViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (MealViewHolder) convertView.getTag();
        }
        ShopRecommendBean.DataEntity.CaiDanListEntity meal = mealList.get(position);
        holder.bind(meal);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    /**
     * Caches one row's child views. On each bind it replaces the button listeners, so a recycled
     * view updates the item it currently shows.
     */
    class MealViewHolder {
        private ShopRecommendBean.DataEntity.CaiDanListEntity meal;
        private ImageView logoImage;
        private TextView titleView;
        private TextView salesView;
        private TextView newPriceView;
        private TextView oldPriceView;
        private TextView addButton;
        private TextView minusButton;
        private TextView countView;
        private ImageView statusImage;
        /**
         * Working copy of the bound item's cart count. The buttons change it and copy it back to
         * the item.
         */
        private int cartCount;

        public MealViewHolder(View itemView) {
            logoImage = (ImageView) itemView.findViewById(R.id.meal_logo);
            titleView = (TextView) itemView.findViewById(R.id.tv_meal_title);
            salesView = (TextView) itemView.findViewById(R.id.tv_sale_count);
            newPriceView = (TextView) itemView.findViewById(R.id.tv_new_price);
            oldPriceView = (TextView) itemView.findViewById(R.id.tv_old_price);
            countView = (TextView) itemView.findViewById(R.id.count);
            minusButton = (TextView) itemView.findViewById(R.id.tvMinus);
            addButton = (TextView) itemView.findViewById(R.id.tvAdd);
            statusImage = (ImageView) itemView.findViewById(R.id.meal_logo_two);
        }

        public void bind(final ShopRecommendBean.DataEntity.CaiDanListEntity item) {
            this.meal = item;
            Glide.with(activity).load(item.getMainPicture())
                    .centerCrop()
                    .placeholder(R.mipmap.life_no_pic)
                    .into(logoImage);
            // With status 1 and stock above zero, the overlay is hidden. With status 1 and stock
            // of zero or less, ku_icon is shown. Any other status shows down_icon, whatever the
            // stock.
            if(item.getStatus()==1){
                if(item.getGoodsCount()>0){
                    //有库存
                    statusImage.setVisibility(View.GONE);
                }else{
                    //无库存
                    statusImage.setVisibility(View.VISIBLE);
                    // The boxed resource id makes Glide load a drawable resource, not a path or
                    // URL.
                    Glide.with(activity).load(Integer.valueOf(R.mipmap.ku_icon))
                            .into(statusImage);
                }
            }else{
                //下架
                statusImage.setVisibility(View.VISIBLE);
                Glide.with(activity).load(Integer.valueOf(R.mipmap.down_icon))
                        .into(statusImage);
            }
            titleView.setText(item.getGoodsName());
            // The fixed prefix is followed by the count, so a count of 5 shows "已售5".
            salesView.setText("已售" + String.valueOf(item.getGoodsSaledCount()));
            newPriceView.setText("¥" + priceFormat.format(item.getNewPrice()));
            oldPriceView.setText("¥" + priceFormat.format(item.getOldPrice()));
            // setFlags replaces all paint flags with anti-aliasing plus strike-through, so the old
            // price is drawn crossed out.
            oldPriceView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            cartCount = item.getGoodsCarCount();
            // The count and the minus button appear only when the item is already in the cart. The
            // add button always stays.
            if (cartCount > 0) {
                countView.setVisibility(View.VISIBLE);
                minusButton.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.GONE);
                minusButton.setVisibility(View.GONE);
            }
            countView.setText(cartCount + "");

            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no stock, a tap does nothing at all, and no toast is shown.
                    if(item.getGoodsCount()>0  ){
                        countView.setVisibility(View.VISIBLE);
                        minusButton.setVisibility(View.VISIBLE);
                        // The count can rise only up to the stock. For example, with stock 3 and
                        // count 3, a tap shows the shortage toast and the count stays at 3.
                        if (cartCount < item.getGoodsCount()) {
                            cartCount++;
                            countView.setText(cartCount + "");
                            item.setGoodsCarCount(cartCount);
                        } else {
                            ToastUtil.showLongToast(activity, "该商品库存不足");
                            countView.setText(item.getGoodsCount() + "");
                            item.setGoodsCarCount(cartCount);
                        }
                        // A count of 1 means the minus button has just reappeared, so it gets the
                        // show animation.
                        if (cartCount == 1) {
                            minusButton.setAnimation(ViewAnimUtils.getShowAnimation());
                        }
                    }
                }
            });
            minusButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // The count is lowered only when positive, so it never goes below zero.
                   if (cartCount > 0) {
                        cartCount--;
                        countView.setText(cartCount + "");
                        item.setGoodsCarCount(cartCount);
                    }
                    // When the count reaches zero, the row returns to its empty state: the minus
                    // button animates out and hides along with the count.
                    if (cartCount == 0) {
                        minusButton.setAnimation(ViewAnimUtils.getHideAnimation());
                        countView.setVisibility(View.GONE);
                        minusButton.setVisibility(View.GONE);
                    }
                }
            });
        }

    }
}
