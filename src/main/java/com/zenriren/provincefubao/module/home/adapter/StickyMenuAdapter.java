/*
 * Backs the sticky-header list of second-level menus on MainActivity: each row shows a top-level
 * category's name above a four-column grid of its subcategories, each with a round image, name and
 * count. getView() recycles row views through a tag-stored holder and binds the category at that
 * position, and bind() builds a new grid adapter for the category's list. A tap on a grid cell
 * starts ClassiFicationActivity with the location from setCityInfo(), the full subcategory list
 * and the tapped index.
 */
package com.zenriren.provincefubao.module.home.adapter;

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
import com.zenriren.provincefubao.MainActivity;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.home.bean.WMoreClassABean.MoreClass;
import com.zenriren.provincefubao.module.home.bean.WMoreClassABean.MoreClass.Morelist;
import com.zenriren.provincefubao.module.home.classification.ClassiFicationActivity;
import com.zenriren.provincefubao.view.CircleTransform;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

/**
 * 福宝页面二级菜单适配器
 */
public class StickyMenuAdapter extends BaseAdapter implements se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
    private LayoutInflater inflater;
    private ArrayList<MoreClass> moreClasses;
    private MainActivity mainActivity;
    /**
     * All six location fields are null until setCityInfo() is called, and a tap before then sends
     * null for them.
     */
    private String cityCode;//城市编码
    private String countyCode;//区县编码
    private String longitude;//经度
    private String latitude;//纬度
    private String cityName;//城市名
    private String countyName;//区县名

    public StickyMenuAdapter(ArrayList<MoreClass> moreClasses, MainActivity mainActivity ) {
        this.mainActivity = mainActivity;
        this.moreClasses = moreClasses;
        inflater = LayoutInflater.from(this.mainActivity);
    }

    /**
     * Rows need no rebind after this, since the click handlers read these fields at tap time.
     */
    public void setCityInfo(String cityCode,String countyCode,String longitude,String latitude,String cityName,String countyName){
        this.cityCode = cityCode;
        this.countyCode = countyCode;
        this.longitude = longitude;
        this.latitude = latitude;
        this.cityName = cityName;
        this.countyName = countyName;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return moreClasses == null ? 0 : moreClasses.size();
    }

    @Override
    public Object getItem(int position) {
        return moreClasses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as id, so ids shift if the list changes.
        return position;
    }

    @Override
    public View getView( int position, View convertView, ViewGroup parent) {
        StickyMenuHolder classHolder;
        // Null means nothing to recycle; the holder is stored in the tag so a reused row skips
        // findViewById.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_moere_classc,parent,false);
            classHolder = new StickyMenuHolder(convertView);
            convertView.setTag(classHolder);
        }else{
            classHolder = (StickyMenuHolder) convertView.getTag();
        }
        // Rebinds on each call because a recycled row may still hold an earlier category.
        classHolder.bind(moreClasses.get(position));
        return convertView;
    }

    @Override
    public View getHeaderView( int position, View convertView, ViewGroup parent) {
        // A recycled header is handed back unchanged; no data is set on it.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_moere_classb, parent, false);
        }
        return convertView;
    }

    @Override
    public long getHeaderId( int position) {
        // Each position has a different header id, so every category row gets a header of its own.
        return position;
    }

    class StickyMenuHolder {
        private RecyclerView recyclerView;
        private TextView titleView;
        public StickyMenuHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.tv_more_calssib);
            recyclerView = (RecyclerView) view.findViewById(R.id.rv_item_moreclassb);
            // Four cells per grid line; e.g. 9 subcategories take two full lines and one cell of a
            // third.
            recyclerView.setLayoutManager(new GridLayoutManager(mainActivity, 4));
            // The grid does not scroll by itself, leaving scrolling to the outer list.
            recyclerView.setNestedScrollingEnabled(false);
        }

        public void bind(final MoreClass moreClass){
            final ArrayList<Morelist> classList = moreClass.list;
            titleView.setText(moreClass.typeName);
            // Only a non-empty list gets a new grid adapter. With a null or empty list the grid's
            // adapter is cleared.
            if(classList != null && classList.size() > 0){
                CommonAdapter<MoreClass.Morelist> adapter =
                        new CommonAdapter<MoreClass.Morelist>(mainActivity,R.layout.item_moere_classb_b,classList) {
                            @Override
                            protected void convert(ViewHolder holder, MoreClass.Morelist obj, int position) {
                                bindItem(holder,obj,position);
                            }

                            protected void bindItem(ViewHolder holder, final MoreClass.Morelist item, final int position) {
                                // Loads the subcategory image cropped by CircleTransform, with no
                                // fade-in animation.
                                Glide.with(mContext).load(item.classbImg).dontAnimate().transform(new CircleTransform(mContext)).into((ImageView) holder.getView(R.id.iv_item_morecalssb));
                                ((TextView)holder.getView(R.id.tv_item_morecalssb_name)).setText(item.typeName);
                                ((TextView)holder.getView(R.id.tv_item_morecalssb_num)).setText(item.count+"");
                                // Set again on every convert, so a recycled cell opens the
                                // subcategory it currently shows.
                                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(mContext, ClassiFicationActivity.class);
                                        intent.putExtra("city_code",cityCode);
                                        intent.putExtra("county_code",countyCode);
                                        intent.putExtra("city_name",cityName);
                                        intent.putExtra("longitude",longitude);
                                        intent.putExtra("latitude",latitude);
                                        // Marks the entry route for the opened screen, the same
                                        // action the more-categories adapter uses.
                                        intent.setAction("entry_is_moreclass");
                                        // Passes the whole list of sibling subcategories together
                                        // with the tapped index; e.g. the first cell sends
                                        // position 0.
                                        intent.putExtra("settlement_list",classList);
                                        intent.putExtra("home_classa_title",moreClass.typeName);
                                        intent.putExtra("county_name",countyName);
                                        intent.putExtra("position",position);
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
