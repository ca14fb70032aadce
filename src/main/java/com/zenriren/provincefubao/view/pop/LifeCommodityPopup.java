/*
 * Shows a full-width popup listing the packages of a life-service item as selectable frames, with
 * a quantity selector and a purchase button. Tapping a package makes it the selection, caps the
 * selector at that package's sellable count, resets the quantity to 1, rebinds the list so that
 * only the selected row is highlighted, and notifies the listener. Purchasing needs a selection:
 * it writes count into the chosen bean, starts ConfirmOrderActivity with it, reports to the
 * listener and closes the popup. show dims the window and the dismiss listener restores it.
 */
package com.zenriren.provincefubao.view.pop;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.module.life.ConfirmOrderActivity;
import com.zenriren.provincefubao.module.life.bean.MealDetailBean;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.WindowUtil;
import com.zenriren.provincefubao.view.AmountView;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;

public class LifeCommodityPopup extends BasePopup implements View.OnClickListener {

    /**
     * -1 means no package has been chosen yet; purchase is refused until a tap sets it.
     */
    private int selectedIndex = -1;
    private int count = 1;
    /**
     * Overall sellable count, used as the selector's cap until a package is chosen.
     */
    private int storage;
    private ArrayList<MealDetailBean.DetailBean> mealList;
    private OnSelectedListener listener;

    public LifeCommodityPopup(Context context, ArrayList<MealDetailBean.DetailBean> mealList, int storage, OnSelectedListener listener) {
        super(context);
        this.mealList = mealList;
        this.storage = storage;
        this.listener = listener;
        initView();
    }

    @Override
    protected void initView() {

        View rootView = LayoutInflater.from(context).inflate(R.layout.pop_life_commodity, null, false);
        if (storage >= 1) {
            count = 1;
        }
        ImageView iv_pop_finsh = (ImageView) rootView.findViewById(R.id.iv_pop_finsh);
        View v_life_commodity_pop = rootView.findViewById(R.id.v_life_commodity_pop);
        TextView tv_goods_purchase = (TextView) rootView.findViewById(R.id.tv_goods_purchase);
        final AmountView amountView = (AmountView) rootView.findViewById(R.id.am_sale_commodity);
        RecyclerView rv_life_commodity = (RecyclerView) rootView.findViewById(R.id.rv_life_commodity);

        // The cap starts at the overall storage and is replaced per package on selection.
        amountView.setGoods_storage(storage);
        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChanged(View view, int amount) {
                // Keeps count in step with every change of the selector.
                count = amount;
            }
        });

        MyLinearLayoutManager layoutManager = new MyLinearLayoutManager(context);
        CommonAdapter adapter = new CommonAdapter<MealDetailBean.DetailBean>(context, R.layout.item_life_commodity_pop, mealList) {
            @Override
            protected void convert(ViewHolder viewHolder, MealDetailBean.DetailBean item, int position) {
                bindItem(viewHolder, item, position);
            }

            protected void bindItem(final ViewHolder holder, MealDetailBean.DetailBean detail, final int position) {

                // Rows are styled from selectedIndex on each bind, so the selected row gets the
                // dark-red frame and text and the other rows stay grey.
                if (selectedIndex == position) {
                    holder.getView(R.id.tv_meal).setBackgroundResource(R.drawable.text_frame_c91725);
                    ((TextView) holder.getView(R.id.tv_meal)).setTextColor(context.getResources().getColor(R.color._c91725));
                } else {
                    holder.getView(R.id.tv_meal).setBackgroundResource(R.drawable.text_frame_999999);
                    ((TextView) holder.getView(R.id.tv_meal)).setTextColor(context.getResources().getColor(R.color._484848));
                }

                ((TextView) holder.getView(R.id.tv_title)).setText("套餐 " + (position + 1));
                ((TextView) holder.getView(R.id.tv_meal)).setText(detail.normsIntroduce);
                // position is captured at each bind; after a tap, notifyDataSetChanged rebinds
                // every row so the previous selection loses its highlight.
                holder.getView(R.id.tv_meal).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Example: a package with normsCanSaleCount 5 limits the selector to 5 and
                        // restarts it at 1.
                        amountView.setGoods_storage(mealList.get(position).normsCanSaleCount);
                        amountView.setAmount("1");
                        count = 1;
                        selectedIndex = position;
                        holder.getView(R.id.tv_meal).setBackgroundResource(R.drawable.text_frame_ef4747);
                        ((TextView) holder.getView(R.id.tv_meal)).setTextColor(context.getResources().getColor(R.color._ef4747));
                        notifyDataSetChanged();
                        listener.onSelected(selectedIndex, count);
                    }
                });
            }
        };
        v_life_commodity_pop.setOnClickListener(this);
        tv_goods_purchase.setOnClickListener(this);
        rv_life_commodity.setLayoutManager(layoutManager);
        rv_life_commodity.setAdapter(adapter);
        iv_pop_finsh.setOnClickListener(this);
        // Full width with height from the content; show centers it on the parent.
        popupWindow = new CustomPopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowUtil.clearDimBackground(context, 1.0f);
            }
        });

    }

    public void show(View parent) {
        if (popupWindow != null) {
            WindowUtil.dimBackground(context, 0.47f);
            popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_goods_purchase:
                if (selectedIndex == -1) {
                    ToastUtil.showShortToast(context, "请选择套餐");
                } else {
                    Intent intent = new Intent(context, ConfirmOrderActivity.class);
                    // The chosen quantity is written into the bean inside the caller's list before
                    // sending, so the caller's object also holds the new normsCount.
                    mealList.get(selectedIndex).normsCount = count;
                    intent.putExtra("DetailBean", mealList.get(selectedIndex));
                    context.startActivity(intent);
                    listener.onSelected(selectedIndex, count);
                    // Closes the window directly; the dismiss listener restores the background.
                    popupWindow.dismiss();
                }
                break;
            case R.id.v_life_commodity_pop:
            case R.id.iv_pop_finsh:
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * 点击事件回调接口
     */
    public interface OnSelectedListener {
        void onSelected(int position, int count);
    }

}
