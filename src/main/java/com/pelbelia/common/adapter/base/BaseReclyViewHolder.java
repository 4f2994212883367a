/*
 * The row holder that BaseRecyclerAdapter creates for every row.
 */
package com.pelbelia.common.adapter.base;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

/**
 * The row holder of BaseRecyclerAdapter.
 */
public class BaseReclyViewHolder extends BaseViewHolder {

    public BaseReclyViewHolder(View view) {
        super(view);
    }
}
