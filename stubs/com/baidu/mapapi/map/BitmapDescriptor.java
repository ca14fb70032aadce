/*
 * Stand-in for Baidu map's BitmapDescriptor (com.baidu.mapapi.map): a marker icon, held as the view
 * or drawable resource it was made from (nothing is drawn).
 */
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

    final View view;
    final int resourceId;

    BitmapDescriptor(View view, int resourceId) {
        this.view = view;
        this.resourceId = resourceId;
    }
}
