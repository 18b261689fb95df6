/*
 * Stateless helpers used across the app: device and app info, a network check with a settings
 * prompt, small view tweaks, conversions between dp, sp and pixels, date parsing and reformatting,
 * and hex encoding of byte arrays. The date helpers build a new SimpleDateFormat on every call.
 * They share one rule: a null or unparsable value falls back to the input. ValidationTextWatcher
 * lets a form re-check its fields after every edit.
 */
package com.mimerel.blockchain.mobile.android.uefa.helpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executor;

/**
 * Static helpers shared by the screens, services and tasks.
 */
public final class CommonUtils {

    /**
     * Status names stored in Log.activationstatus; read back with valueOf.
     */
    public enum ResultCode { SUCCESS, FAIL, MANUAL, ERROR, LOGIN, LOGOUT }

    /**
     * A TextWatcher that runs doValidation after each change.
     */
    public static abstract class ValidationTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            doValidation();
        }

        /**
         * Does nothing by default; subclasses override it to re-check their form after each text
         * change.
         */
        public void doValidation() {
        }
    }

    /** Runs the activation tasks one after another. */
    public static final Executor executor = AsyncTask.SERIAL_EXECUTOR;

    private CommonUtils() {
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already starts with the maker's name, ignoring case, only the model is
        // used. With maker "maker", model "maker tab 2" gives "Maker Tab 2", while model "z9"
        // gives "Maker z9". The model is capitalized only in the first case.
        if (model != null && manufacturer != null && model.toLowerCase(Locale.ENGLISH).startsWith(manufacturer.toLowerCase(Locale.ENGLISH))) {
            return capitalizeWords(model);
        }
        return capitalizeWords(manufacturer) + " " + model;
    }

    public static String getLanguage(Context context) {
        // Returns only the language part of the current configuration locale, such as "fr",
        // without its country.
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // False when there is no connectivity service, when there is no active network, or when
        // the active network is not connected.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns true when online; otherwise shows a dialog offering the network settings and
     * returns false.
     */
    public static boolean checkNetworkOrShowSettings(Activity activity, String title, String message) {
        if (isNetworkAvailable(activity)) {
            return true;
        }
        // The dialog is shown without waiting, and the method returns false at once. Any retry
        // after the user returns from settings is up to the caller. OK opens the wireless settings
        // screen; Cancel only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .show();
        return false;
    }

    public static void setButtonEnabled(Context context, Button button) {
        button.setEnabled(true);
        button.setAlpha(1f);
    }

    public static void setButtonDisabled(Context context, Button button) {
        button.setEnabled(false);
        button.setAlpha(0.5f);
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without a focused view there is no window token to hide the keyboard from, so the call
        // does nothing.
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setScreenBrightness(Activity activity, float percent) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Maps a percent to the window's 0 to 1 brightness scale, so 80 becomes 0.8. It affects
        // this window only.
        params.screenBrightness = percent / 100f;
        activity.getWindow().setAttributes(params);
    }

    public static void setupSwipeRefresh(Context context, SwipeRefreshLayout layout, SwipeRefreshLayout.OnRefreshListener listener) {
        layout.setColorSchemeResources(android.R.color.darker_gray);
        layout.setOnRefreshListener(listener);
    }

    public static int dpToPx(Context context, int dp) {
        // Rounds to whole pixels: 10 dp at density 2.625 is 26.25 px, returned as 26.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static float spToPx(Context context, float sp) {
        // Uses the scaled density, so the user's font-size setting enlarges the result. The value
        // is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    public static float pxToDp(Context context, float px) {
        // The inverse of dpToPx, without rounding: 26 px at density 2.625 gives about 9.9 dp.
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static String formatDate(String pattern, Date date, Locale locale) {
        // Creates a fresh formatter per call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, locale).format(date);
    }

    public static String formatDate(String inPattern, String outPattern, String value, Locale locale) {
        return formatDateOrFallback(inPattern, outPattern, value, locale);
    }

    /**
     * Converts value from inPattern to outPattern; a null or unparsable value is returned as it
     * was ("" for null).
     */
    public static String formatDateOrFallback(String inPattern, String outPattern, String value, Locale locale) {
        Date date = parseDate(inPattern, value, locale);
        // A null date means parseDate failed, so the caller's text comes back unchanged; for
        // example, "n/a" returns "n/a".
        if (date == null) {
            return value == null ? "" : value;
        }
        return formatDate(outPattern, date, locale);
    }

    public static String patternDateConverter(String inPattern, String outPattern, String value, Locale locale) {
        return formatDateOrFallback(inPattern, outPattern, value, locale);
    }

    /**
     * Returns null when the value is null or does not parse.
     */
    public static Date parseDate(String pattern, String value, Locale locale) {
        if (value == null) {
            return null;
        }
        try {
            // Parsing is lenient by default and reads from the start of the text. Out-of-range
            // fields therefore roll over, and trailing characters are ignored rather than
            // rejected.
            return new SimpleDateFormat(pattern, locale).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date truncateToDay(Date date) {
        if (date == null) {
            return null;
        }
        // Uses the default time zone, so the result is local midnight of the same day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Turns an ISO offset ("+02:00" or "Z") at the end of the value into "+0200" / "+0000".
     */
    public static String normalizeTimezone(String value) {
        if (value == null) {
            return null;
        }
        // Treats any trailing Z as UTC, so "10:00Z" becomes "10:00+0000".
        if (value.endsWith("Z")) {
            return value.substring(0, value.length() - 1) + "+0000";
        }
        // Drops the colon only in an offset at the very end: "10:00+02:00" becomes "10:00+0200",
        // the form SimpleDateFormat's Z letter parses. Any other input is returned unchanged.
        return value.replaceAll("([+-]\\d{2}):(\\d{2})$", "$1$2");
    }

    public static String capitalizeWords(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        StringBuilder out = new StringBuilder(value.length());
        boolean start = true;
        for (char ch : value.toCharArray()) {
            out.append(start ? Character.toUpperCase(ch) : ch);
            // Upper-cases the first character and each character after whitespace, leaving the
            // rest as is, so "hELLO world" gives "HELLO World".
            start = Character.isWhitespace(ch);
        }
        return out.toString();
    }

    public static void setFormattedText(TextView view, String prefix, String value) {
        view.setText(prefix + value);
    }

    public static BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Returns null when the device has no Bluetooth service.
        return manager == null ? null : manager.getAdapter();
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder out = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking to 0 to 255 stops negative bytes from printing sign-extended, so byte -1
            // gives "ff".
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }

    public static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Reads two hex digits per byte, so "0aff" gives {10, -1}. An odd final digit is
            // ignored, and a non-hex pair throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
