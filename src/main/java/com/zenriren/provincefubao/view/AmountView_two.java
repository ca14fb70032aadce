/*
 * Holds a quantity in an EditText between two buttons; the text cannot be typed in, so it changes
 * only through setAmount. afterTextChanged parses each change, caps it at the stock limit set by
 * setGoods_storage, and reports values within the limit to the registered OnAmountChangeListener.
 * The constructor reads button and text widths and sizes from the AmountView styleable.
 */
package com.zenriren.provincefubao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenriren.provincefubao.R;

/**
 * 加减 加减框
 */
public class AmountView_two extends LinearLayout implements TextWatcher,View.OnClickListener{
    //文本输入框
    private EditText amountEdit;
    //减按钮
    private Button decreaseButton;
    //加按钮
    private Button increaseButton;
    //输入值
    private int amount = 1;
    //库存
    private int goods_storage=1;

    /**
     * Optional; when it is null, values are parsed and clamped but not reported.
     */
    private OnAmountChangeListener amountChangeListener;

    public AmountView_two(Context context) {
        this(context, null);
    }

    public AmountView_two(Context context, AttributeSet attrs) {
        super(context, attrs);
        //加载包含两个按钮和一个文本输入框的布局
        LayoutInflater.from(context).inflate(R.layout.view_amount_two, this);
        //获取文本输入框
        amountEdit = (EditText) findViewById(R.id.etAmount);
        //减按钮
        decreaseButton = (Button) findViewById(R.id.btnDecrease);
        //加按钮
        increaseButton = (Button) findViewById(R.id.btnIncrease);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        amountEdit.addTextChangedListener(this);
        //设置不可手动输入
        amountEdit.setKeyListener(null);
        //获取属性
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        // Attributes are read by index 0 to 3, so they depend on the order of the AmountView
        // styleable's declared attributes.
        int btnWidth = typedArray.getDimensionPixelSize(0, LayoutParams.WRAP_CONTENT);
        // With no attribute set the text field is 80 px wide, and a text size of 0 below means the
        // layout's own size is kept.
        int tvWidth = typedArray.getDimensionPixelSize(1, 80);
        int tvTextSize = typedArray.getDimensionPixelSize(2, 0);
        int btnTextSize = typedArray.getDimensionPixelSize(3, 0);
        typedArray.recycle();
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
        decreaseButton.setLayoutParams(btnParams);
        increaseButton.setLayoutParams(btnParams);
        if (btnTextSize != 0) {
            decreaseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
            increaseButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, btnTextSize);
        }
        LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(tvWidth, LayoutParams.MATCH_PARENT);
        amountEdit.setLayoutParams(editParams);
        if (tvTextSize != 0) {
            amountEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
        }
    }

    public void setOnAmountChangeListener(OnAmountChangeListener onAmountChangeListener) {
        this.amountChangeListener = onAmountChangeListener;
    }

    //设置库存
    public void setGoods_storage(int num)
    {
        // A new limit does not re-check the number already shown; it applies from the next text
        // change.
        this.goods_storage=num;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text is ignored, and amount keeps its previous value.
        if (!s.toString().isEmpty()) {
            //将输入的文本转换为int，并保存到amount 中
            amount = Integer.valueOf(s.toString());
            if(amount>goods_storage)
            {
                // Setting the text runs this method again, e.g. with a stock of 5, setAmount("8")
                // rewrites the text to "5", and that second pass reports 5; 8 is never reported.
                amountEdit.setText(goods_storage + "");
            }
            else
            //回调接口不为空时调用接口，并将amount值传给调用处
            if (amountChangeListener != null) {
                    amountChangeListener.onAmountChanged(this, amount);
                }

        }
    }

    public void setAmount(String data)
    {
        // The text must be a decimal integer or empty; other text makes Integer.valueOf in
        // afterTextChanged throw NumberFormatException.
        amountEdit.setText(data);
    }

    /**
     * 数量加减接口
     */
    public interface OnAmountChangeListener {
        void onAmountChanged(View view, int amount);
    }
}
