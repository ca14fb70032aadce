/*
 * Shows a start-up image fetched from the server, then opens MainActivity, and closes itself only
 * when the close event from MainActivity arrives. initView stores a launch flag in preferences and
 * registers on EventBus, then initData sends one POST with no retries. If the response carries a
 * non-empty image URL, the image is loaded with no caching and MainActivity opens after three
 * seconds. Any other outcome, including a failed request, opens MainActivity at once. Starting
 * MainActivity does not finish this screen; it finishes when the REFRESH_CLOSE_STARTUP string is
 * posted, which MainActivity does from onResume.
 */
package com.zenriren.provincefubao;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenriren.provincefubao.base.activity.BaseActivity;
import com.zenriren.provincefubao.http.GsonRequest;
import com.zenriren.provincefubao.http.HttpCallback;
import com.zenriren.provincefubao.module.home.bean.WAdvertisement;
import com.zenriren.provincefubao.system.MyApplication;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.Response;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class AdvertisementActivity extends BaseActivity {

    private ImageView adImageView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advertisement;
    }

    @Override
    protected void initView() {
        // The is_oneopenapp key is set to APP on every start-up screen and set back to an empty
        // string by MainActivity when the life, invite, special sale or mine tab is selected.
        MyApplication.prefs.putString("is_oneopenapp", "APP");
        // Registered here so the close event posted by MainActivity reaches showCityName; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        adImageView = (ImageView) findViewById(R.id.iv_start);
    }

    @Override
    protected void initData() {
        loadAdvertisement();
    }

    private void loadAdvertisement() {
        GsonRequest<WAdvertisement> request = new GsonRequest<>("https://b.payhost.example/shop-app/app/v1/get/WelcomePageImg", RequestMethod.POST, WAdvertisement.class);
        //welcomePageImg
        request.setRetryCount(0);
        request(0, request, new HttpCallback<WAdvertisement>() {
            @Override
            public void onSucceed(int what, Response<WAdvertisement> response) {
                final WAdvertisement body = response.get();
                // A null body and a body with null data both end in the immediate jump below.
                final WAdvertisement.Advertisement advertisement = body != null ? body.getData() : null;

                if (body != null && advertisement != null) {
                    if (!TextUtils.isEmpty(advertisement.getImgurl())) {
                        final String imageUrl = advertisement.getImgurl();

                        // Memory and disk caches are both skipped, so each start fetches the image
                        // again.
                        Glide.with(AdvertisementActivity.this)
                                .load(imageUrl)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(adImageView);
                        // The three-second delay starts when the load is queued, not when the
                        // image is shown.
                        jumpToMain(true);
                    } else {
                        jumpToMain(false);
                    }
                } else {
                    jumpToMain(false);
                }

            }

            @Override
            public void onFailed(int what, Response<WAdvertisement> response) {
                jumpToMain(false);
            }
        }, true, false);
    }

    /**
     * With isDelay true, MainActivity is started from a Handler on the calling thread after 3000
     * ms. With false, it is started immediately.
     */
    private void jumpToMain(boolean isDelay) {
        if (isDelay) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AdvertisementActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }, 3000);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }


    // Swallows the back key; other keys are not handled
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    /**
     * Any String posted on the default bus arrives here, whatever its content; only
     * REFRESH_CLOSE_STARTUP finishes the screen.
     */
    @Subscribe
    public void showCityName(String cityName) {
        if ("REFRESH_CLOSE_STARTUP".equals(cityName)) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
