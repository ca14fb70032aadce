/*
 * Lists meal evaluations. Each row shows a fixed avatar, the member's name, date, optional comment
 * text, star score and, when the evaluation has any, a three-column grid of its images. Rows use
 * the same layout as business comments, and the images come from splitting the '&'-separated
 * imagePaths string into a CommonAdapter made on each bind.
 */
package com.zenriren.provincefubao.module.life.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.life.bean.MealListEvaluateBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Arrays;
import java.util.List;

public class MealEvaluateAdapter extends RecyclerView.Adapter<MealEvaluateAdapter.MealEvaluateViewHolder> {
    private final LayoutInflater inflater;
    private List<MealListEvaluateBean.Evaluate> evaluations ;
    private Context context;

    public MealEvaluateAdapter(Context context, List<MealListEvaluateBean.Evaluate> evaluations) {
        this.context = context;
        this.evaluations = evaluations;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MealEvaluateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MealEvaluateViewHolder(inflater.inflate(R.layout.item_business_two_evaluate, parent, false));
    }

    @Override
    public void onBindViewHolder(MealEvaluateViewHolder holder, int position) {
        // The avatar is always the bundled drawable, requested at 50 by 50 pixels and
        // center-cropped.
        Glide.with(context).load(R.mipmap.my_man)
            .override(50,50)
            .centerCrop()
            .placeholder(R.mipmap.my_man).into(holder.avatarImage);
        holder.nameView.setText(evaluations.get(position).memberName);
        holder.dateView.setText(evaluations.get(position).commentDate);
        holder.contentView.setVisibility(View.GONE);
        // Null or empty content hides the text. Otherwise it gets the "评论: " prefix and is made
        // visible again, which a recycled row that had it hidden needs.
        if (TextUtils.isEmpty(evaluations.get(position).content)) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setText("评论: " + evaluations.get(position).content);
            holder.contentView.setVisibility(View.VISIBLE);
        }
        holder.ratingBar.setRating(evaluations.get(position).score);
        // Vertical scrolling is off so the nested grid does not scroll by itself inside the outer
        // list.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // With no image paths the grid is hidden, so a recycled row does not show the previous
        // evaluation's pictures.
        if (!TextUtils.isEmpty(evaluations.get(position).imagePaths)) {
            holder.imageList.setVisibility(View.VISIBLE);
            // Splitting on '&' gives one cell per path; e.g. "x.jpg&y.jpg&z.jpg" fills one full
            // row of three, and a fourth path starts a second row.
            List<String> imagePathList = Arrays.asList(evaluations.get(position).imagePaths.split("&"));
            CommonAdapter<String> imageAdapter = new CommonAdapter<String>(MyApplication.appContext, R.layout.item_evaluate_image, imagePathList) {
                @Override
                protected void convert(ViewHolder holder, String s, int position) {
                    bindImage(holder, s, position);
                }

                protected void bindImage(ViewHolder holder, String s, int position) {
                    // Each image is requested at 130 by 130 pixels and loaded through the outer
                    // adapter's own context, although the inner adapter was built with the
                    // application context.
                    Glide.with(MealEvaluateAdapter.this.context).load(s)
                        .override(130,130)
                        .into((ImageView) holder.getView(R.id.iv_evaluate_image));
                }
            };
            holder.imageList.setLayoutManager(layoutManager);
            holder.imageList.setAdapter(imageAdapter);
        } else {
            holder.imageList.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // One row per evaluation in the list given to the constructor.
        return evaluations.size();
    }

    /**
     * All views, including the tag flow layout, are looked up once when the holder is created.
     */
    class MealEvaluateViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatarImage;
        private final TextView nameView;
        private final TextView dateView;
        private final TextView contentView;
        private final RatingBar ratingBar;
        private final RecyclerView imageList;
        private final TagFlowLayout tagFlowLayout;

        public MealEvaluateViewHolder(View itemView) {
            super(itemView);
            tagFlowLayout = (TagFlowLayout) itemView.findViewById(R.id.tagflow_order_evaluate);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_sale_evalute_name);
            nameView = (TextView) itemView.findViewById(R.id.tv_username);
            dateView = (TextView) itemView.findViewById(R.id.tv_data);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rat);
            imageList = (RecyclerView) itemView.findViewById(R.id.rv_evaluate_pic);
        }
    }
}
