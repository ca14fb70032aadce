/*
 * Shows a vertical, non-scrolling list of menu categories inside a ScrollView, with LoadSir status
 * pages (loading, empty, error) covering that ScrollView. initView wires the views and the load
 * service, and initData then fires two requests for the same menu. Request 0 reads only the cache
 * and request 1 goes to the network, falling back to the cache. Both report to the shared
 * menuCallback, which rebuilds the list on every success, so a later answer replaces an earlier
 * one. The query is keyed by the city and county values stored in MyApplication.prefs.
 */
package com.zenriren.provincefubao.module.life;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;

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
import com.zenriren.provincefubao.module.life.adapter.AllMenuAdapter;
import com.zenriren.provincefubao.module.life.bean.AllMenuBean;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.HashMap;

public class AllLifeServiceActivity extends BaseActivity {
    private RecyclerView rv_all_lifeservice;
    private LoadService loadService;

    @Override
    protected void initView() {
        rv_all_lifeservice = (RecyclerView) findViewById(R.id.rv_all_lifeservice);
        ScrollView sv_all_life= (ScrollView) findViewById(R.id.sv_all_life);
        // Turning off nested scrolling lets the outer ScrollView do all the scrolling; the layout
        // manager set later also refuses vertical scrolls, so the list lays out at full height
        // inside it.
        rv_all_lifeservice.setNestedScrollingEnabled(false);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AllLifeServiceActivity.this.finish();
            }
        });
        // Registering on the ScrollView makes each status page replace the whole scroll area, and
        // the Loading default keeps that page up until menuCallback answers.
        loadService= new LoadSir.Builder()
                .addCallback(new LoadingCallback())
                .addCallback(new EmptyCallback())
                .addCallback(new ErrorCallback())
                .setDefaultCallback(LoadingCallback.class)
                .build()
                .register(sv_all_life, new Callback.OnReloadListener() {
            @Override
            public void onReload(View v) {
                // A retry re-issues only request 1, the one whose failure leads to the error page.
                loadService.showCallback(LoadingCallback.class);
                loadMenu(1);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_all_lifeservice;
    }

    @Override
    protected void initData() {
        // The cache-only read goes first so a stored menu can appear quickly; whichever success
        // arrives last decides what stays on screen.
        loadMenu(0);
        loadMenu(1);
    }

    private HttpCallback<AllMenuBean> menuCallback=new HttpCallback<AllMenuBean>() {
        @Override
        public void onSucceed(int what, Response<AllMenuBean> response) {
            AllMenuBean bean=response.get();
            // A null body or null data shows the empty page, even if an earlier success had
            // already filled the list.
            if (bean!=null&&bean.data!=null){
                loadService.showSuccess();
                LinearLayoutManager layoutManager=new LinearLayoutManager(AllLifeServiceActivity.this,LinearLayoutManager.VERTICAL,false){
                   //禁止滑动
                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                rv_all_lifeservice.setLayoutManager(layoutManager);
                rv_all_lifeservice.setAdapter(new AllMenuAdapter(AllLifeServiceActivity.this,bean.data));
            }else{
                loadService.showCallback(EmptyCallback.class);
            }
        }

        @Override
        public void onFailed(int what, Response<AllMenuBean> response) {
            // A failed request 0, for example with nothing cached yet, is ignored, so the loading
            // page stays until request 1 answers.
            if (what==1){
                loadService.showCallback(ErrorCallback.class);
            }
        }
    };

    private void loadMenu(final int type) {
        GsonRequest<AllMenuBean> gsonRequest = new GsonRequest<>("https://api.example/service-app/app/v1/md/get/shop/classBAndclassB", RequestMethod.POST, AllMenuBean.class);
        HashMap<String,String> map=new HashMap<>();
        map.put("municipalId", MyApplication.prefs.getString("life_city",""));
        String country=MyApplication.prefs.getString("life_country","-1");
        // An empty stored county is sent as "-1", the same as a missing key, so an empty string
        // never goes out as countyId.
        map.put("countyId", TextUtils.isEmpty(country)?"-1":country);
        // The timeout is in milliseconds, so this is 15 seconds.
        gsonRequest.setConnectTimeout(15000);
        if (type==0){
            gsonRequest.setCacheMode(CacheMode.ONLY_READ_CACHE);
            request(0, gsonRequest, map, menuCallback, false, false);
        }else{
            gsonRequest.setCacheMode(CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);
            request(1, gsonRequest, map, menuCallback, false, false);
        }

    }
}
