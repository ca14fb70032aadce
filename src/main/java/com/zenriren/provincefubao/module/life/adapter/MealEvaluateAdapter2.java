/*
 * Shows a list of meal evaluations in a RecyclerView, one row per MealEvaluateBean.Evaluate item.
 * onCreateViewHolder inflates item_sale_evaluate and EvaluateHolder looks up the row's child views
 * once. onBindViewHolder then fills them from the item at the bound position: name, date, star
 * score, optional comment text and an optional nested three-column grid of images. The list given
 * to the constructor is stored as is and getItemCount reads its size on every call, so it must not
 * be null.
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
import com.zenriren.provincefubao.module.life.bean.MealEvaluateBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Arrays;
import java.util.List;

public class MealEvaluateAdapter2 extends RecyclerView.Adapter<MealEvaluateAdapter2.EvaluateHolder> {
    private final LayoutInflater inflater;
    /**
     * The caller's list is kept without copying, so later changes to it reach the rows only after
     * the caller notifies this adapter.
     */
    private List<MealEvaluateBean.Evaluate> evaluates;
    private Context context;

    public MealEvaluateAdapter2(Context context,List<MealEvaluateBean.Evaluate> evaluates){
        this.context = context;
        this.evaluates = evaluates;
        // Built once from the constructor's context and reused by every onCreateViewHolder call.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public EvaluateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the item layout's params while
        // leaving the attaching to the RecyclerView.
        View view = inflater.inflate(R.layout.item_sale_evaluate,parent,false);
        return new EvaluateHolder(view);
    }

    @Override
    public void onBindViewHolder(EvaluateHolder holder, int position) {

        // The avatar slot always gets the bundled my_man image, scaled to 50 by 50 and
        // center-cropped, with the same image as placeholder.
        Glide.with(context)
                .load(R.mipmap.my_man)
                .override(50,50)
                .centerCrop()
                .placeholder(R.mipmap.my_man)
                .into(holder.saleNameImage);
        holder.userName.setText(evaluates.get(position).memberName);
        holder.commentDate.setText(evaluates.get(position).commentDate);

        holder.contentText.setVisibility(View.GONE);
        // Holders are recycled, so visibility is set in both branches; a row never keeps the
        // hidden or shown state of an earlier item. Content that is null or empty hides the text.
        if(TextUtils.isEmpty(evaluates.get(position).content)){
            holder.contentText.setVisibility(View.GONE);
        }else {
            holder.contentText.setVisibility(View.VISIBLE);
        }
        // The text is set even when the view is hidden; with null content the concatenation gives
        // the label followed by the word null.
        holder.contentText.setText("心得："+evaluates.get(position).content);
        // The score goes into the RatingBar without any scaling.
        holder.ratingBar.setRating(evaluates.get(position).score);
        // A new manager is made on every bind because a LayoutManager can belong to only one
        // RecyclerView at a time. Turning off vertical scrolling leaves vertical gestures to the
        // outer list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        if (!TextUtils.isEmpty(evaluates.get(position).imagePath)) {
            holder.picturesList.setVisibility(View.VISIBLE);
            // Paths are separated by '&'. For example "a.jpg&b.jpg" gives two cells. "a.jpg&"
            // gives one, because split drops trailing empty strings. Arrays.asList returns a
            // fixed-size list backed by the split array.
            List<String> array = Arrays.asList(evaluates.get(position).imagePath.split("&"));
            // Uses the application context and item_evaluate_image as the cell layout. The library
            // calls convert once per path, and convert hands the work to bindImage.
            CommonAdapter<String> imageAdapter = new CommonAdapter<String>(MyApplication.appContext,R.layout.item_evaluate_image,array) {

                @Override
                protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, String s, int position) {
                    bindImage(holder,s,position);
                }

                // Loads one path into the cell's iv_evaluate_image view, resized to 130 by 130.
                protected void bindImage(com.zhy.adapter.recyclerview.base.ViewHolder holder, String imagePath, int position) {
                    Glide.with(context)
                            .load(imagePath)
                            .override(130,130)
                            .into((ImageView) holder.getView(R.id.iv_evaluate_image));
                }
            };
            // Setting a new adapter replaces any adapter the recycled holder kept from an earlier
            // row.
            holder.picturesList.setLayoutManager(gridLayoutManager);
            holder.picturesList.setAdapter(imageAdapter);
        } else {
            // Rows without image paths hide the grid. An adapter left from an earlier row stays
            // attached but is not drawn.
            holder.picturesList.setVisibility(View.GONE);
        }

    }



    @Override
    public int getItemCount() {
        return evaluates.size();
    }

    /**
     * Caches the row's views at creation so that binding does no view lookups.
     */
    class EvaluateHolder extends RecyclerView.ViewHolder {
        private final ImageView saleNameImage;
        private final TextView userName;
        private final TextView commentDate;
        private final TextView contentText;
        private final RatingBar ratingBar;
        private final RecyclerView picturesList;
        private final TagFlowLayout tagFlowLayout;

        public EvaluateHolder(View itemView) {
            super(itemView);
            tagFlowLayout = (TagFlowLayout) itemView.findViewById(R.id.tagflow_order_evaluate);
            saleNameImage = (ImageView) itemView.findViewById(R.id.iv_sale_evalute_name);
            userName = (TextView) itemView.findViewById(R.id.tv_username);
            commentDate = (TextView) itemView.findViewById(R.id.tv_data);
            contentText = (TextView) itemView.findViewById(R.id.tv_content);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rat);
            picturesList = (RecyclerView) itemView.findViewById(R.id.rv_evaluate_pic);
        }
    }
}
