/*
 * Binds a list of strings to popup rows, one text each, reusing views through a tagged holder.
 * Unlike the other adapters here, the list arrives through setItems rather than the constructor.
 * getCount reads items directly, so setItems is called with a non-empty list before the adapter is
 * asked for its count.
 */
package com.zenriren.provincefubao.module.nearby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenriren.provincefubao.R;

import java.util.List;

public class SearchPopAdapter extends BaseAdapter {

    private Context context;

    private List<String> items;

    public SearchPopAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null or empty argument is ignored and the previous list stays. For example, setItems with
     * an empty list after a three-item list leaves the three items in place.
     */
    public void setItems(List<String> items) {
        if (items != null && items.size() > 0) {
            this.items = items;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        SearchPopHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_pop, null);
            holder = new SearchPopHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchPopHolder) convertView.getTag();
        }
        holder.popText.setText(items.get(position));
        return convertView;
    }

    class SearchPopHolder {

        public TextView popText;

        public SearchPopHolder(View convertView) {
            popText = (TextView) convertView.findViewById(R.id.search_pop_tv);
        }
    }
}
