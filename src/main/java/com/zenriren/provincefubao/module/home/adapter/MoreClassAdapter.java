/*
 * Lists category names down the side of the more-categories screen, highlighting the row at
 * selectedPosition (0 at first) with a grey background and red text. Tapping a row's name moves
 * the highlight to that row, rebinds every row, and tells the owning MoreClassificationActivity
 * which index was chosen through selectSection().
 */
package com.zenriren.provincefubao.module.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.home.bean.WMoreClassABean.MoreClass;
import com.zenriren.provincefubao.module.home.classification.MoreClassificationActivity;

import java.util.ArrayList;

/**
 * 更多分类页面的 侧边栏适配器
 */
public class MoreClassAdapter extends RecyclerView.Adapter{

    public ArrayList<MoreClass> moreClasses;
    public MoreClassificationActivity activity;
    /**
     * Read each time a row binds; an index with no matching row leaves nothing highlighted.
     */
    public int selectedPosition = 0;//默认选中第一个

    public MoreClassAdapter(ArrayList<MoreClass> moreClasses, MoreClassificationActivity activity) {
        this.activity = activity;
        this.moreClasses = moreClasses;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public MoreClassViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moere_classa, parent, false);
        return  new MoreClassViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so bind() never reads from it.
        return moreClasses == null ? 0 : moreClasses.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder is created by createHolder().
        bindViewHolder((MoreClassViewHolder) holder, position);
    }

    public void bindViewHolder(MoreClassViewHolder holder, int position) {
        holder.bind(position);
    }


    /**
     * Only stores the index; visible rows change colour when they are next bound, e.g. after
     * notifyDataSetChanged().
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public class MoreClassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView nameView;

        public MoreClassViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            nameView = (TextView) itemView.findViewById(R.id.tv_more_calssi);
        }

        @Override
        public void onClick(View v) {

        }

        public void bind(final int position) {
            final MoreClass mc = moreClasses.get(position);
            nameView.setText(mc.typeName);

            if(selectedPosition == position){
                nameView.setBackgroundColor(activity.getResources().getColor(R.color._eeeeee));
                nameView.setTextColor(activity.getResources().getColor(R.color._ef4747));
            }else{
                nameView.setBackgroundColor(activity.getResources().getColor(R.color.white));
                nameView.setTextColor(activity.getResources().getColor(R.color._323232));
            }

            // Captures the position of this bind, so tapping row 3 selects index 3 even if the
            // holder is later reused.
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = position;
                    // Rebinds every row so the old highlight clears, not only the tapped one.
                    notifyDataSetChanged();
                    // Runs after the highlight has moved, so the activity is told the index
                    // already stored here.
                    activity.selectSection(position);
                }
            });
        }
    }
}
