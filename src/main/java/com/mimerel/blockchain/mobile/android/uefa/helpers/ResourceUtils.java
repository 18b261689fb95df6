package com.mimerel.blockchain.mobile.android.uefa.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Html;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.core.content.ContextCompat;

/**
 * Static helpers to read colours, drawables, HTML strings and resource ids.
 */
public final class ResourceUtils {

    /**
     * Applies a typeface to the spanned text.
     */
    public static class FontSpan extends MetricAffectingSpan {
        private final Typeface typeface;

        public FontSpan(Typeface typeface) {
            this.typeface = typeface;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setTypeface(typeface);
        }

        @Override
        public void updateMeasureState(TextPaint paint) {
            paint.setTypeface(typeface);
        }
    }

    private ResourceUtils() {
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    @SuppressWarnings("deprecation")
    public static CharSequence fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * 0 when no such resource exists, or no name is given (a ticket without team or venue codes).
     */
    public static int getResourceId(Context context, String type, String name) {
        return name == null ? 0 : context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
