/*
 * Plain stand-in for Baidu map's MapView (com.baidu.mapapi.map); the real one is a map renderer.
 * An empty FrameLayout holding one BaiduMap; the life-cycle calls and zoom controls change nothing.
 * Left out: tiles, the logo, scale and zoom controls.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap map = new BaiduMap();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
