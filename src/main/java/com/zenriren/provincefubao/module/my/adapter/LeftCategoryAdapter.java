/*
 * Lists recommendation categories in a RecyclerView from a list of ShopRecommendBean.DataEntity.
 * The row whose type id equals selectedId gets a white background and _ef4848 text, and every
 * other row gets a transparent background and _323232 text. onCreateViewHolder and
 * onBindViewHolder pass straight to createHolder and bindHolder. A tapped row sends its type id to
 * the owning DCAddMoreActivity through scrollToTypeGoods. Nothing here changes selectedId, so the
 * highlight moves only when outside code sets that field and rows are rebound.
 */
package com.zenriren.provincefubao.module.my.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.life.bean.ShopRecommendBean;
import com.zenriren.provincefubao.module.my.recommend.DCAddMoreActivity;

import java.util.ArrayList;

public class LeftCategoryAdapter extends RecyclerView.Adapter<LeftCategoryAdapter.CategoryViewHolder> {

    public DCAddMoreActivity activity;
    public ArrayList<ShopRecommendBean.DataEntity> categories;
    /**
     * Type id of the highlighted category. An int field starts at 0, so until it is set, only a
     * category with type id 0 is highlighted.
     */
    public int selectedId;

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public LeftCategoryAdapter(DCAddMoreActivity activity, ArrayList<ShopRecommendBean.DataEntity> categories) {
        this.activity = activity;
        this.categories = categories;
    }

    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_left_recommend, parent, false);
        CategoryViewHolder holder = new CategoryViewHolder(view);
        return holder;
    }

    public void bindHolder(CategoryViewHolder holder, final int position) {
        ShopRecommendBean.DataEntity category = categories.get(position);
        holder.bind(category);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return categories == null ? 0 : categories.size();
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * The entry last bound to this holder. onClick reads it, so a recycled holder reports the
         * category of the row it shows now.
         */
        private ShopRecommendBean.DataEntity category;
        TextView typeNameView;
        TextView countView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            countView = (TextView) itemView.findViewById(R.id.tvCount);
            typeNameView = (TextView) itemView.findViewById(R.id.tv_left_type);
            itemView.setOnClickListener(this);
        }

        public void bind(final ShopRecommendBean.DataEntity category) {
            this.category = category;
            typeNameView.setText(category.getTypeName());
            // Both branches set the background and the text color because holders are recycled.
            // Without the else branch, a reused row could keep the highlight of the row it showed
            // before.
            if (category.getTypeId() == selectedId) {
                itemView.setBackgroundColor(Color.WHITE);
                typeNameView.setTextColor(activity.getResources().getColor(R.color._ef4848));
            } else {
                itemView.setBackgroundColor(Color.TRANSPARENT);
                typeNameView.setTextColor(activity.getResources().getColor(R.color._323232));
            }
        }

        @Override
        public void onClick(View v) {
            activity.scrollToTypeGoods(category.getTypeId());
        }
    }

}
