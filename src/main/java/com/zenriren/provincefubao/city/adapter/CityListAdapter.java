/*
 * Backs the main city ListView: row 0 shows the location state, row 1 a grid of hot cities, and
 * every later row one city from the passed list, with a letter header where its pinyin initial
 * changes. The constructor inserts two placeholder rows into the caller's list and records the
 * first index of each initial, which getPositionForLetter serves to the side letter bar. The
 * activity drives the top rows through setLocateState and setHotCities, and taps are passed back
 * through OnCitySelectListener.
 */
package com.zenriren.provincefubao.city.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.city.util.PinyinUtils;
import com.zenriren.provincefubao.city.model.City;
import com.zenriren.provincefubao.city.view.WrapHeightGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CityListAdapter extends BaseAdapter {

    private final static int VIEW_TYPE_LOCATING = 0;
    private final static int VIEW_TYPE_HOT = 1;
    private final static int VIEW_TYPE_ALL = 2;

    private Context context;
    private LayoutInflater inflater;
    private List<City> cityList;
    private List<City> cities;  //热门城市列表
    /**
     * Maps each pinyin initial to the list index where its run begins, counting the two
     * placeholder rows.
     */
    private HashMap<String, Integer> letterIndexes;
    private String[] sections;  //字母列表
    /**
     * Set together with state 888; getView reads its name in that state.
     */
    private City locatedCity;
    // 定位状态: 111 定位中, 666 定位失败, 888 定位成功
    private int locateState = 111;
    private OnCitySelectListener listener;

    public CityListAdapter(Context context, List<City> data) {
        this.context = context;
        this.cityList = data;
        inflater = LayoutInflater.from(context);
        if (data == null) {
            data = new ArrayList<>();
        }
        // Inserted at the front so positions 0 and 1 line up with the locate and hot view types;
        // real cities start at index 2.
        data.add(0, new City("定位", "0"));//定位地址
        data.add(1, new City("热门", "1"));   //热门城市
        int size = data.size();
        // 获得首字母在list中的位置
        letterIndexes = new HashMap<>();
        sections = new String[size];
        for (int index = 0; index < size; index++) {
            //当前汉语拼音首字母
            String currentLetter = PinyinUtils.getInitial(data.get(index).getPinyin());
            // 上个首字母，如果不存在设为""
            String previousLetter = index >= 1 ? PinyinUtils.getInitial(data.get(index - 1).getPinyin()) : "";
            // Only the first index of each run is stored, e.g. initials A, A, B at indices 2 to 4
            // give A→2 and B→4; a letter that reappears after a different one is overwritten with
            // its later index.
            if (!TextUtils.equals(currentLetter, previousLetter)) {
                letterIndexes.put(currentLetter, index);
                sections[index] = currentLetter;
            }
        }
    }

    //设置热门城市
    public void setHotCities(List<City> cities) {
        this.cities = cities;
    }

    //当前定位状态
    public void setLocateState(int state, City city) {
        locateState = state;
        locatedCity = city;
        // Redraws so row 0 picks up the new state.
        notifyDataSetChanged();
    }

    //根据首字母查找位置
    public int getPositionForLetter(String letter) {
        Integer position = letterIndexes.get(letter);
        return position == null ? -1 : position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 map to their own types by value; all later rows share the list-row
        // type.
        if (position >= 2) return VIEW_TYPE_ALL;
        else return position;
    }

    @Override
    public int getCount() {
        return cityList == null ? 0 : cityList.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    public City getCity(int position) {
        return cityList == null ? null : cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_LOCATING:
                // Locate and hot rows are inflated anew on each call instead of reusing
                // convertView, so they always show the current state and hot list.
                convertView = inflater.inflate(R.layout.city_locate_view, parent, false);
                ViewGroup layoutLocate = (ViewGroup) convertView.findViewById(R.id.city_layout_locate);
                TextView tvLocatedCity = (TextView) convertView.findViewById(R.id.tv_located_city);
                switch (locateState) {
                    case 111:
                        tvLocatedCity.setText(context.getString(R.string.city_locating));
                        break;
                    case 666:
                        tvLocatedCity.setText(R.string.city_located_failed);
                        break;
                    case 888:
                        tvLocatedCity.setText(locatedCity.getName());
                        break;
                }
                layoutLocate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap retries only after a failure and picks only after a success; while
                        // locating it does nothing.
                        if (locateState == 666) {
                            if (listener != null) listener.onRetryLocate();
                        } else if (locateState == 888) {
                            if (listener != null) listener.onCityPicked(locatedCity);
                        }
                    }
                });
                break;
            case VIEW_TYPE_HOT:
                convertView = inflater.inflate(R.layout.city_view_hot, parent, false);
                TextView levelView = (TextView) convertView.findViewById(R.id.city_item_level_tv);
                final HotCityAdapter hotCityAdapter = new HotCityAdapter(context);
                // A fresh grid adapter on each bind picks up whatever setHotCities last stored; a
                // null list gives an empty grid.
                hotCityAdapter.setCities(cities);
                WrapHeightGridView gridView = (WrapHeightGridView) convertView.findViewById(R.id.gridview_hot_city);
                gridView.setAdapter(hotCityAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (listener != null) listener.onCityPicked(hotCityAdapter.getCity(position));
                    }
                });
                break;
            case VIEW_TYPE_ALL:
                ViewHolder holder;
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.city_item_listview, parent, false);
                    holder = new ViewHolder();
                    holder.letterView = (TextView) convertView.findViewById(R.id.tv_item_city_listview_letter);
                    holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
                    holder.lineView = convertView.findViewById(R.id.tv_item_city_listview_line);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (position < 1) break;
                String name = cityList.get(position).getName();
                // These names hide the name and divider, but the letter header below is still
                // decided for the row.
                if (name.equals("县") || name.equals("其它") || name.equals("市辖区") || name.equals("市") || name.startsWith("省直辖")) {
                    holder.nameView.setVisibility(View.GONE);
                    holder.lineView.setVisibility(View.GONE);
                } else {
                    holder.nameView.setVisibility(View.VISIBLE);
                    holder.lineView.setVisibility(View.VISIBLE);
                    holder.nameView.setText(name);
                }
                // 当前item对应拼音首字母
                String currentLetter = PinyinUtils.getInitial(cityList.get(position).getPinyin());
                // 上一个item的拼音首字母
                String previousLetter = position >= 1 ? PinyinUtils.getInitial(cityList.get(position - 1).getPinyin()) : "";
                // A header shows only on the first row of each initial, e.g. the row after the
                // last A city shows B.
                if (!TextUtils.equals(currentLetter, previousLetter)) {
                    holder.letterView.setVisibility(View.VISIBLE);
                    holder.letterView.setText(currentLetter);
                } else {
                    holder.letterView.setVisibility(View.GONE);
                }
                // The listener captures this bind's position, so a recycled view gets a listener
                // for its new row.
                holder.nameView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) listener.onCityPicked(cityList.get(position));
                    }
                });
                break;
        }
        return convertView;
    }

    public void setOnCitySelectListener(OnCitySelectListener listener) {
        this.listener = listener;
    }

    /**
     * The activity implements this: a pick ends the screen and a retry restarts location.
     */
    public interface OnCitySelectListener {
        void onCityPicked(City city);

        void onRetryLocate();
    }

    public static class ViewHolder {
        TextView letterView, nameView;
        View lineView;
    }

}
