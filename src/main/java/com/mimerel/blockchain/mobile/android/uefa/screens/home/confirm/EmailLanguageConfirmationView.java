/*
 * Builds the confirmation view shown before a ticket is sent to a chosen contact by email.
 * createView inflates the layout and fills in the contact name, email and match or event details,
 * choosing the team or non-team layout from the team codes. It also links the venue area to the
 * venue URL and fills the email-language spinner. createView must run before getLanguageSpinner or
 * getLanguageCodes return anything useful, and each call resets the language state. Spinner items
 * and languageCodes are filled from the same sorted list, so a spinner position is also an index
 * into languageCodes.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.confirm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.LabelPair;
import com.mimerel.blockchain.mobile.android.uefa.json.TicketResponse;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.TicketInfoBinder;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.history.HistoryDetailFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@SuppressLint({"ResourceType"})
class EmailLanguageConfirmationView extends TicketInfoBinder<TicketResponse> {
    // Set by createView on each call. Callers read the chosen language through getLanguageSpinner.
    private @SuppressLint("StaticFieldLeak")
    Spinner languageSpinner;
    // Lowercase language codes in the same order as the spinner labels. The list stays empty when
    // the spinner falls back to the single "English" item.
    private List<String> languageCodes;
    // Spinner position to preselect, or -1 when neither the device language nor "en" is among the
    // offered codes.
    private int selectedLanguageIndex = -1;

    // Turns each code into its language name written in that language, via
    // Locale.getDisplayLanguage(locale), passed through CommonUtils.capitalizeWords and paired
    // with the original code. The pairs are then sorted by label, so "de" and "fr" become
    // "Deutsch" before "Français" whatever order the codes came in.
    private List<LabelPair> buildLanguageEntries(String[] languages) {
        List<LabelPair> entries = new ArrayList<>();
        for (String code : languages) {
            Locale locale = new Locale(code);
            String displayLanguage = locale.getDisplayLanguage(locale);
            entries.add(new LabelPair(CommonUtils.capitalizeWords(displayLanguage), code));
        }
        // String.compareTo orders by UTF-16 code units and is case-sensitive, so a label starting
        // with a non-Latin letter, such as a Greek name, sorts after all Latin-letter labels.
        Collections.sort(entries, (pair1, pair2) -> pair1.getFirst().compareTo(pair2.getFirst()));
        return entries;
    }

    // Called with the response being transferred, the picked contact and the available email
    // language codes. Returns the fully bound view, and leaves the spinner and language codes
    // ready for the caller to read.
    @SuppressLint("SetTextI18n")
    View createView(Context context, TicketResponse ticketResponse,
                    String contactName, String selectedEmail, String[] languages) {
        View result = View.inflate(context, R.layout.contact_item_confirmation,
                null);

        TextView contactNameElement = result.findViewWithTag("selected_contact_name");
        TextView emailElement = result.findViewWithTag("selected_email");
        languageSpinner = result.findViewById(R.id.email_language);
        TextView timeTextView = result.findViewWithTag("match_time");
        TextView languageLabel = result.findViewById(R.id.email_language_label);

        TextView matchOrEventNameTextView = result.findViewWithTag("match_name");
        TextView matchOrEventDateTextView = result.findViewWithTag("match_date");
        TextView matchOrEventGatesTextView = result.findViewWithTag("gate_info");
        LinearLayout matchOrEventStadiumInfoContainer = result.findViewWithTag("venue_container");

        LinearLayout matchDetailContainer = result.findViewById(R.id.match_detail_container);
        RelativeLayout matchNonTeamDetailContainer = result.findViewById(R.id.match_non_team_detail_container);

        if (ticketResponse.getTeamACode() == null && ticketResponse.getTeamBCode() == null) {
            matchDetailContainer.setVisibility(View.GONE);
            matchNonTeamDetailContainer.setVisibility(View.VISIBLE);

            matchOrEventNameTextView = result.findViewWithTag("non_team_match_name");
            matchOrEventDateTextView = result.findViewWithTag("non_team_match_date");
            matchOrEventGatesTextView = result.findViewWithTag("non_team_gate_info");
            matchOrEventStadiumInfoContainer = result.findViewWithTag("non_team_venue_container");
            ImageView eventImage = result.findViewWithTag("image_url");

            // The event layout shows date and time together. The team layout below shows only the
            // date, and its time goes into timeTextView instead.
            matchOrEventDateTextView.setText(CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy HH:mm", ticketResponse.getKickoffTime(), Locale.getDefault()));
            matchOrEventGatesTextView.setText(context.getString(R.string.GATES_OPEN_AT) + " " + CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "HH:mm", ticketResponse.getOpeningTime(), Locale.getDefault()));
            Picasso.with(context).load(ticketResponse.getImageUrl()).into(eventImage);
        } else {
            matchDetailContainer.setVisibility(View.VISIBLE);
            matchNonTeamDetailContainer.setVisibility(View.GONE);

            matchOrEventDateTextView.setText(CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "dd.MM.yyyy", ticketResponse.getKickoffTime(), Locale.getDefault()));

            matchOrEventGatesTextView.setText(context.getString(R.string.GATES_OPEN_AT) + " " + CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "HH:mm", ticketResponse.getOpeningTime(), Locale.getDefault())
                    + " " + context.getString(R.string.LOCAL_TIME));
        }

        // A typed-in address is used as both the name and the email, so the second line would only
        // repeat it. The comparison ignores case.
        if (contactName.equalsIgnoreCase(selectedEmail)) {
            emailElement.setVisibility(View.GONE);
        }

        contactNameElement.setText(contactName);
        emailElement.setText(selectedEmail);
        matchOrEventNameTextView.setText(ticketResponse.getMatchName());

        timeTextView.setText(CommonUtils.formatDateOrFallback("yyyy-MM-dd HH:mm:ss", "HH:mm", ticketResponse.getKickoffTime(), Locale.getDefault()));

        // The inherited binders receive the same root view and response after the local fields are
        // set.
        bindTicket(context, result, ticketResponse);
        bindTicketDetails(context, result, ticketResponse);

        // A null venue URL makes the tap do nothing. If no activity can handle the ACTION_VIEW
        // intent, startActivity throws. That exception is only logged with the intent action and
        // does not reach the UI.
        matchOrEventStadiumInfoContainer.setOnClickListener(v -> {
            if (ticketResponse.getVenueInfoUrl() == null) {
                return;
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ticketResponse.getVenueInfoUrl()));
            try {
                context.startActivity(intent);
            } catch (Exception ex) {
                String action = intent.getAction();
                AppLogger.logWarningWithCause(HistoryDetailFragment.class, ex, "Can not start intent: " + action);
            }
        });

        languageLabel.setText(context.getString(R.string.EMAIL_LANGUAGE));
        // Runs last, so languageSpinner has already been assigned from the inflated layout above.
        setupLanguageSpinner(context, languages);
        return result;
    }

    // Index i matches spinner position i. The list is empty when the spinner holds only the
    // "English" fallback.
    List<String> getLanguageCodes() {
        return languageCodes;
    }

    // Both fields are reset before collectLanguages, which appends to languageCodes and overwrites
    // selectedLanguageIndex. Without the reset, a second createView call would keep the old codes.
    private void setupLanguageSpinner(Context context, String[] languages) {
        languageCodes = new ArrayList<>();
        selectedLanguageIndex = -1;

        ArrayList<String> items = collectLanguages(languages);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.spinner_list_style2, items);

        languageSpinner.setAdapter(adapter);

        // With no match the spinner keeps its default first position.
        if (selectedLanguageIndex != -1) {
            languageSpinner.setSelection(selectedLanguageIndex);
        }
    }

    private ArrayList<String> collectLanguages(String[] languages) {
        ArrayList<String> items = new ArrayList<>();
        // A null array, or one whose first code is empty, yields a single "English" label and no
        // codes.
        if (languages == null || "".equalsIgnoreCase(languages[0])) {
            items.add("English");
        } else {
            List<LabelPair> languageDescriptions = buildLanguageEntries(languages);
            for (LabelPair pair : languageDescriptions) {
                items.add(pair.getFirst());
                languageCodes.add(pair.getSecond().toLowerCase());
            }

            // Preselects the device language, else English. For example, sorted codes [de, en, fr]
            // with device language "fr" give index 2. With "it" the lookup falls back to "en" at
            // index 1. If "en" is also absent, the index stays -1.
            String systemLanguage = Locale.getDefault().getLanguage();
            selectedLanguageIndex = languageCodes.indexOf(systemLanguage.toLowerCase());
            if (selectedLanguageIndex == -1) {
                selectedLanguageIndex = languageCodes.indexOf("en");
            }
        }
        return items;
    }

    Spinner getLanguageSpinner() {
        return languageSpinner;
    }
}
