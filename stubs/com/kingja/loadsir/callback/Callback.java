// Stand-in for LoadSir's com.kingja.loadsir.callback.Callback: one page state (loading, empty, error...)
// shown by a LoadService in place of the target's content. Leaves out onDetach, getSuccessVisible,
// Transport and the copying of callbacks between services.
package com.kingja.loadsir.callback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class Callback {

    public interface OnReloadListener {
        void onReload(View v);
    }

    /** The layout of this state. */
    protected abstract int onCreateView();

    /** Called each time this state's view is shown. */
    public void onAttach(Context context, View view) {
    }

    /** true when the click was handled here and the reload listener is not to be called. */
    protected boolean onReloadEvent(Context context, View view) {
        return false;
    }

    /** Inflates this state's view into parent's context; a click on it asks for a reload. */
    public View createView(ViewGroup parent, final OnReloadListener onReloadListener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(onCreateView(), parent, false);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!onReloadEvent(v.getContext(), v) && onReloadListener != null) {
                    onReloadListener.onReload(v);
                }
            }
        });
        return view;
    }
}
