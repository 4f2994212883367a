/*
 * Builds its view in the constructor and calls init at once. Subclass field initializers run only
 * after the super constructor, so init must not rely on them.
 */
package com.pelbelia.common.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle3.LifecycleProvider;

/**
 * A piece of a screen: inflates getLayoutId() into the parent, then runs init(). Its requests end
 * with the host activity (a LifecycleProvider).
 */
public abstract class YMAbsViewHolder2 {

    protected Context mContext;
    protected View mContentView;
    protected LifecycleProvider<?> mLifecycleProvider;

    public YMAbsViewHolder2(Context context, ViewGroup parentView) {
        mContext = context;
        // A context that is not a LifecycleProvider throws ClassCastException here.
        mLifecycleProvider = (LifecycleProvider<?>) context;
        // Inflating against the parent keeps the layout's params; attaching is left to addView on
        // the next line.
        mContentView = LayoutInflater.from(context).inflate(getLayoutId(), parentView, false);
        parentView.addView(mContentView);
        init();
    }

    protected abstract int getLayoutId();

    public abstract void init();

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }
}
