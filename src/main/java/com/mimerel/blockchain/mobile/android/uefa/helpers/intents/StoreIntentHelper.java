package com.mimerel.blockchain.mobile.android.uefa.helpers.intents;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds the intent that opens this app's store listing.
 */
public final class StoreIntentHelper {

    private StoreIntentHelper() {
    }

    /**
     * The market:// listing when a store app handles it, else the Play web page.
     */
    public static Intent buildStoreIntent(Context context) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        // NEW_TASK lets callers start this intent from a non-activity Context, such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
