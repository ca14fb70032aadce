/*
 * Lists the goods the user has picked, one row per entry, showing the name, the line total and the
 * quantity, with plus and minus buttons. Each holder keeps the entry it last bound, and a button
 * press passes that entry to the owning activity's increaseCount or decreaseCount. The adapter
 * never changes counts itself and shows new values only when rows are rebound.
 */
package com.zenriren.provincefubao.module.life;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.life.bean.ShopRecommendBean;

import java.text.NumberFormat;
import java.util.ArrayList;

public class SelectedGoodsAdapter extends RecyclerView.Adapter {

    private CopyBusinessRecommendActivity activity;
    private ArrayList<ShopRecommendBean.DataEntity.CaiDanListEntity> goodsList;
    private NumberFormat priceFormat;
    private LayoutInflater inflater;

    public SelectedGoodsAdapter(CopyBusinessRecommendActivity activity, ArrayList<ShopRecommendBean.DataEntity.CaiDanListEntity> goodsList) {
        this.activity = activity;
        this.goodsList = goodsList;
        // The same currency format the activity uses for its prices.
        priceFormat = NumberFormat.getCurrencyInstance();
        priceFormat.setMaximumFractionDigits(2);
        // Created once from the activity and reused for every row.
        inflater = LayoutInflater.from(activity);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder comes from createItemViewHolder.
        bindItemViewHolder((SelectedGoodsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public SelectedGoodsViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_selected_goods, parent, false);
        return new SelectedGoodsViewHolder(view);
    }

    public void bindItemViewHolder(SelectedGoodsViewHolder holder, int position) {
        holder.bind(goodsList.get(position));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return goodsList == null ? 0 : goodsList.size();
    }


    class SelectedGoodsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView minusView;
        private TextView addView;
        private TextView nameText;
        private TextView costText;
        private TextView countText;
        /**
         * The entry from the latest bind. The click handlers act on it, so a reused holder targets
         * the row it now shows.
         */
        private ShopRecommendBean.DataEntity.CaiDanListEntity item;

        public SelectedGoodsViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tvName);
            costText = (TextView) itemView.findViewById(R.id.tvCost);
            countText = (TextView) itemView.findViewById(R.id.count);
            minusView = (TextView) itemView.findViewById(R.id.tvMinus);
            addView = (TextView) itemView.findViewById(R.id.tvAdd);
            minusView.setOnClickListener(this);
            addView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Only the minus and plus views have this listener, so no other id reaches here.
            switch (view.getId()) {
                case R.id.tvMinus:
                    activity.decreaseCount(item, true);
                    break;
                case R.id.tvAdd:
                    activity.increaseCount(item, true);
                    break;
            }
        }

        public void bind(ShopRecommendBean.DataEntity.CaiDanListEntity item) {
            this.item = item;
            nameText.setText(item.getGoodsTitle());
            // The cost is the line total, count times unit price: count 3 at 2.5 gives 7.5, which
            // is then formatted as currency with at most two decimals.
            costText.setText(priceFormat.format(item.getCount() * item.getNewPrice()));
            countText.setText(String.valueOf(item.getCount()));
        }
    }
}
