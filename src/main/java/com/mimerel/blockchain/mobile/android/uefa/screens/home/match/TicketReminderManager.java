/*
 * Decides when a match screen should remind the user to assign ticket holders, turn on Bluetooth,
 * turn on location, or notice that the match's tickets use different gates or blocks. When
 * Bluetooth and, from Android M, location are on, it also starts KontaktBeaconService. Each
 * reminder builds a dialog, keeps it in its own field so no second copy is built while one exists,
 * and appends it to dialogQueue. Building only queues a dialog. Each dismiss listener clears its
 * field and advances the queue. State lives on one instance from getInstance.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.match;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.manager.ConfigurationManager;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CustomAlertDialog;
import com.mimerel.blockchain.mobile.android.uefa.helpers.gps.GpsTracker;
import com.mimerel.blockchain.mobile.android.uefa.json.AppConfig;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketListResponse;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;
import com.mimerel.blockchain.mobile.android.uefa.ticket.TicketPreferences;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.HomeActivity;
import com.mimerel.blockchain.mobile.android.uefa.service.KontaktBeaconService;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Holds reminder state for one match screen and queues its dialogs so only the queue head is
 * visible at a time. Call setActivity and the setters before any remind or check method, since
 * those dereference activity, preferences, config and listeners without null checks.
 */
class TicketReminderManager {

  //This class is the singleton class which handles tickets reminder related things
  @SuppressLint("StaticFieldLeak")
  private static TicketReminderManager ticketReminderManager = null;
  private UefaBlockchainApplication application;
  /**
   * The same object as activity, cast in setActivity; it is used only for the analytics calls.
   */
  private HomeActivity homeActivity;
  private FragmentActivity activity;
  private String matchId;
  private String matchName;
  /**
   * Non-null from the moment the holder dialog is built until it is dismissed, so repeated calls
   * do not queue duplicates.
   */
  private Dialog ticketHolderDialog = null;
  /**
   * The deadline for assigning holders, compared in epoch milliseconds against today truncated by
   * CommonUtils.truncateToDay.
   */
  private Date ticketHolderDate;
  private Dialog gateBlockDialog = null;
  /**
   * The Bluetooth and GPS dialogs are offered only when this value is neither before nor after
   * today's truncated date, so it must equal that exact instant.
   */
  private Date settingsReminderDate;
  private BluetoothAdapter bluetoothAdapter;
  private CustomAlertDialog bluetoothDialog = null;
  private GpsTracker gpsTracker;
  private CustomAlertDialog gpsDialog = null;
  /**
   * Shown while Bluetooth is being switched on; it is never added to dialogQueue and is reached
   * through getProgressDialog and setProgressDialog.
   */
  private ProgressDialog progressDialog;
  private TicketHolderReminderListener ticketHolderReminderListener;
  private MatchClickListener gateBlockClickListener;
  private TicketPreferences ticketPreferences;
  private ConfigurationManager configurationManager;
  /**
   * Affects only the repeated gate/block reminder in remindIfGateChanged, not its first display in
   * the final day.
   */
  private boolean ticketReminderEnabled;
  /**
   * Synchronized queue of dialogs waiting to be shown.
   */
  private final LinkedBlockingQueue<Object> dialogQueue = new LinkedBlockingQueue<>();
  /**
   * Set on the first gate/block reminder within the last day before the deadline and never cleared
   * in this class, so it stays set on the shared instance.
   */
  private boolean gateBlockShown = false;

