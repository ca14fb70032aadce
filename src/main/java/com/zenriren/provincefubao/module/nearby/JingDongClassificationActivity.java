/*
 * Shows a two-level category browser filled by a single POST request. A RecyclerView lists the
 * top-level categories, and a sticky-header list shows the entries of the selected one. On success
 * the category list is replaced and the first category's entries fill subCategories. Tapping
 * another category refills that same list and refreshes its adapter. LoadSir wraps the content
 * layout for the loading, empty and error states. Pressing the keyboard's search key checks the
 * keyword and opens BoutiqueActivity with the action "jingdong".
 */
package com.zenriren.provincefubao.module.nearby;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kingja.loadsir.callback.Callback;
import com.kingja.loadsir.core.LoadService;
import com.kingja.loadsir.core.LoadSir;
import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.callback.EmptyCallback;
import com.zenriren.provincefubao.callback.ErrorCallback;
import com.zenriren.provincefubao.callback.LoadingCallback;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.boutique.BoutiqueActivity;
import com.zenriren.provincefubao.module.nearby.adapter.ClassificationAdapter;
import com.zenriren.provincefubao.module.nearby.adapter.LeftTypeAdapter;
import com.zenriren.provincefubao.module.nearby.bean.JingDongClassificationBean;
import com.zenriren.provincefubao.util.KeyboardUtils;
import com.zenriren.provincefubao.util.ToastUtil;
import com.zenriren.provincefubao.util.Validator;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class JingDongClassificationActivity extends BaseActivity implements View.OnClickListener {
    private LoadService loadService;
    private RecyclerView recyclerView;
    private EditText searchEditText;
    private StickyListHeadersListView listView;
    /**
     * ClassificationAdapter is built on this list and shares it, so the list is always changed in
     * place. initData creates it before the first request.
     */
    private List<JingDongClassificationBean.DataEntity.TypeEntity> subCategories;
    private ArrayList<JingDongClassificationBean.DataEntity> categories = new ArrayList<JingDongClassificationBean.DataEntity>();
    private LinearLayout moreLayout;
    private ClassificationAdapter subAdapter;
    private LeftTypeAdapter classAdapter;
    /**
     * Passed as the last argument of request and set back to false when the request succeeds or
     * fails.
     */
    private boolean loading = false;
    private String keyword="";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_jingdong_type;
    }

    @Override
    protected void initView() {
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        findViewById(R.id.iv_details_finish).setOnClickListener(this);//返回箭头
        recyclerView = (RecyclerView) findViewById(R.id.rv_moreclass);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        listView = (StickyListHeadersListView) findViewById(R.id.itemListView);
        // The default LoadingCallback covers the content area until the response arrives. Reload
        // shows loading again and repeats the request.
        loadService = new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(moreLayout, new Callback.OnReloadListener() {
                    @Override
                    public void onReload(View v) {
                        loadService.showCallback(LoadingCallback.class);
                        loadCategories();
                    }
                });
        searchEditText = (EditText) findViewById(R.id.et_classmore_search);// 搜索文本框
        searchEditText.setText(keyword);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {// 按搜索键搜索商品
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled here. Any other action returns false so
                // default handling goes on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyWord = v.getText().toString().trim();
                    // Empty input shows a prompt and consumes the action without searching.
                    if (TextUtils.isEmpty(keyWord)) {
                        ToastUtil.showShortToast(JingDongClassificationActivity.this, "请输入商品名称");
                        return true;
                    } else {
                        // Input with illegal characters shows a warning, clears the field and
                        // returns false.
                        if (Validator.containsIllegalChar(keyWord)) {
                            ToastUtil.showLongToast(JingDongClassificationActivity.this, "商品名称存在非法字符请重新输入");
                            searchEditText.setText("");
                            return false;
                        }
                        // The keyboard is hidden before leaving the screen. The field is cleared
                        // after the search screen starts, so the box is empty on return.
                        KeyboardUtils.hideKeyboard(JingDongClassificationActivity.this, searchEditText);
                        Intent searchIntent = new Intent(JingDongClassificationActivity.this, BoutiqueActivity.class);
                        searchIntent.putExtra("keyWord", keyWord);
                        searchIntent.setAction("jingdong");
                        startActivity(searchIntent);
                        searchEditText.setText("");
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    protected void initData() {
        // This list must exist before loadCategories, because both the success callback and the
        // tap handler add to it.
        subCategories = new ArrayList<JingDongClassificationBean.DataEntity.TypeEntity>();
        loadCategories();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

    }

    private void loadCategories() {
        GsonRequest<JingDongClassificationBean> categoryRequest = new GsonRequest<JingDongClassificationBean>("https://api.shop.example/mall-app/app/v2/md/getJDclass", RequestMethod.POST, JingDongClassificationBean.class);
        request(0, categoryRequest, null, new HttpCallback<JingDongClassificationBean>() {
            @Override
            public void onSucceed(int what, Response<JingDongClassificationBean> response) {
                loading = false;
                JingDongClassificationBean jdClassificationData = response.get();
                // Content is shown first, and the branches below may replace it with the empty
                // view.
                loadService.showSuccess();
                if (jdClassificationData != null) {
                    List<JingDongClassificationBean.DataEntity> dataEntities = jdClassificationData.getData();
                    if (dataEntities != null && dataEntities.size() > 0) {
                        // The category list is refilled in place with the new response.
                        if (categories.size() > 0) {
                            categories.clear();
                        }
                        categories.addAll(dataEntities);
                        // Every successful load builds a new left-hand adapter over categories and
                        // attaches a new tap listener to it.
                        classAdapter = new LeftTypeAdapter(categories, JingDongClassificationActivity.this);
                        recyclerView.setAdapter(classAdapter);
                        classAdapter.setOnTypeClickListener(new LeftTypeAdapter.OnTypeClickListener() {
                            @Override
                            public void onTypeClick(View view, int pos) {
                                // Tapping a category clears the list and loads only that
                                // category's entries, for example pos 2 leaves just
                                // categories.get(2).getData(). If an adapter already exists it is
                                // notified and the list scrolls back to the top.
                                if (subCategories.size() > 0) {
                                    subCategories.clear();
                                }
                                subCategories.addAll(categories.get(pos).getData());
                                if (subAdapter != null) {
                                    subAdapter.notifyDataSetChanged();
                                    listView.setSelection(0);
                                } else {
                                    subAdapter = new ClassificationAdapter(subCategories, JingDongClassificationActivity.this);
                                    listView.setAdapter(subAdapter);
                                }
                            }
                        });

                        // The first category's entries are shown by default. The size check above
                        // makes sure index 0 exists.
                        subCategories.addAll(categories.get(0).getData());
                        subAdapter = new ClassificationAdapter(subCategories, JingDongClassificationActivity.this);
                        listView.setAdapter(subAdapter);
                    } else {
                        loadService.showCallback(EmptyCallback.class);
                    }
                } else {
                    // A missing response body shows the empty view, not the error view.
                    loadService.showCallback(EmptyCallback.class);
                }
            }

            @Override
            public void onFailed(int what, Response<JingDongClassificationBean> response) {
                loading = false;
                // A failed request shows the error view, and its reload action retries.
                loadService.showCallback(ErrorCallback.class);
            }
        }, true, loading);
    }


    @Override
    public void onClick(View view) {
        // Only the back arrow is registered with this listener.
        switch (view.getId()) {
            case R.id.iv_details_finish:
                finish();
                break;
        }
    }
}
