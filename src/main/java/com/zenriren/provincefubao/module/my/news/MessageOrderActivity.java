/*
 * Shows six order-message rows built locally, with no server request, and a back button that
 * closes the screen.
 */
package com.zenriren.provincefubao.module.my.news;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.module.home.bean.DataBean;
import com.zenriren.provincefubao.view.MyLinearLayoutManager;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MessageOrderActivity extends BaseActivity {

    private RecyclerView mRv_message_order;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_order;
    }

    @Override
    protected void initView() {

        findViewById(R.id.iv_message_order).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRv_message_order = (RecyclerView) findViewById(R.id.rv_message_order);
    }

    @Override
    protected void initData() {
        // Builds the rows in memory; their names run from index 0 to 5.
        List<DataBean> dataList = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            DataBean dataBean = new DataBean();
            dataBean.name = "发货提醒" + i;
            dataList.add(dataBean);
        }

        CommonAdapter<DataBean> adapter = new CommonAdapter<DataBean>(this, R.layout.item_message_order_system, dataList) {
            // convert binds nothing, so every row shows the item layout's own content and the
            // names are not displayed.
            @Override
            protected void convert(ViewHolder holder, DataBean dataBean, int position) {

            }
        };

        // The layout manager is set here rather than in initView, just before the adapter is
        // attached.
        MyLinearLayoutManager manager = new MyLinearLayoutManager(this);
        mRv_message_order.setLayoutManager(manager);
        mRv_message_order.setAdapter(adapter);
    }
}
