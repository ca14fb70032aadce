/*
 * Shows a list of evaluation image entries. An entry whose type is "default" displays a fixed
 * add-image icon, and every other entry loads its file path through Glide. Each call to getView
 * inflates a fresh row, so no holder or recycled view is involved.
 */
package com.zenriren.provincefubao.module.nearby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.nearby.bean.OrderEvaluateImgBean;

import java.util.List;

public class OrderEvaluateImgAdapter extends BaseAdapter {
    private Context context;

    private List<OrderEvaluateImgBean> images;

    private int selectedPosition;

    public OrderEvaluateImgAdapter(Context context, List<OrderEvaluateImgBean> images) {
        this.context = context;
        this.images = images;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_order_evaluate_img,null);
        ImageView orderevaluateImg = (ImageView) convertView.findViewById(R.id.img_order_evaluate_item);
        OrderEvaluateImgBean orderEvaluate = images.get(position);
        // A null entry leaves the newly inflated image view with no image set.
        if(orderEvaluate != null){
            if(orderEvaluate.getType().equals("default")){
                orderevaluateImg.setImageBitmap(null);
                orderevaluateImg.setImageResource(R.mipmap.add_img_icon);
            }else{

                // The signature is part of Glide's cache key, so a new timestamp on each bind
                // makes Glide treat the request as a new load. A file that changes at the same
                // path therefore shows its current content instead of a cached copy.
                Glide.with(context).load(orderEvaluate.getFilePath())
                        // 以当前时间作为签名
                        .signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(System.currentTimeMillis())))
                        .into(orderevaluateImg);
            }
        }
        return convertView;
    }
}
