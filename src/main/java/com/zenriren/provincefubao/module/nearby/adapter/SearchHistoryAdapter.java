/*
 * Binds a list of search history strings to rows, one text per position. The list is held by
 * reference, so changes the caller makes show up once the list view binds again. Views are
 * recycled with a holder stored in the view tag.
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

public class SearchHistoryAdapter extends BaseAdapter {

    private Context context;

    private List<String> histories;

    public SearchHistoryAdapter(Context context, List<String> histories) {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public int getCount() {
        return histories.size();
    }

    @Override
    public Object getItem(int position) {
        return histories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHistoryHolder holder;
        // The holder is created only together with a newly inflated view and tagged onto it, so
        // the else branch can rely on getTag returning that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_history, null);
            holder = new SearchHistoryHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (SearchHistoryHolder) convertView.getTag();
        }
        holder.historyText.setText(histories.get(position));
        return convertView;
    }

    class SearchHistoryHolder {

        public TextView historyText;

        public SearchHistoryHolder(View convertView) {
            historyText = (TextView) convertView.findViewById(R.id.search_tv_history);
        }
    }
}
