/*
 * Base AsyncTask for the activation tasks that adds one helper, which writes a log row to the
 * local database through the application's LogDao. The row combines the caller's values with
 * device, app version, app name and time data filled in here.
 */
package com.mimerel.blockchain.mobile.android.uefa.tasks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteConstraintException;
import android.os.AsyncTask;
import android.os.Build;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.Log;
import com.mimerel.blockchain.mobile.android.uefa.dao.LogDao;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

abstract class LogStoreTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    /**
     * Runs on the calling thread, which for TicketActivationTask is doInBackground. The ticketId
     * argument is stored as given, and that task passes the ticket number.
     */
    void storeLog(Context context, String userId, String email, String log, String beaconName, String ticketId, String result, long timeStart, long timeEnd) {
        LogDao logDao = ((UefaBlockchainApplication) (context.getApplicationContext())).getLogDao();
        // The Z pattern writes the zone as a numeric offset such as +0100, and the English locale
        // keeps the text independent of the device language.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);

        Log insertLog = new Log();
        insertLog.setUserId(userId);
        insertLog.setEmail(email);
        insertLog.setTicketId(ticketId);
        insertLog.setBeaconName(beaconName);
        insertLog.setPlatform("ANDROID");
        insertLog.setOsVersion(Build.VERSION.RELEASE);
        insertLog.setPhonemodel(CommonUtils.getDeviceName());
        // If the package lookup fails, the app version stays unset and the row is still stored.
        try {
            insertLog.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException ex) {
            AppLogger.logErrorWithCause(this.getClass(), ex, "Can not find package name");
        }

        insertLog.setAppName(context.getString(R.string.app_name));
        insertLog.setTime(format.format(new Date()));
        insertLog.setMessage(log);
        insertLog.setActivationstatus(result);
        // A zero duration is stored as 1 ms, so the failure path, which passes 0 and 0, records 1;
        // any other value passes through unchanged.
        long duration = timeEnd - timeStart;
        insertLog.setDuration(duration == 0 ? 1 : duration);

        insertLog.setIsPending(false);
        // Joins the three parts with semicolons, so beacon B1, ticket T7 and result SUCCESS give
        // "B1;T7;SUCCESS"; a null part is written as the text null.
        insertLog.setBeaconStatus(insertLog.getBeaconName() + ";" + insertLog.getTicketId() + ";" + insertLog.getActivationstatus());
        // Only a constraint failure is caught and logged as a warning, which drops that row; any
        // other exception reaches the caller.
        try {
            logDao.insert(insertLog);
            AppLogger.logInfo(this.getClass(), "Log store");
        } catch (SQLiteConstraintException ex) {
            AppLogger.logWarningWithCause(TicketActivationTask.class, ex, "Unique constrain failed detect");
        }
    }
}
