/*
 * Builds every row by inflating getLayoutId() into a BaseReclyViewHolder and remembers the list's
 * Context.
 */
package com.pelbelia.common.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

/**
 * A list adapter whose rows are inflated from getLayoutId(); context is the list's context.
 */
public abstract class BaseRecyclerAdapter<T, VH extends BaseReclyViewHolder> extends BaseQuickAdapter<T, VH> {

    protected Context context;

    public BaseRecyclerAdapter(List<T> data) {
        super(data);
    }

    public abstract int getLayoutId();

    @SuppressWarnings("unchecked")
    @Override
    protected VH createViewHolder(ViewGroup parent) {
        // context is null until the first row is created, and it is the parent list's Context.
        context = parent.getContext();
        // It always builds a plain BaseReclyViewHolder, so subclasses must use that type as VH.
        return (VH) new BaseReclyViewHolder(LayoutInflater.from(context).inflate(getLayoutId(), parent, false));
    }
}
