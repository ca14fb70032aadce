/*
 * Runs the product and business search screen. The "entry_search_from" preference decides four
 * things: the input hint, which preference key holds the history, the hot-search type and which
 * result screen opens. initView wires the views and the search button, and initData creates the
 * history list and may load hot tags. onStart then rebuilds the history from preferences each time
 * the screen is shown. A typed search saves the keyword at the front of the history before opening
 * a result screen; tapping a hot tag or a history row opens one directly.
 */
package com.zenriren.provincefubao.module.nearby;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenriren.provincefubao.R;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.nearby.adapter.SearchHistoryAdapter;
import com.zenriren.provincefubao.module.nearby.bean.SearchHotBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.zenriren.provincefubao.util.ToastUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {

    private EditText searchEditText;
    private TextView searchButton;
    private TagFlowLayout hotTagLayout;
    //历史记录标题栏
    private LinearLayout historyLayout;
    private ListView historyListView;
    private TagAdapter<SearchHotBean.SearchHotDataBean> hotSearchAdapter;
    /**
     * Hot tags from the last successful load; both the tag adapter and the tag click handler index
     * into it by position.
     */
    private List<SearchHotBean.SearchHotDataBean> hotSearchList;
    private TextView tipView;//热搜标题栏
    /**
     * Keywords for the current entry screen, newest first; refilled from preferences in every
     * onStart and prepended to on each typed search.
     */
    private List<String> historyList;

    private SearchHistoryAdapter historyAdapter;

    private String searchCode;


    @Override
    protected int getLayoutId() {
        return R.layout.search_activity_layout;
    }

    @Override
    protected void initView() {
        ((ImageView) findViewById(R.id.search_iv_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchActivity.this.finish();
            }
        });
        searchEditText = ((EditText) findViewById(R.id.search_et));
        // An entry value that matches none of these branches keeps the hint defined in the layout.
        String entry_from = MyApplication.prefs.getString("entry_search_from", "entery_from_home");
        if ("entery_from_home".equals(entry_from)) {
            searchEditText.setHint("请输入特卖商品名称");
        } else if ("entery_from_integral".equals(entry_from)) {
            searchEditText.setHint("请输入积分商品名称");
        } else if ("entry_from_fubao".equals(entry_from)) {
            searchEditText.setHint("请输入商品名称");
        } else if ("entery_from_nearby".equals(entry_from)) {
            searchEditText.setHint(R.string.nearby_search_et_hint);
        }

        searchButton = ((TextView) findViewById(R.id.nearby_tv_search));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty keyword only shows a toast; nothing is saved or opened.
                String keyword = searchEditText.getText().toString();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.showLongToast(SearchActivity.this,
                            getResources().getString(R.string.search_value_is_empty));
                } else {
                    //设置成只保存10个历史记录
                    if (historyList.contains(keyword)) {
                        historyList.remove(keyword);
                    }
                    // Removing an existing copy first keeps each keyword once and moves it to the
                    // front, e.g. [b, a] with "a" typed becomes [a, b].
                    historyList.add(0, keyword);
                    // Only the first ten entries are written, so an 11-entry in-memory list is
                    // saved as ten; the list itself is trimmed only when onStart reloads it.
                    int max;
                    if (historyList.size() > 10) {
                        max = 10;
                    } else {
                        max = historyList.size();
                    }
                    // Joins entries with commas and no trailing comma, e.g. [a, b] gives "a,b";
                    // onStart splits on the same comma.
                    StringBuffer result = new StringBuffer();
                    for (int i = 0; i < max; i++) {
                        if (i != max - 1)
                            result.append(historyList.get(i)).append(",");
                        else
                            result.append(historyList.get(i));
                    }
                    // Each entry screen has its own preference key, so histories stay separate;
                    // onStart reads back with the same mapping.
                    String entry_from = MyApplication.prefs.getString("entry_search_from", "entery_from_home");
                    if ("entery_from_home".equals(entry_from)) {
                        MyApplication.prefs.putString("search_good_history", result.toString());
                    } else if ("entery_from_integral".equals(entry_from)) {
                        MyApplication.prefs.putString("search_integralgood_history", result.toString());
                    } else if ("entery_from_nearby".equals(entry_from)) {
                        MyApplication.prefs.putString("search_business_history", result.toString());
                    } else if ("entry_from_fubao".equals(entry_from)) {
                        MyApplication.prefs.putString("search_fubaogood_history", result.toString());
                    }

                    // The fubao entry opens FubaoSearchResultActivity and also forwards the mAid
                    // extra this activity was started with (0 when absent); any other entry opens
                    // SearchResultActivity. Both are started for a result, so onActivityResult
                    // runs on return.
                    if (!"entry_from_fubao".equals(MyApplication.prefs.getString("entry_search_from", "entry_from_fubao"))) {
                        Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                        intent.putExtra("request_search_value", searchEditText.getText().toString());
                        // searchCode is only set by tapping a hot tag and is cleared in onStart,
                        // so a typed search sends null.
                        intent.putExtra("request_search_code", searchCode);
                        startActivityForResult(intent, 0);
                    } else {
                        Intent intent = new Intent(SearchActivity.this, FubaoSearchResultActivity.class);
                        intent.putExtra("request_search_value", searchEditText.getText().toString());
                        intent.putExtra("request_search_code", searchCode);
                        intent.putExtra("mAid", getIntent().getIntExtra("mAid", 0));
                        startActivityForResult(intent, 0);
                    }
                }
            }
        });
        hotTagLayout = ((TagFlowLayout) findViewById(R.id.search_tag_layout));
        historyLayout = ((LinearLayout) findViewById(R.id.layout_search_history));
        historyListView = ((ListView) findViewById(R.id.search_lv));
        tipView = ((TextView) findViewById(R.id.tv_search));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Shows the history header again on return from a result screen started by a typed search.
        historyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        // historyList is created here, so initData must run before onStart reads and fills it;
        // tipView below also needs initView to have run first.
        historyList = new ArrayList<>();

        // Hot searches are requested only outside the fubao entry; for fubao the hot-search title
        // is hidden and no tags are built.
        if (!"entry_from_fubao".equals(MyApplication.prefs.getString("entry_search_from", "entry_from_fubao"))) {
            tipView.setVisibility(View.VISIBLE);
            //加载热门搜索关键字
            loadHotSearch();
        } else {
            tipView.setVisibility(View.GONE);
        }

    }

    /**
     * Runs each time the screen is shown: clears the box and searchCode, then rebuilds the history
     * from preferences so saves made by the search button appear, e.g. stored "b,a" becomes rows b
     * then a.
     */
    protected void onStart() {
        super.onStart();
        //重置搜索编辑框
        searchEditText.setText("");
        searchCode = null;

        if (historyList.size() > 0)
            historyList.clear();
        String history = "";

        String entry_from = MyApplication.prefs.getString("entry_search_from", "entery_from_home");
        if ("entery_from_home".equals(entry_from)) {
            history = MyApplication.prefs.getString("search_good_history", "");
        } else if ("entery_from_integral".equals(entry_from)) {
            history = MyApplication.prefs.getString("search_integralgood_history", "");
        } else if ("entery_from_nearby".equals(entry_from)) {
            history = MyApplication.prefs.getString("search_business_history", "");
        } else if ("entry_from_fubao".equals(entry_from)) {
            history = MyApplication.prefs.getString("search_fubaogood_history", "");
        }
        // An empty or missing stored value hides the history header and leaves the list empty.
        if (!TextUtils.isEmpty(history)) {
            String[] result = history.split(",");
            historyLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < result.length; i++) {
                historyList.add(result[i]);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
        }
        // A new adapter is attached on every onStart, bound to the refilled historyList.
        setupHistoryList();
    }

    /**
     * Passed as the what id to request and handed back to the callbacks.
     */
    private final int hotSearchRequestCode = 0x163;

    private void loadHotSearch() {
        GsonRequest<SearchHotBean> hotSearchRequest = new GsonRequest<>("https://b.shop.example/app/v1/md/hotsearch/list", RequestMethod.POST, SearchHotBean.class);
        Map<String, String> params = new HashMap<>();
        String type = "1";
        // home maps to "1", nearby to "2" and integral to "3"; any other value keeps the default
        // "1".
        String entry_from = MyApplication.prefs.getString("entry_search_from", "entery_from_home");
        if ("entery_from_home".equals(entry_from)) {
            type = "1";
        } else if ("entery_from_nearby".equals(MyApplication.prefs.getString("entry_search_from", "entery_from_home"))) {
            type = "2";
        } else if ("entery_from_integral".equals(MyApplication.prefs.getString("entry_search_from", "entery_from_integral"))) {
            type = "3";
        } else if ("entry_from_fubao".equals(MyApplication.prefs.getString("entry_search_from", "entery_from_integral"))) {

        }
        params.put("type", type);

        request(hotSearchRequestCode, hotSearchRequest, params, new HttpCallback<SearchHotBean>() {
            @Override
            public void onSucceed(int what, Response<SearchHotBean> response) {
                // The response's data list replaces hotSearchList before the tags are built;
                // onFailed leaves the tag layout as it was.
                SearchHotBean searchHotBean = response.get();
                hotSearchList = searchHotBean.data;
                showHotSearchTags();
            }

            @Override
            public void onFailed(int what, Response<SearchHotBean> response) {

            }
        }, true, true);
    }

    private void showHotSearchTags() {
        final LayoutInflater inflater = LayoutInflater.from(this);
        // Each tag shows the name of the hotSearchList entry at its position.
        hotSearchAdapter = new TagAdapter<SearchHotBean.SearchHotDataBean>(hotSearchList) {

            @Override
            public View getView(FlowLayout parent, int position, SearchHotBean.SearchHotDataBean searchHotDataBean) {
                TextView textView = (TextView) inflater.inflate(R.layout.tv_search_hot, hotTagLayout, false);
                textView.setText(hotSearchList.get(position).name);
                return textView;
            }
        };
        hotTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // A tag tap fills the box and opens SearchResultActivity with startActivity,
                // without adding the keyword to history.
                SearchHotBean.SearchHotDataBean dataBean = hotSearchList.get(position);
                SearchActivity.this.fillSearchText(dataBean.name);
                // Keeps the tag id for the result screen; onStart clears it on return.
                searchCode = dataBean.id;

                Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                intent.putExtra("request_search_value", dataBean.name);
                intent.putExtra("request_search_code", searchCode);
                startActivity(intent);
                return true;
            }
        });
        hotTagLayout.setAdapter(hotSearchAdapter);
        // notifyDataChanged makes the layout redraw its tags from the adapter just attached.
        hotSearchAdapter.notifyDataChanged();
    }

    /**
     * Called from onStart after each reload; a tapped row opens the result screen for its keyword.
     */
    private void setupHistoryList() {
        historyAdapter = new SearchHistoryAdapter(SearchActivity.this, historyList);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A history tap reuses the stored keyword without reordering the history and sends
                // the current searchCode, which each onStart resets to null.
                fillSearchText(historyList.get(position));
                if (!"entry_from_fubao".equals(MyApplication.prefs.getString("entry_search_from", "entry_from_fubao"))) {
                    Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
                    intent.putExtra("request_search_value", historyList.get(position));
                    intent.putExtra("request_search_code", searchCode);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SearchActivity.this, FubaoSearchResultActivity.class);
                    intent.putExtra("request_search_value", historyList.get(position));
                    intent.putExtra("request_search_code", searchCode);
                    intent.putExtra("mAid", getIntent().getIntExtra("mAid", 0));
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * An empty or null keyword leaves the box unchanged; otherwise the text is set and the cursor
     * moved to its end.
     */
    private void fillSearchText(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            searchEditText.setText(keyword);
            searchEditText.setSelection(keyword.length());
        }
    }
}
