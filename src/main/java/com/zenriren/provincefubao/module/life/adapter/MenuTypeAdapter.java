/*
 * Shows the sub-types of one menu category as tappable names; tapping one opens LifeListActivity
 * with the tapped index and the whole category bean. AllMenuAdapter creates one of these per
 * category row.
 */
package com.zenriren.provincefubao.module.life.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.life.LifeListActivity;
import com.zenriren.provincefubao.module.life.bean.AllMenuBean;

public class MenuTypeAdapter extends RecyclerView.Adapter<MenuTypeAdapter.MenuTypeViewHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    private final AllMenuBean.MenuBean menuBean;

    public MenuTypeAdapter(Context context, AllMenuBean.MenuBean menuBean) {
        this.context = context;
        this.menuBean = menuBean;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MenuTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MenuTypeViewHolder(inflater.inflate(R.layout.item_life_type, parent, false));
    }

    @Override
    public void onBindViewHolder(MenuTypeViewHolder holder, final int position) {
        // Rows map one-to-one onto menuBean.group, so position indexes that list directly.
        holder.nameView.setText(menuBean.group.get(position).typeName);
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LifeListActivity.class);
                // The tapped index is sent together with the whole category bean, not just the one
                // sub-type; passing the bean as an extra requires its class to be Serializable or
                // Parcelable.
                intent.putExtra("position", position);
                intent.putExtra("menuBean", menuBean);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is the size of the category's group list, so an empty group shows no names.
        return menuBean.group.size();
    }

    class MenuTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;

        public MenuTypeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_type_name);
        }
    }
}
