package com.zenriren.provincefubao.module.my.persioninfo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.my.persioninfo.AddressManagerActivity;
import com.zenriren.provincefubao.module.my.persioninfo.bean.AddressBean;

import java.util.List;

/**
 * 地址管理列表：姓名、电话、地址（默认地址带前缀），"编辑" 交给 AddressManagerActivity.editAddress。
 */
public class AddressAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Activity activity;
    private List<AddressBean> data;

    public AddressAdapter(Activity context) {
        inflater = LayoutInflater.from(context);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<AddressBean> data) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_address_manager, parent, false);
        }
        final AddressBean address = data.get(position);
        ((TextView) convertView.findViewById(R.id.tv_item_address_manager_name)).setText(address.realName);
        ((TextView) convertView.findViewById(R.id.tv_item_address_manager_tel)).setText(address.mobile);
        // The app saves the area inside address ("area-detail") and always sends areaName "".
        String text = address.address;
        if ("1".equals(address.isDefault)) {
            text = "[默认地址]" + text;
        }
        ((TextView) convertView.findViewById(R.id.tv_item_address_manager_address)).setText(text);
        convertView.findViewById(R.id.tv_item_address_manager_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((AddressManagerActivity) activity).editAddress(address, position);
            }
        });
        return convertView;
    }
}
