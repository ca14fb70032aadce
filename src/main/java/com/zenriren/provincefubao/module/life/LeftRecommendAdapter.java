/*
 * Shows the recommendation types as rows. The row whose type id equals selectedTypeId is
 * highlighted. Taps are sent to the owning activity's selectType with the tapped row's type id.
 * The activity and the list are held by reference, so each bind reads whatever the list holds at
 * that moment.
 */
package com.zenriren.provincefubao.module.life;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.life.bean.ShopRecommendBean;

import java.util.ArrayList;

public class LeftRecommendAdapter extends RecyclerView.Adapter {

    public ArrayList<ShopRecommendBean.DataEntity> typeList;
    /**
     * Compared against each item's type id during binding, so a change is visible only on rows
     * bound afterwards. Defaults to 0.
     */
    public int selectedTypeId;
    public CopyBusinessRecommendActivity activity;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only source of holders for this
        // adapter.
        bindItemViewHolder((LeftRecommendViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public LeftRecommendAdapter(CopyBusinessRecommendActivity activity, ArrayList<ShopRecommendBean.DataEntity> typeList) {
        this.activity = activity;
        this.typeList = typeList;
    }

    public LeftRecommendViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left_recommend, parent, false);
        return new LeftRecommendViewHolder(view);
    }

    public void bindItemViewHolder(final LeftRecommendViewHolder holder, int position) {
        holder.typeText.setText(typeList.get(position).getTypeName());
        holder.typeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's adapter position at tap time rather than the position
                // captured at bind time, so a reused or shifted row reports the item it shows now.
                activity.selectType(typeList.get(holder.getAdapterPosition()).getTypeId());
            }
        });
        // The selected row gets a white background and the highlight text colour. Every other row
        // is reset to transparent and the normal colour, which is needed because holders are
        // reused.
        if (typeList.get(position).getTypeId() == selectedTypeId) {
            holder.itemView.setBackgroundColor(Color.WHITE);
            holder.typeText.setTextColor(activity.getResources().getColor(R.color._ef4848));
        } else {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.typeText.setTextColor(activity.getResources().getColor(R.color._323232));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return typeList == null ? 0 : typeList.size();
    }

    public class LeftRecommendViewHolder extends RecyclerView.ViewHolder {
        TextView countText;
        TextView typeText;
        LinearLayout typeLayout;

        public LeftRecommendViewHolder(View itemView) {
            super(itemView);
            countText = (TextView) itemView.findViewById(R.id.tvCount);
            typeText = (TextView) itemView.findViewById(R.id.tv_left_type);
            typeLayout = (LinearLayout) itemView.findViewById(R.id.ll_type);
        }
    }
}
