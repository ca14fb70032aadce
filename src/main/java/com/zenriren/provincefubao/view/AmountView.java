package com.zenriren.provincefubao.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.zenriren.provincefubao.R;

/**
 * 加减 加减框 with working buttons: minus goes down to 1, plus up to the stock set by
 * setGoods_storage. Layout, attributes, stock clamp and the OnAmountChangeListener (reached as
 * AmountView.OnAmountChangeListener) come from AmountView_two.
 */
public class AmountView extends AmountView_two {
    //库存
    private int goodsStorage = 1;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setGoods_storage(int num) {
        super.setGoods_storage(num);
        goodsStorage = num;
    }

    /**
     * The new value is written back even at a limit, so the listener also hears a press that
     * cannot go further (for example plus at a stock of 100 reports 100 again).
     */
    @Override
    public void onClick(View v) {
        EditText amountEdit = (EditText) findViewById(R.id.etAmount);
        String text = amountEdit.getText().toString();
        int amount = TextUtils.isEmpty(text) ? 1 : Integer.valueOf(text);
        if (v.getId() == R.id.btnDecrease && amount > 1) {
            amount--;
        } else if (v.getId() == R.id.btnIncrease && amount < goodsStorage) {
            amount++;
        }
        amountEdit.setText(amount + "");
    }
}
