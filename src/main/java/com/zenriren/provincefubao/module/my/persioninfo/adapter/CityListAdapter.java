package com.zenriren.provincefubao.module.my.persioninfo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriren.provincefubao.city.model.City;

import java.util.List;

/**
 * 省、市、区三级选择共用的列表，每行显示一个名称。
 */
public class CityListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<City> data;

    public CityListAdapter(Activity context) {
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<City> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(data.get(position).getName());
        return convertView;
    }
}
