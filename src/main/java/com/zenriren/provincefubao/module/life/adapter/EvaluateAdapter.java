/*
 * Lists comments on a business. Each row shows a fixed avatar, the commenter's name, date,
 * optional text, star score and, when the comment has any, a three-column grid of its images. The
 * image grid uses a CommonAdapter built on each bind from the '&'-separated imagePaths string.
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
import com.zenriren.provincefubao.module.life.bean.BusinessDetailBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.CommonAdapter;

import java.util.Arrays;
import java.util.List;

public class EvaluateAdapter extends RecyclerView.Adapter<EvaluateAdapter.EvaluateViewHolder> {
    private final LayoutInflater inflater;
    private List<BusinessDetailBean.CommentBean> comments;
    private Context context;

    public EvaluateAdapter(Context context, List<BusinessDetailBean.CommentBean> comments) {
        this.context = context;
        this.comments = comments;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public EvaluateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EvaluateViewHolder(inflater.inflate(R.layout.item_business_two_evaluate, parent, false));
    }

    @Override
    public void onBindViewHolder(EvaluateViewHolder holder, int position) {
        // The avatar is always the same bundled drawable, not a per-member picture.
        Glide.with(context).load(R.mipmap.my_man).centerCrop().placeholder(R.mipmap.my_man).into(holder.avatarImage);
        holder.nameView.setText(comments.get(position).memberName);
        holder.dateView.setText(comments.get(position).commentDate);
        holder.contentView.setVisibility(View.GONE);
        // Empty or null content hides the text view; otherwise the text is shown with the "评论: "
        // prefix.
        if (TextUtils.isEmpty(comments.get(position).content)) {
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.contentView.setVisibility(View.VISIBLE);
            holder.contentView.setText("评论: " + comments.get(position).content);
        }
        holder.ratingBar.setRating(comments.get(position).score);
        // Vertical scrolling is off so the image grid does not scroll by itself inside the comment
        // list.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Images are shown only when the path string is non-empty. Otherwise the grid is hidden,
        // so a recycled row does not keep the previous comment's pictures on screen.
        if (!TextUtils.isEmpty(comments.get(position).imagePaths)) {
            holder.imageList.setVisibility(View.VISIBLE);
            // The path string is split on '&'; e.g. "a.jpg&b.jpg" yields two cells in the first
            // grid row, and four paths wrap onto a second row.
            List<String> imagePathList = Arrays.asList(comments.get(position).imagePaths.split("&"));
            CommonAdapter<String> imageAdapter = new CommonAdapter<String>(MyApplication.appContext, R.layout.item_evaluate_image, imagePathList) {
                @Override
                protected void convert(ViewHolder holder, String s, int position) {
                    bindImage(holder, s, position);
                }

                protected void bindImage(ViewHolder holder, String s, int position) {
                    // Images load through the outer adapter's own context, while the inner adapter
                    // itself was built with the application context.
                    Glide.with(EvaluateAdapter.this.context).load(s).into((ImageView) holder.getView(R.id.iv_evaluate_image));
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
        // One row per comment in the list given to the constructor.
        return comments.size();
    }

    /**
     * Finds every view once when the holder is created, so binding only fills them in.
     */
    class EvaluateViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatarImage;
        private final TextView nameView;
        private final TextView dateView;
        private final TextView contentView;
        private final RatingBar ratingBar;
        private final RecyclerView imageList;

        public EvaluateViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_sale_evalute_name);
            nameView = (TextView) itemView.findViewById(R.id.tv_username);
            dateView = (TextView) itemView.findViewById(R.id.tv_data);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rat);
            imageList = (RecyclerView) itemView.findViewById(R.id.rv_evaluate_pic);
        }
    }
}
