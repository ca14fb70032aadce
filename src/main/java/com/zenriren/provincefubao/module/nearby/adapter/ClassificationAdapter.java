/*
 * Feeds a sticky-header ListView in which each row is one category: its name above a three-column
 * grid of subcategory tiles. getView reuses a TypeViewHolder kept in the row's tag and binds the
 * category at that position. The holder then builds a grid adapter whose tiles load an image with
 * Glide and, when tapped, open BoutiqueActivity with the subcategory id and name. Headers come
 * from a fixed layout and carry no category data.
 */
package com.zenriren.provincefubao.module.nearby.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.boutique.BoutiqueActivity;
import com.zenriren.provincefubao.module.nearby.bean.JingDongClassificationBean;
import com.zenriren.provincefubao.util.DensityUtil;
import com.zenriren.provincefubao.view.GridSpacingItemDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ClassificationAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private List<JingDongClassificationBean.DataEntity.TypeEntity>
            typeList;
    private LayoutInflater inflater;
    private Context context;


    public ClassificationAdapter(List<JingDongClassificationBean.DataEntity.TypeEntity> typeList, Context context) {
        this.context = context;
        this.typeList = typeList;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return typeList == null ? 0 : typeList.size();
    }

    @Override
    public Object getItem(int position) {
        return typeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TypeViewHolder holder;
        // A new row stores its holder in the tag and a recycled row gets it back, so the grid
        // setup in the holder constructor runs once per inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_jingdong_right_type, parent, false);
            holder = new TypeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TypeViewHolder) convertView.getTag();
        }
        holder.bind(typeList.get(position));
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // The header layout is inflated once and then reused as is; nothing from the category is
        // bound into it.
        return convertView == null ? inflater.inflate(R.layout.item_moere_classb, parent, false) : convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Using the position as the header id gives every row a header of its own.
        return position;
    }


    class TypeViewHolder {
        private TextView titleView;
        private RecyclerView recyclerView;

        /**
         * The layout manager, spacing decoration and nested scrolling are set here once per
         * holder, so a recycled row does not gain another decoration on each bind.
         */
        public TypeViewHolder(View itemView) {
            titleView = (TextView) itemView.findViewById(R.id.tv_right_type);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_item_jingdong_type);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3,
                    DensityUtil.dip2px(context, 20.0F), false));
            // Turns off nested scrolling for the inner grid.
            recyclerView.setNestedScrollingEnabled(false);
        }

        public void bind(JingDongClassificationBean.DataEntity.TypeEntity typeEntity) {
            final List<JingDongClassificationBean.DataEntity.TypeEntity.TypeDataEntity> typeDataEntityList = typeEntity.getData();
            titleView.setText(typeEntity.getName());
            // The adapter is cleared when the category has a null or empty sub-list.
            if (typeDataEntityList != null && typeDataEntityList.size() > 0) {
                CommonAdapter<JingDongClassificationBean.DataEntity.TypeEntity.TypeDataEntity> adapter = new CommonAdapter<JingDongClassificationBean.DataEntity.TypeEntity.TypeDataEntity>(
                        context, R.layout.item_jingdong_right_type_detail, typeDataEntityList) {
                    @Override
                    protected void convert(ViewHolder viewHolder, JingDongClassificationBean.DataEntity.TypeEntity.TypeDataEntity item, int position) {
                        bindItem(viewHolder, item, position);
                    }

                    protected void bindItem(final ViewHolder viewHolder, final JingDongClassificationBean.DataEntity.TypeEntity.TypeDataEntity typeData, final int position) {
                        //imageview 赋值
                        Glide.with(mContext).load(typeData.getImgUrl()).into((ImageView) viewHolder.getView(R.id.iv_item_morecalssb));
                        //文字赋值
                        ((TextView) viewHolder.getView(R.id.tv_item_morecalssb_name)).
                                setText(typeData.getName());
                        //cid3 赋值
                        viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(mContext, BoutiqueActivity.class);

                                // The id goes out as a string extra under cid3 and the name under
                                // cidname, with the intent action set to "jingdong".
                                intent.putExtra("cid3", "" + typeData.getId());
                                intent.putExtra("cidname", typeData.getName());
                                intent.setAction("jingdong");
                                mContext.startActivity(intent);
                            }
                        });
                    }
                };
                recyclerView.setAdapter(adapter);
            } else {
                recyclerView.setAdapter(null);
            }
        }
    }
}
