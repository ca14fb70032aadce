/*
 * Supplies the rows for a list of nearby categories and styles the row whose position equals a
 * stored index as selected. The adapter keeps the caller's list and one selected index, and
 * getView reads both each time a row is bound, so a row's look depends on the index at bind time.
 * Rows are recycled through a holder stored in the view's tag, which caches the three child views.
 */
package com.zenriren.provincefubao.module.nearby.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.nearby.bean.NearbyBusinessBean;

import java.util.List;

public class NearbyTypeAdapter extends BaseAdapter {

    private Context context;

    private List<NearbyBusinessBean.NearbyType> types;

    /**
     * Starts at 0, so the first category is styled as selected before any call to
     * setSelectedPosition.
     */
    private int selectedPosition = 0;

    public NearbyTypeAdapter(Context context, List<NearbyBusinessBean.NearbyType> types) {
        this.context = context;
        this.types = types;
    }

    /**
     * Only stores the index, with no range check; rows already on screen keep their old styling
     * until the list binds them again, for example after notifyDataSetChanged.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public Object getItem(int position) {
        return types.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NearbyTypeHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_nearby_type, null);
            holder = new NearbyTypeHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NearbyTypeHolder) convertView.getTag();
        }
        // 加载数据
        holder.typeText.setText(types.get(position).typeName);

        // Both branches set the background, the line's visibility and the text colour, because a
        // recycled row may still carry the other state's styling.
        if (selectedPosition == position) {
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.line.setVisibility(View.VISIBLE);
            holder.typeText.setTextColor(context.getResources().getColor(R.color._ef4848));
        } else {
            holder.layout.setBackgroundColor(context.getResources().getColor(R.color._eeeeee));
            holder.line.setVisibility(View.GONE);
            holder.typeText.setTextColor(context.getResources().getColor(R.color._323232));
        }
        return convertView;
    }

    /**
     * Finds the three child views once per inflated row, so rebinding a recycled row needs no
     * further lookups.
     */
    class NearbyTypeHolder {

        public LinearLayout layout;
        public View line;
        public TextView typeText;

        public NearbyTypeHolder(View convertView) {
            layout = (LinearLayout) convertView.findViewById(R.id.nearby_layout_type);
            line = convertView.findViewById(R.id.nearby_type_line);
            typeText = (TextView) convertView.findViewById(R.id.nearby_tv_type);
        }
    }

}
