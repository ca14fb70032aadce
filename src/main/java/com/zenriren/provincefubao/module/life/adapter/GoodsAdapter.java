/*
 * Shows a business's goods, each with its name, current price, struck-through old price and sold
 * count; tapping a row opens the group-purchase detail screen. The list starts collapsed at two
 * rows, and expandAll, which BusinessAdapter calls, switches it to show all goods.
 */
package com.zenriren.provincefubao.module.life.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.life.bean.LifeBusinessBean;
import com.zenriren.provincefubao.module.purchase.activity.GroupPurchaseDetailsActivity;

import java.text.DecimalFormat;
import java.util.List;

public class GoodsAdapter extends RecyclerView.Adapter<GoodsAdapter.GoodsViewHolder> {

    private final LayoutInflater inflater;
    private List<LifeBusinessBean.Good> goods;
    private boolean expanded = false;
    private Context context;
    /**
     * Supplier id of the owning business, sent with every item click as "supplierId".
     */
    private int shopId;


    GoodsAdapter(Context context, List<LifeBusinessBean.Good> goods, int shopId) {
        this.context = context;
        this.goods = goods;
        this.shopId = shopId;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public GoodsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new GoodsViewHolder(inflater.inflate(R.layout.item_business_service, parent, false));
    }

    @Override
    public void onBindViewHolder(GoodsViewHolder holder, final int position) {
        holder.detailView.setText(goods.get(position).normsName);
        // Prices use two decimals; e.g. 12.5 shows as "¥ 12.50" and 3 as "¥ 3.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        holder.realPriceView.setText("¥ " + decimalFormat.format(goods.get(position).newPrice));
        holder.originalPriceView.setText("¥ " + decimalFormat.format(goods.get(position).oldPrice));
        // setFlags replaces the paint's flags with the strike-through flag, so the old price is
        // drawn crossed out.
        holder.originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        holder.soldView.setText("已售 ：" + goods.get(position).normsSaledCount);
    }

    /**
     * The cap matches BusinessAdapter's "more" text, which is shown only above two goods; e.g.
     * five goods give two rows until expandAll is called, then five.
     */
    @Override
    public int getItemCount() {
        // collapsed: show at most two goods
        return expanded ? goods.size() : (goods.size() <= 2 ? goods.size() : 2);
    }

    /**
     * One-way: nothing sets expanded back to false, so collapsing needs a fresh adapter, which
     * BusinessAdapter creates on each bind.
     */
    public void expandAll() {
        expanded = true;
        notifyDataSetChanged();
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder {
        TextView realPriceView;
        TextView originalPriceView;
        TextView detailView;
        TextView soldView;
        View dividerView;

        public GoodsViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is read at click time, so the id and position sent match
                    // the good currently in this row rather than the one the holder was created
                    // for.
                    Intent intent = new Intent(context, GroupPurchaseDetailsActivity.class);
                    intent.putExtra("supplierId", shopId);
                    intent.putExtra("id", goods.get(getAdapterPosition()).id);
                    intent.putExtra("position", getAdapterPosition());
                    context.startActivity(intent);

                }
            });
            dividerView = itemView.findViewById(R.id.view_divide);
            realPriceView = (TextView) itemView.findViewById(R.id.tv_type_real_price);
            originalPriceView = (TextView) itemView.findViewById(R.id.tv_type_original_price);
            detailView = (TextView) itemView.findViewById(R.id.tv_type_detail);
            soldView = (TextView) itemView.findViewById(R.id.tv_type_selled);
        }

    }
}
