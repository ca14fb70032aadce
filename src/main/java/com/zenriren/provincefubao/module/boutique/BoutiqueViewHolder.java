/*
 * Row view holder that caches findViewById results by id, so repeated binds reuse the same child
 * views.
 */
package com.zenriren.provincefubao.module.boutique;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class BoutiqueViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views = new SparseArray<>();

    public BoutiqueViewHolder(View itemView) {
        super(itemView);
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // Unchecked cast: the caller's expected type must match the view's real class.
        return (T) view;
    }

}
