/*
 * Grid adapter that shows only the name of each City in the list set by setCities; it serves both
 * the hot-city row and the county popup, and getCity lets click handlers map a grid position back
 * to its City.
 */
package com.zenriren.provincefubao.city.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.city.model.City;

import java.util.List;

public class HotCityAdapter extends BaseAdapter {

    private Context context;
    private List<City> cities;  //热门城市

    public HotCityAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list reference and does not notify, so callers set it before attaching or
     * refresh the grid themselves.
     */
    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    public City getCity(int position) {
        return cities == null ? null : cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled cells are reused through the holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_item_hot_city_gridview, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_hot_city_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameView.setText(cities.get(position).getName());
        return convertView;
    }

    public static class ViewHolder {
        TextView nameView;
    }

}
