/*
 * Stores itself in a static field so code without a Context can reach the application, then starts
 * ARouter.
 */
package com.pelbelia.common;

import android.app.Application;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * The Application: keeps the one instance for code without a Context and starts ARouter.
 */
public class YMCommonAppContext extends Application {

    public static YMCommonAppContext sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before ARouter.init so anything that runs from then on finds the instance.
        sInstance = this;
        ARouter.init(this);
    }
}
