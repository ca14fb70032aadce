/*
 * Generic RecyclerView adapter that keeps its rows in its own list and sends every framework
 * callback to hooks a subclass can override. onCreateViewHolder goes through createHolder, which
 * inflates whatever getLayoutId returns at that moment. Both onBindViewHolder forms end in the
 * subclass's fillView, except a payload bind, which goes to bindItemPartial. Subclasses supply
 * only the layout id and the per-row filling.
 */
package com.zenriren.provincefubao.module.boutique;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BoutiqueBaseAdapter<T> extends RecyclerView.Adapter<BoutiqueViewHolder> {
  protected List<T> items = new ArrayList<>();
  protected Context context;
  private LayoutInflater inflater;

  @Override public void onBindViewHolder(BoutiqueViewHolder holder, int position) {
    bindItem(holder, position);
  }

  @Override public void onBindViewHolder(BoutiqueViewHolder holder, int position, List<Object> payloads) {
    bindItemWithPayloads(holder, position, payloads);
  }

  @Override
  public BoutiqueViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  public BoutiqueBaseAdapter(Context context) {
    this.context = context;
    // The inflater is fetched once from the constructor's context and reused for every holder.
    this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public BoutiqueViewHolder createHolder(ViewGroup parent, int viewType) {
    // attachToRoot is false because RecyclerView adds the item view itself; the parent only
    // supplies the layout params.
    View view = inflater.inflate(getLayoutId(), parent, false);
    return new BoutiqueViewHolder(view);
  }

  public void bindItem(BoutiqueViewHolder holder, int position) {
    fillView(holder, position);
  }

  public void bindItemWithPayloads(BoutiqueViewHolder holder, int position, List<Object> payloads) {
    // An empty payload list means a full rebind, so it falls back to bindItem and then fillView.
    if (payloads.isEmpty()) {
      bindItem(holder, position);
    } else {
      bindItemPartial(holder, position, payloads);
    }
  }

  /**
   * Does nothing by default, so a payload bind leaves the row unchanged unless a subclass
   * overrides this.
   */
  public void bindItemPartial(BoutiqueViewHolder holder, int position, List<Object> payloads) {
  }

  @Override public int getItemCount() {
    return items.size();
  }

  /**
   * Copies the elements into the adapter's own list, then redraws every row.
   */
  public void setItems(Collection<T> items) {
    this.items.clear();
    this.items.addAll(items);
    notifyDataSetChanged();
  }

  public abstract int getLayoutId();

  public abstract void fillView(BoutiqueViewHolder holder, int position);
}
