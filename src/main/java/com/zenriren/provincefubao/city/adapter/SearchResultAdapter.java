/*
 * List adapter for keyword search results, showing each City's name in one TextView and letting
 * the activity map a clicked row back to its City through getCity.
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

public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private List<City> cities;

    public SearchResultAdapter(Context context, List<City> data) {
        cities = data;
        this.context = context;
    }

    /**
     * The first list passed is adopted as is; later calls clear that same list and copy the new
     * results in, so result must be non-null once a list is held. Notifying then redraws the rows.
     */
    public void setCities(List<City> result) {
        if (cities == null) {
            cities = result;
        } else {
            cities.clear();
            cities.addAll(result);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Zero rows until the first results arrive, since the activity builds the adapter with
        // null.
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
        // Recycled rows are reused through the holder stored in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_item_search_result_listview, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_result_listview_name);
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
