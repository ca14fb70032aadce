/*
 * Shows a vertical list of top-level category names from a list of MoreClass, drawing one row
 * highlighted (grey background, red text) and the rest plain. The highlighted row is the one whose
 * index equals selectedPosition, which starts at 0. Tapping a row's name stores that row's index,
 * rebinds every row so the old highlight clears, and then reports the tap to the registered
 * OnItemClickListener.
 */
package com.zenriren.provincefubao.module.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.home.bean.WMoreClassABean.MoreClass;

import java.util.ArrayList;

/**
 * 分类的 侧边栏适配器
 */
public class ClassifyAdapter extends RecyclerView.Adapter{

    public ArrayList<MoreClass> classes;
    public MainActivity mainActivity;
    /**
     * Read on every bind; a value outside 0 to getItemCount()-1 leaves no row highlighted.
     */
    public int selectedPosition = 0;//默认选中第一个
    /**
     * May stay null, in which case a tap only moves the highlight.
     */
    private OnItemClickListener listener;

    public ClassifyAdapter(ArrayList<MoreClass> classes, MainActivity activity) {
        this.mainActivity = activity;
        this.classes = classes;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ClassifyViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_moere_classa, parent, false);
        return  new ClassifyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows, so bind() is never asked for an element of it.
        return classes == null ? 0 : classes.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because every holder this adapter gets comes from createHolder().
        bindViewHolder((ClassifyViewHolder) holder, position);
    }

    public void bindViewHolder(ClassifyViewHolder holder, int position) {
        holder.bind(position);
    }


    /**
     * Only stores the index; rows already on screen keep their colours until they are bound again,
     * e.g. after notifyDataSetChanged().
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public class ClassifyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView nameView;

        public ClassifyViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);
            nameView = (TextView) itemView.findViewById(R.id.tv_more_calssi);
        }

        @Override
        public void onClick(View v) {

        }

        public void bind(final int position) {
            final MoreClass mc = classes.get(position);
            nameView.setText(mc.typeName);

            if(selectedPosition == position){
                nameView.setBackgroundColor(mainActivity.getResources().getColor(R.color._eeeeee));
                nameView.setTextColor(mainActivity.getResources().getColor(R.color._ef4747));
            }else{
                nameView.setBackgroundColor(mainActivity.getResources().getColor(R.color.white));
                nameView.setTextColor(mainActivity.getResources().getColor(R.color._323232));
            }

            // Set on the text view rather than the whole row, and captures this bind's position:
            // tapping row 2 sets selectedPosition to 2 and passes 2 to the listener.
            nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = position;
                    // Rebinds all rows, not just the two whose colours change, so the previously
                    // highlighted row goes back to plain colours.
                    notifyDataSetChanged();
                    if (listener != null) {
                        listener.onItemClick(view, position);
                    }
                }
            });
        }
    }

    /**
     * Receives the tapped view and its row index after the highlight has already moved.
     */
    public interface OnItemClickListener {
        public void onItemClick(View view, int pos);
    }
}
