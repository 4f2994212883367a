/*
 * Base for dialogs: onCreateDialog inflates the subclass layout into a Dialog with the subclass
 * style, cancel rule and window setup. Once the activity is created, init() lets the subclass wire
 * its views. findViewById and setOnClickListener search only mRootView, so they work from init()
 * on. show(manager) tags the fragment with its class's simple name.
 */
package com.pelbelia.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.trello.rxlifecycle3.components.support.RxDialogFragment;

/**
 * A dialog built from getLayoutId() in getDialogStyle(); init() runs once its views exist.
 */
public abstract class YMAbsDialogFragment extends RxDialogFragment {

    protected Context mContext;
    protected FragmentActivity mFragmentActivity;
    protected View mRootView;

    protected abstract int getLayoutId();

    protected abstract int getDialogStyle();

    protected abstract boolean canCancel();

    protected abstract void setWindowAttributes(Window window);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        mFragmentActivity = requireActivity();
        mContext = mFragmentActivity;
        // With no parent the root's own layout params are dropped, so the window size comes from
        // setWindowAttributes.
        mRootView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        Dialog dialog = new Dialog(mContext, getDialogStyle());
        dialog.setContentView(mRootView);
        dialog.setCancelable(canCancel());
        // One flag governs both back-press and outside-touch cancelling.
        dialog.setCanceledOnTouchOutside(canCancel());
        setWindowAttributes(dialog.getWindow());
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateDialog, so mRootView is already set when init looks up views.
        init();
    }

    public void init() {
    }

    public <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    public String getName() {
        return getClass().getSimpleName();
    }

    public void show(FragmentManager manager) {
        show(manager, getName());
    }
}
