// Stand-in for LoadSir's com.kingja.loadsir.core.LoadService: wraps the target in a FrameLayout at
// its place in the parent and shows either the target (success) or one callback's view over it
// (the target stays laid out but INVISIBLE). Leaves out getLoadLayout, setCallBack/Transport,
// getCurrentCallback and posting from worker threads.
package com.kingja.loadsir.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kingja.loadsir.callback.Callback;

import java.util.HashMap;
import java.util.Map;

public class LoadService {
    private final FrameLayout loadLayout;
    private final View successView;
    private final Callback.OnReloadListener onReloadListener;
    private final Map<Class<? extends Callback>, Callback> callbacks = new HashMap<>();
    private final Map<Class<? extends Callback>, View> views = new HashMap<>();
    private View currentView;

    LoadService(Object target, Callback.OnReloadListener onReloadListener, LoadSir loadSir) {
        this.onReloadListener = onReloadListener;
        if (target instanceof Activity) {
            ViewGroup content = (ViewGroup) ((Activity) target).findViewById(android.R.id.content);
            successView = content.getChildAt(0);
        } else {
            successView = (View) target;
        }
        loadLayout = new FrameLayout(successView.getContext());
        ViewGroup parent = (ViewGroup) successView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(successView);
            ViewGroup.LayoutParams params = successView.getLayoutParams();
            parent.removeView(successView);
            parent.addView(loadLayout, index, params);
        }
        loadLayout.addView(successView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        for (Callback callback : loadSir.callbacks) {
            callbacks.put(callback.getClass(), callback);
        }
        if (loadSir.defaultCallback != null) {
            showCallback(loadSir.defaultCallback);
        }
    }

    public void showSuccess() {
        if (currentView != null) {
            loadLayout.removeView(currentView);
            currentView = null;
        }
        successView.setVisibility(View.VISIBLE);
    }

    public void showCallback(Class<? extends Callback> callbackClass) {
        Callback callback = callbacks.get(callbackClass);
        if (callback == null) {
            throw new IllegalArgumentException(callbackClass.getSimpleName() + " was not added to LoadSir");
        }
        View view = views.get(callbackClass);
        if (view == null) {
            view = callback.createView(loadLayout, onReloadListener);
            views.put(callbackClass, view);
        }
        if (currentView != view) {
            if (currentView != null) {
                loadLayout.removeView(currentView);
            }
            loadLayout.addView(view);
            currentView = view;
        }
        successView.setVisibility(View.INVISIBLE);
        callback.onAttach(view.getContext(), view);
    }
}
