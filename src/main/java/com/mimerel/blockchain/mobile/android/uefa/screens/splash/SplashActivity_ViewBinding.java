/*
 * Binds SplashActivity's single field, mSplashMainView, from splash_main_view, failing if that
 * view is missing or not a RelativeLayout; unbind does nothing, so the field stays set.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.splash;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mimerel.blockchain.android.wembley2019.R;

public class SplashActivity_ViewBinding implements Unbinder {
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        target.mSplashMainView = Utils.findRequiredViewAsType(source, R.id.splash_main_view, "field 'mSplashMainView'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
    }
}
