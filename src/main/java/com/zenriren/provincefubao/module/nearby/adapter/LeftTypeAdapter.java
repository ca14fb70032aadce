/*
 * Drives the left column of top-level categories as a RecyclerView adapter. Each row shows a
 * category name. The row at selectedPosition is drawn with a white background, R.color._ef4747
 * text and a visible indicator; the others get R.color._f6f6f6 behind R.color._323232 text with
 * the indicator hidden. Tapping a name moves the selection, rebinds all rows and then reports the
 * position to the registered OnTypeClickListener.
 */
package com.zenriren.provincefubao.module.nearby.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.nearby.bean.JingDongClassificationBean;

import java.util.ArrayList;

public class LeftTypeAdapter extends RecyclerView.Adapter {

    public Context context;
    private OnTypeClickListener clickListener = null;
    /**
     * Public, so callers can replace the list or move the selection; assigning these fields does
     * not redraw the rows by itself.
     */
    public ArrayList<JingDongClassificationBean.DataEntity> typeList;
    /**
     * Starts at 0, so the first category is highlighted before any tap.
     */
    public int selectedPosition = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTypeViewHolder((LeftTypeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTypeViewHolder(parent, viewType);
    }

    public LeftTypeAdapter(ArrayList<JingDongClassificationBean.DataEntity> typeList, Context context) {
        this.context = context;
        this.typeList = typeList;
    }

    public void setOnTypeClickListener(OnTypeClickListener listener) {
        clickListener = listener;
    }

    public LeftTypeAdapter.LeftTypeViewHolder createTypeViewHolder(ViewGroup parent, int position) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_jingdong_left_type, parent, false);
        return new LeftTypeViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return typeList == null ? 0 : typeList.size();
    }

    public void bindTypeViewHolder(final LeftTypeViewHolder holder, final int position) {
        holder.bind(position);
    }

    public interface OnTypeClickListener {
        void onTypeClick(View view, int position);
    }

    public class LeftTypeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        View indicatorView;

        public LeftTypeViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            nameView = (TextView) itemView.findViewById(R.id.tv_left_type);
            indicatorView = itemView.findViewById(R.id.view_left);
        }

        @Override
        public void onClick(View v) {
        }

        public void bind(final int position) {
            JingDongClassificationBean.DataEntity typeEntity = typeList.get(position);
            nameView.setText(typeEntity.getName());
            // Every bind sets both the selected and unselected look, so a recycled row never keeps
            // the highlight of another position.
            if (selectedPosition == position) {
                nameView.setBackgroundColor(context.getResources().getColor(R.color.white));
                nameView.setTextColor(context.getResources().getColor(R.color._ef4747));
                indicatorView.setVisibility(View.VISIBLE);
            } else {
                nameView.setBackgroundColor(context.getResources().getColor(R.color._f6f6f6));
                nameView.setTextColor(context.getResources().getColor(R.color._323232));
                indicatorView.setVisibility(View.INVISIBLE);
            }
            // Only the name view reacts to taps, and the position is the one captured at bind
            // time.
            nameView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedPosition = position;
                            // Rebinding every row clears the old highlight and draws the new one
                            // before the listener runs.
                            notifyDataSetChanged();
                            // The listener is optional; without one a tap only moves the
                            // highlight.
                            if (clickListener != null) {
                                clickListener.onTypeClick(v, position);
                            }
                        }
                    }
            );
        }
    }
}