  /**
   * Needs bluetoothAdapter to have been set by checkBluetoothAndRemind. From Android M,
   * ensureGpsEnabled is called again here and may queue the GPS dialog as a side effect.
   */
  private void startBeaconService() {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ensureGpsEnabled() == true) {
      if (bluetoothAdapter.isEnabled()) {
        try {
          Intent serviceIntent = new Intent(activity, KontaktBeaconService.class);
          serviceIntent.putExtra("BLUETOOTH_ON", true);
          activity.startService(serviceIntent);
          AppLogger.logInfo(getClass(), "Service start: " + (new Date()).getTime());
        } catch (Exception e) {
          // starting the service may fail while the app is in the background
          AppLogger
              .logErrorWithCause(TicketReminderManager.class, e, "Can not start service in background");
        }
      }
    }
  }

  /**
   * @return instance
   */
  public static TicketReminderManager getInstance() {
    // Created on the first call and reused afterwards, so state set for one screen remains until a
    // setter overwrites it.
    if (ticketReminderManager == null) {
      ticketReminderManager = new TicketReminderManager();
    }
    return ticketReminderManager;
  }

  /**
   * Runs from every dismiss listener and removes the head on the assumption that the dismissed
   * dialog is the head. remove throws NoSuchElementException if the queue is already empty.
   */
  private void dequeueAndShowNext() {
    dialogQueue.remove();
    if (!dialogQueue.isEmpty()) {
      showHeadDialog();
    }
  }

  void setTicketHolderDate(Date ticketHolderDate) {
    this.ticketHolderDate = ticketHolderDate;
  }

  void setSettingsReminderDate(Date settingsReminderDate) {
    this.settingsReminderDate = settingsReminderDate;
  }

  /**
   * Returns the live queue, not a copy, so callers can add to it or inspect it directly.
   */
  LinkedBlockingQueue getDialogQueue() {
    return dialogQueue;
  }

  void showHeadDialog() {
    // Peeks without removing, so the head stays queued until its dismiss listener runs. Calling
    // this again while the head is visible calls show on the same dialog.
    Object head = dialogQueue.peek();
    if (head instanceof Dialog) {
      Dialog dialog = (Dialog) head;
      dialog.show();
    }
  }

  void setConfigProvider(ConfigurationManager configurationManager) {
    this.configurationManager = configurationManager;
  }

  void setMatchName(String matchName) {
    this.matchName = matchName;
  }

  /**
   * Remind ticket transfer approaching deadline
   */
  void remindTicketHolder() {
    if (ticketHolderDate == null) {
      return;
    }
    // Counts come from the cached ticket JSON, not a fresh request; if fromJson returns null, no
    // reminder is built.
    TicketListResponse response = TicketListResponse.fromJson(ticketPreferences.getCachedTicket());
    if (response == null) {
      return;
    }
    // number of tickets for the event and how many of them have a holder
    long countHolder = 0, countTicketForEvent = 0;
    // Only tickets whose event id matches matchId are counted, both in total and with a holder; a
    // reminder is due only when the two counts differ.
    for (TicketResponse ticket : response.getTickets()) {
      if (ticket.getEventId().equals(matchId)) {
        countTicketForEvent++;
      }
      if (ticket.getHolder() != null &&
          ticket.getEventId().equals(matchId)) {
        countHolder++;
      }
    }
    // Both dates are yyyy-MM-dd strings, so a postponement stored for today silences the reminder
    // until the calendar day changes.
    String currentDate = CommonUtils.formatDate("yyyy-MM-dd", new Date(), Locale.ENGLISH);
    String postponeDate = ticketPreferences.getPostponeReminderDate();
    // if postpone date is set and it is equal to current date then postpone the remind
    if (postponeDate != null && currentDate != null && currentDate.equals(postponeDate)) {
      AppLogger.logInfo(TicketReminderManager.class, "Don't remind ticket holder for today, remind tomorrow");
      return;
    }
    // if current date is after ticket holder reminder date then don't show
    if (ticketHolderDate.getTime() - CommonUtils.truncateToDay(new Date()).getTime() < 0) {
      return;
    }
    // The window is the configured period in days converted to milliseconds. Example: a period of
    // 3 gives 259,200,000 ms, so a deadline 2 days after today's midnight qualifies and one 4 days
    // after does not.
    if (countTicketForEvent != countHolder && ((ticketHolderDate.getTime() - CommonUtils.truncateToDay(new Date()).getTime()) <= configurationManager.getAppConfig().getTicketHolderReminderPeriod() * 24 * 60 * 60 * 1000)) {
      // An existing holder dialog, queued or visible, blocks building another.
      if (ticketHolderDialog != null) {
        return;
      }
      Dialog dialog = new Dialog(activity, R.style.CustomDialog);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      dialog.setContentView(R.layout.dialog_remind_ticket_holder);
      dialog.setCanceledOnTouchOutside(false);
      dialog.setCancelable(false);
      if (dialog.getWindow() != null) {
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
      }
      Button assignNow = dialog.findViewById(R.id.assign_now_button);
      Button remindLater = dialog.findViewById(R.id.remind_later_button);
      TextView reminderMsg = dialog.findViewById(R.id.ticket_holder_reminder_notice);
      // Counts whole days to the deadline by integer division. Example: 2 days and 5 hours after
      // today's midnight gives 2 and the counted message; less than one day gives 0 and the
      // message for today.
      if (Math.abs(ticketHolderDate.getTime() - CommonUtils.truncateToDay(new Date()).getTime())
          / (1000 * 60 * 60 * 24) != 0) {
        reminderMsg.setText(activity.getString(R.string.SHARE_YOUR_TICKETS_INFO_TEXT,
            String.valueOf(
                Math.abs(ticketHolderDate.getTime() - CommonUtils.truncateToDay(new Date()).getTime())
                    / (1000 * 60 * 60 * 24)
            )
        ));
      } else{
        reminderMsg.setText(activity.getString(R.string.SHARE_YOUR_TICKETS_INFO_TEXT_TODAY));
      }

      // Each button calls the listener first and then dismisses, which triggers the dismiss
      // listener below and advances the queue.
      assignNow.setOnClickListener(view -> {
        ticketHolderReminderListener.onAssignNow();
        dialog.dismiss();
      });
      remindLater.setOnClickListener(view -> {
        ticketHolderReminderListener.onRemindLater();
        dialog.dismiss();
      });
      // Stored before queuing so any later call sees the guard above.
      ticketHolderDialog = dialog;
      dialog.setOnDismissListener(dialog1 -> {
        ticketHolderDialog = null;
        dequeueAndShowNext();
      });
      // The dialog is only queued here and stays hidden until showHeadDialog is called while it is
      // the head.
      dialogQueue.add(dialog);
      // Analytics are sent when the dialog is queued, not when it becomes visible.
      homeActivity.sendScreenDataToFirebaseAnalytics(homeActivity, "tickets_reminderTransfer");
      Bundle bundle = new Bundle();
      bundle.putString("matchId", matchId);
      bundle.putString("matchName", matchName);
      homeActivity.sendEventDataToFirebaseAnalytics("tickets_reminderTransfer_event", bundle);
    }

  }

  void setReminderPrefs(TicketPreferences ticketPreferences) {
    this.ticketPreferences = ticketPreferences;
  }

  void checkBluetoothAndRemind() {
    // The adapter is fetched again on each call; a null result, for example on a device without
    // Bluetooth, ends the check.
    bluetoothAdapter = CommonUtils.getBluetoothAdapter(activity);
    if (bluetoothAdapter == null) {
      return;
    }
    if (!bluetoothAdapter.isEnabled()) {
      // In offline mode Bluetooth is switched on without asking, and a non-cancelable progress
      // dialog is shown directly, outside the queue. Offline mode is then cleared, so later calls
      // take the dialog path instead.
      if (application.isOfflineMode()) {
        bluetoothAdapter.enable();
        progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
        progressDialog.setMessage(activity.getString(R.string.enabling_bluetooth_msg));
        progressDialog.setCancelable(false);
        progressDialog.show();
        application.setOfflineMode(false);
      } else {
        // Returns while a Bluetooth dialog already exists, and also unless settingsReminderDate is
        // exactly today.
        if (bluetoothDialog != null) {
          return;
        }
        if (settingsReminderDate == null) {
          return;
        }
        Date today = CommonUtils.truncateToDay(new Date());
        // show only if the settings reminder date is today
        if (settingsReminderDate.before(today) || settingsReminderDate.after(today)) {
          return;
        }
        // The one-argument callback is the dismiss handler; it clears bluetoothDialog and advances
        // the queue, just as the holder dialog does.
        bluetoothDialog = new CustomAlertDialog(activity, true);
        AlertDialog alertDialog = bluetoothDialog.createDialog(activity.getString(R.string.INSTRUCTIONS),
            activity.getString(R.string.BLUETOOTH_SETTING_MSG_ANDROID),
            activity.getString(android.R.string.yes),
            (dialog, which) -> {
              // Bluetooth may have been switched on while this dialog waited in the queue, so the
              // positive action checks the state again first.
              if (bluetoothAdapter.isEnabled()) {
                return;
              }
              bluetoothAdapter.enable();
              progressDialog = new ProgressDialog(activity, R.style.CustomDialog);
              progressDialog.setMessage(activity.getString(R.string.enabling_bluetooth_msg));
              progressDialog.setCancelable(false);
              progressDialog.show();
            },
            (dialog, which) -> dialog.dismiss(),
            dialog -> {
              bluetoothDialog = null;
              dequeueAndShowNext();
            });
        dialogQueue.add(alertDialog);
        homeActivity.sendScreenDataToFirebaseAnalytics(homeActivity, "tickets_reminderBluetooth");
        Bundle bundle = new Bundle();
        bundle.putString("matchId", matchId);
        bundle.putString("matchName", matchName);
        homeActivity.sendEventDataToFirebaseAnalytics("tickets_reminderBluetooth_event", bundle);
      }
    } else {
      // With Bluetooth on, the service starts from Android M only once location is available;
      // below M, location is not required.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if (ensureGpsEnabled()) {
          startBeaconService();
        }
      } else {
        startBeaconService();
      }
    }
  }

  void setMatchId(String matchId) {
    this.matchId = matchId;
  }

  void setActivity(FragmentActivity activity) {
    this.activity = activity;
    // The activity must be a HomeActivity whose application is a UefaBlockchainApplication, or
    // these casts throw ClassCastException. Dialogs built earlier keep the activity they were
    // created with.
    this.homeActivity = (HomeActivity) activity;
    this.application = (UefaBlockchainApplication) activity.getApplication();
  }

  ProgressDialog getProgressDialog() {
    return progressDialog;
  }

  void setTicketReminderEnabled(boolean ticketReminderEnabled) {
    this.ticketReminderEnabled = ticketReminderEnabled;
  }

  /**
   * @return true if location is available, otherwise queues a GPS settings dialog when due
   */
  boolean ensureGpsEnabled() {
    // The first call creates the tracker; later calls refresh its provider status instead of
    // building a new one.
    if (gpsTracker == null) {
      gpsTracker = new GpsTracker(activity);
    } else {
      gpsTracker.updateProviderStatus();
    }
    // Returns false whenever location is off, whether or not a dialog is queued, so callers skip
    // the beacon service in both cases.
    if (!gpsTracker.isLocationAvailable()) {
      if (gpsDialog != null) {
        return false;
      }
      if (settingsReminderDate == null) {
        return false;
      }
      Date today = CommonUtils.truncateToDay(new Date());
      // show only if the settings reminder date is today
      if (settingsReminderDate.before(today) || settingsReminderDate.after(today)) {
        return false;
      }
      gpsDialog = new CustomAlertDialog(activity, true);
      AlertDialog alertDialog = gpsDialog.createDialog(activity.getString(R.string.GPS_setting_title),
          activity.getString(R.string.GPS_setting_msg),
          activity.getString(android.R.string.yes),
          (dialog, which) -> {
            // Dismissing first advances the queue; the system location settings screen then opens.
            dialog.dismiss();
            Intent gpsOptionsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            activity.startActivity(gpsOptionsIntent);
          },
          (dialog, which) -> dialog.dismiss(),
          dialog -> {
            gpsDialog = null;
            dequeueAndShowNext();
          });
      dialogQueue.add(alertDialog);
      return false;
    } else {
      // Stops updates once location is confirmed; the next call refreshes the tracker through
      // updateProviderStatus.
      gpsTracker.stopLocationUpdates();
      return true;
    }
  }

  void remindIfGateChanged(HashMap<String, List<TicketResponse>> matchTicketsMap) {
    if (ticketHolderDate == null) {
      return;
    }
    // Nothing is queued while a gate/block dialog exists or before the deadline is known.
    if (gateBlockDialog != null) {
      return;
    }
    // show the reminder once within the 24 hours before the ticket holder date
    if (!(CommonUtils.truncateToDay(new Date()).getTime() > ticketHolderDate.getTime()) && (ticketHolderDate.getTime() - CommonUtils.truncateToDay(new Date()).getTime() <= 1000 * 60 * 60 * 24) && !gateBlockShown) {
      // Example: a deadline exactly 86,400,000 ms after today's midnight qualifies; a deadline
      // before today's midnight does not. This first display ignores ticketReminderEnabled and the
      // one-hour pause. The flag is set before the check, so it counts even if
      // showGateBlockReminder finds nothing to warn about.
      gateBlockShown = true;
      showGateBlockReminder(matchTicketsMap);
      return;
    }
    if (!ticketReminderEnabled) {
      return;
    }
    String currentDate = CommonUtils.formatDate("yyyy-MM-dd", new Date(), Locale.ENGLISH);
    String diffGateBlockReminderDate = ticketPreferences.getDiffGateBlockReminderDate();
    // The stored time is parsed as yyyy-MM-dd HH:mm:ss and reformatted to a day string. The pause
    // applies only when that day is today. Example: stored at 10:00 today, a call at 10:45 is
    // skipped and a call at 11:05 proceeds.
    if (diffGateBlockReminderDate != null && currentDate != null && currentDate.equals(CommonUtils.formatDate("yyyy-MM-dd", CommonUtils.parseDate("yyyy-MM-dd HH:mm:ss", diffGateBlockReminderDate, Locale.ENGLISH), Locale.ENGLISH))) {
      Date reminderDate = CommonUtils.parseDate("yyyy-MM-dd HH:mm:ss", diffGateBlockReminderDate, Locale.ENGLISH);
      if (reminderDate != null && new Date().getTime() - reminderDate.getTime() < 60 * 60 * 1000) {
        AppLogger.logInfo(TicketReminderManager.class, "Don't remind different GATE/BLOCK until 1 hour pass");
        return;
      }
    }
    // Outside the pause, every call can queue the warning again once the previous dialog has been
    // dismissed.
    showGateBlockReminder(matchTicketsMap);
  }

  private void showGateBlockReminder(HashMap<String, List<TicketResponse>> matchTicketsMap) {
    boolean shouldRemindGate = false;
    // Tickets are looked up by matchId. A null list skips every comparison and ends at the
    // no-reminder return below.
    List<TicketResponse> ticketsList = matchTicketsMap.get(matchId);
    if (ticketsList != null && ticketsList.size() <= 1) {
      AppLogger.logInfo(TicketReminderManager.class, "1 or 0 ticket should not be compare!");
      return;
    }
    // Enum valueOf throws IllegalArgumentException for a string that names no GateCheckMode
    // constant; FALSE turns the check off.
    String gateCheckStrategy = configurationManager.getAppConfig().getGateCheckMode();
    if (ticketsList != null &&
        gateCheckStrategy != null &&
        AppConfig.GateCheckMode.valueOf(gateCheckStrategy) != AppConfig.GateCheckMode.FALSE) {
      AppConfig.GateCheckMode strategy = AppConfig.GateCheckMode.valueOf(configurationManager.getAppConfig().getGateCheckMode());
      // check gate
      if ((strategy == AppConfig.GateCheckMode.GATE || strategy == AppConfig.GateCheckMode.GATE_BLOCK) &&
          ticketsList.size() > 1) {
        // Each ticket's gate is compared with the first ticket's gate. A null first gate skips
        // every ticket, so no difference is found. Example: gates A, A, B set the flag at the
        // third ticket.
        String gate = ticketsList.get(0).getGate();
        shouldRemindGate = false;
        for (TicketResponse ticket : ticketsList) {
          if (gate == null || gate.equals(ticket.getGate())) {
            continue;
          }
          shouldRemindGate = true;
          break;
        }
      }

      //if not found different gate then search different block
      if (!shouldRemindGate && strategy == AppConfig.GateCheckMode.GATE_BLOCK && ticketsList.size() > 1) {
        // Blocks are compared only in GATE_BLOCK mode and only when no gate difference was found,
        // using the same rule against the first ticket.
        String block = ticketsList.get(0).getBlock();
        for (TicketResponse ticket : ticketsList) {
          if (block == null || block.equals(ticket.getBlock())) {
            continue;
          }
          shouldRemindGate = true;
          break;
        }
      }
    }
    //block showing remind if every ticket for this match is in same gate/block
    if (!shouldRemindGate) {
      AppLogger.logInfo(TicketReminderManager.class, "Don't remind different GATE/BLOCK because every ticket for this match (" + matchId + ") is same GATE/BLOCK");
      return;
    }
    // Built and guarded the same way as the holder dialog: it cannot be cancelled, and each button
    // dismisses it, which advances the queue.
    Dialog dialog = new Dialog(activity, R.style.CustomDialog);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.dialog_remind_diff_gate_block);
    dialog.setCanceledOnTouchOutside(false);
    dialog.setCancelable(false);
    if (dialog.getWindow() != null) {
      dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
    Button iAmAware = dialog.findViewById(R.id.aware_button);
    Button learnMore = dialog.findViewById(R.id.learn_more_button);
    iAmAware.setOnClickListener(view -> {
      gateBlockClickListener.onPrimaryClick();
      dialog.dismiss();
    });
    learnMore.setOnClickListener(view -> {
      gateBlockClickListener.onSecondaryClick();
      // The listener runs at once. After one second, on a Handler tied to the calling thread's
      // looper, the dialog is dismissed and the FAQ link is opened with ACTION_VIEW. If no
      // activity can open it, the error is logged.
      new Handler().postDelayed(() -> {
        dialog.dismiss();
        try {
          AppLogger.logInfo(TicketReminderManager.class, "Open Link: FAQ_URL_PRECISE_TOPIC");
          homeActivity.sendEventDataToFirebaseAnalytics("faqs_link");
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.FAQ_URL_PRECISE_TOPIC)));
          activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
          AppLogger.logErrorWithCause(TicketReminderManager.class, e, "Link open issue");
        }
      }, 1000);
    });
    // Set before queuing so remindIfGateChanged returns early while this dialog exists.
    gateBlockDialog = dialog;
    dialog.setOnDismissListener(dialog1 -> {
      gateBlockDialog = null;
      dequeueAndShowNext();
    });
    dialogQueue.add(dialog);
    // The analytics reuse the holder reminder's screen and event names, so both reminders are
    // recorded under the same names.
    homeActivity.sendScreenDataToFirebaseAnalytics(homeActivity, "tickets_reminderTransfer");
    Bundle bundle = new Bundle();
    bundle.putString("matchId", matchId);
    bundle.putString("matchName", matchName);
    homeActivity.sendEventDataToFirebaseAnalytics("tickets_reminderTransfer_event", bundle);

  }

  void setReminderListener(TicketHolderReminderListener ticketHolderReminderListener) {
    this.ticketHolderReminderListener = ticketHolderReminderListener;
  }

  void setGateListener(MatchClickListener gateBlockClickListener) {
    this.gateBlockClickListener = gateBlockClickListener;
  }

  void setProgressDialog(ProgressDialog progressDialog) {
    this.progressDialog = progressDialog;
  }
}
