/*
 * Shows a list of menu categories, each row holding a title and a nested four-column grid of its
 * sub-types. Each bind gives the row a new MenuTypeAdapter built from that category's bean, and
 * that adapter handles taps on a sub-type.
 */
package com.zenriren.provincefubao.module.life.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.life.bean.AllMenuBean;
import com.zenriren.provincefubao.view.SpaceItemDecoration;

import java.util.ArrayList;

public class AllMenuAdapter extends RecyclerView.Adapter<AllMenuAdapter.AllMenuViewHolder> {
    private final LayoutInflater inflater;
    private final ArrayList<AllMenuBean.MenuBean> menuBeans;
    private Context context;

    public AllMenuAdapter(Context context, ArrayList<AllMenuBean.MenuBean> menuBeans) {
        this.context = context;
        this.menuBeans = menuBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public AllMenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AllMenuViewHolder(inflater.inflate(R.layout.item_all_lifeservice, parent, false));
    }

    @Override
    public void onBindViewHolder(AllMenuViewHolder holder, final int position) {
        holder.titleView.setText(menuBeans.get(position).typeNamea);
        // A new non-scrolling grid manager is made on each bind; with vertical scrolling off, the
        // inner grid does not scroll by itself inside the outer list.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 4) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        holder.recyclerView.setLayoutManager(layoutManager);
        holder.recyclerView.setAdapter(new MenuTypeAdapter(context, menuBeans.get(position)));
    }

    @Override
    public int getItemCount() {
        // One row per category; an empty list shows nothing.
        return menuBeans.size();
    }

    class AllMenuViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private RecyclerView recyclerView;
        AllMenuViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_type);
            // The decoration is added once, when the holder is created, rather than on each bind,
            // so rebinding a recycled row does not stack another decoration.
            recyclerView.addItemDecoration(new SpaceItemDecoration(context, 0));
            titleView = (TextView) itemView.findViewById(R.id.tv_alltype);
        }
    }
}
