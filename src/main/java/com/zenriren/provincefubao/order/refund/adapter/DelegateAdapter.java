/*
 * Wraps MultiItemTypeAdapter so that every item is drawn with one layout. The constructor
 * registers a single ItemViewDelegate that claims every item. That delegate sends binding to
 * convertItem, so a subclass only supplies the layout id and implements convertItem.
 */
package com.zenriren.provincefubao.order.refund.adapter;

import android.content.Context;

import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.List;

/**
 * 委托的adapter，所有 item 使用同一布局
 *
 */
public abstract class DelegateAdapter<T> extends MultiItemTypeAdapter<T> {
    /**
     * Kept in fields so subclasses can reach the context, list and layout inside convertItem.
     */
    protected Context context;
    protected List<T> data;
    protected int layoutId;
    public DelegateAdapter(Context context, final List<T> data, final int layoutId) {
        super(context, data);
        this.context=context;
        this.data=data;
        this.layoutId=layoutId;
        // Only one delegate is added, so there is a single view type.
        addItemViewDelegate(new ItemViewDelegate<T>() {
            @Override
            public int getItemViewLayoutId() {
                // Returns the captured final constructor parameter, not the field, so reassigning
                // the field later does not change the inflated layout.
                return  layoutId;
            }

            @Override
            public boolean isForViewType(T item, int position) {
                // Accepting every item at any position makes this delegate handle the whole list.
                return true;
            }

            @Override
            public void convert(ViewHolder holder, T item, int position) {
                // Forwards to the subclass hook with the same holder, item and position.
                convertItem(holder,item,position);
            }
        });
    }

    /**
     * 将 item 的数据绑定到 holder
     *
     * @param holder
     * @param item
     * @param position
     */
    protected abstract void convertItem(ViewHolder holder, T item, int position);
}
