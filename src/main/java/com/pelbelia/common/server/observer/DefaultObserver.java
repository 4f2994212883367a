/*
 * Pairs with HttpClient.observe: an ApiException carries the server's msg, so a refusal is toasted
 * as the server worded it. ToastUtil skips an empty message, so a failure without one is only
 * logged.
 */
package com.pelbelia.common.server.observer;

import com.pelbelia.common.utils.L;
import com.pelbelia.common.utils.ToastUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer whose callers handle onNext only; an error shows its message as a toast.
 */
public abstract class DefaultObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {
        L.e("request failed: " + e);
        ToastUtil.show(e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
