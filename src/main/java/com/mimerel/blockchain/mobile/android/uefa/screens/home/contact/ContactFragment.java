/*
 * A contact picker for choosing who receives a ticket transfer. Each text change in the search
 * field queries device email contacts and the user's own transfer history. The list is then
 * rebuilt with a recently-used section first and a device-contacts section after it, leaving out
 * the user's own address and contacts already shown as recent. Tapping a row, or the button for a
 * typed address that matches no contact, stores the email, name and id and passes them to the
 * listener's openTransferConfirmation. The view fields are bound by the generated binding in
 * onCreateView, which also installs the watcher. setContactSelectionListener must be called before
 * the user can pick anything.
 */
package com.mimerel.blockchain.mobile.android.uefa.screens.home.contact;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.text.Editable;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.mimerel.blockchain.android.wembley2019.R;
import com.mimerel.blockchain.mobile.android.uefa.UefaBlockchainApplication;
import com.mimerel.blockchain.mobile.android.uefa.dao.HistoryCount;
import com.mimerel.blockchain.mobile.android.uefa.dao.HistoryCountDao;
import com.mimerel.blockchain.mobile.android.uefa.dao.HistoryDao;
import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;
import com.mimerel.blockchain.mobile.android.uefa.helpers.CommonUtils;
import com.mimerel.blockchain.mobile.android.uefa.helpers.ResourceUtils;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.BaseHomeFragment;
import com.mimerel.blockchain.mobile.android.uefa.screens.home.match.TicketDetailCallbacks;

import java.util.List;
import java.util.Objects;

public class ContactFragment extends BaseHomeFragment {
    /**
     * This and the next three view fields are assigned by ContactFragment_ViewBinding.
     */
    TextInputEditText mContactSearchEditText;

    TextInputLayout mContactSearchEditTextContainer;

    ImageButton mChooseEmail;

    LinearLayout mContactContainerView;

    /**
     * Receives every selection. It is never null-checked before use.
     */
    private TicketDetailCallbacks contactSelectionListener;
    /**
     * These three hold the last pick, and each is set just before the listener is called.
     */
    private String selectedEmail = null;
    private String selectedContactName = null;
    private String selectedContactId = null;

    /**
     * Kept so that setupSearchWatcher can remove the previous instance before adding a new one.
     */
    private CommonUtils.ValidationTextWatcher textWatcher;

    /**
     * Appends a header label built in code to the list, followed by a separator: 16dp horizontal
     * and 4dp vertical padding, 14sp text, with the font loaded from assets on each call.
     */
    private void addSectionHeader(int resourceId) {
        View separatorSection = View.inflate(activity, R.layout.separator_no_margin,
                null);
        TextView headerTextview = new TextView(activity);
        headerTextview.setText(resourceId);
        headerTextview.setTextColor(ResourceUtils.getColor(activity, R.color.colorText));
        headerTextview.setPadding(CommonUtils.dpToPx(activity, 16), CommonUtils.dpToPx(activity, 4), CommonUtils
                .dpToPx(activity, 16), CommonUtils.dpToPx(activity, 4));
        headerTextview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        headerTextview.setTypeface(Typeface.createFromAsset(activity.getAssets(), "font/regular.ttf"));

        mContactContainerView.addView(headerTextview);
        mContactContainerView.addView(separatorSection);
    }

    private void setupSearchWatcher() {
        // onCreateView can run again for the same fragment instance. Removing the old watcher
        // stops both watchers from firing and running the queries twice for each keystroke.
        if(textWatcher != null) {
            mContactSearchEditText.removeTextChangedListener(textWatcher);
        }

        textWatcher = new CommonUtils.ValidationTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                Cursor cursor = null;
                Uri uri = CommonDataKinds.Email.CONTENT_URI;
                String[] projection = new String[]{
                        CommonDataKinds.Email.DISPLAY_NAME, CommonDataKinds.Email.DATA,
                        CommonDataKinds.Email.CONTACT_ID
                };
                String[] finalProjection = new String[]{
                        CommonDataKinds.Email.DISPLAY_NAME, CommonDataKinds.Email.DATA,
                        CommonDataKinds.Email.CONTACT_ID
                };
                MatrixCursor matrixCursor = new MatrixCursor(finalProjection);

                try {
                    // The text is wrapped in % so it matches anywhere in the display name or the
                    // address. Results are sorted by address, and appending " LIMIT 8" to the sort
                    // order caps them at 8 rows.
                    cursor = activity.getContentResolver().query(
                            uri, projection,
                            "DISPLAY_NAME LIKE ? OR DATA1 LIKE ?",
                            new String[]{"%" + Objects.requireNonNull(mContactSearchEditText.getText()).toString() + "%",
                                    "%" + mContactSearchEditText.getText().toString() + "%"
                            },
                            CommonDataKinds.Email.DATA + " LIMIT 8"
                    );

                    if (cursor != null && !cursor.moveToFirst()
                            && Patterns.EMAIL_ADDRESS.matcher(mContactSearchEditText.getText().toString()).matches()) {
                        mChooseEmail.setVisibility(View.VISIBLE);

                        // Typing the signed-in user's own address hides the button and shows a
                        // warning on the field instead.
                        if (mContactSearchEditText.getText().toString().equalsIgnoreCase(keystore.getUsername())) {
                            mChooseEmail.setVisibility(View.INVISIBLE);

                            mContactSearchEditTextContainer.setError(activity.getString(R.string.SAME_EMAIL_TRANSFER_WARNING));
                        } else {
                            mChooseEmail.setVisibility(View.VISIBLE);
                            mContactSearchEditTextContainer.setError(null);
                            mContactSearchEditTextContainer.setErrorEnabled(false);
                        }
                    } else {
                        mChooseEmail.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    AppLogger.logErrorWithCause(getClass(), e, "Can not fetch contacts");

                    if (Patterns.EMAIL_ADDRESS.matcher(Objects.requireNonNull(mContactSearchEditText.getText()).toString()).matches()) {
                        mChooseEmail.setVisibility(View.VISIBLE);
                    } else {
                        mChooseEmail.setVisibility(View.INVISIBLE);
                    }
                }
                matrixCursor.close();
                // History entries whose email or contact name contains the text and whose user id
                // is the current user's. They are ordered newest ticket date first, with 5 passed
                // as the count.
                HistoryCountDao historyCountDao = new HistoryCountDao();
                List<HistoryCount> historyCountList = historyCountDao.groupByContact(application.getDaoSession(),
                        "(" + HistoryDao.Properties.Email.columnName + " LIKE ? OR " +
                                HistoryDao.Properties.ContactName.columnName + " LIKE ?)" +
                                " AND " + HistoryDao.Properties.UserId.columnName + " = ?",
                        new String[]{
                                "%" + mContactSearchEditText.getText().toString() + "%",
                                "%" + mContactSearchEditText.getText().toString() + "%",
                                UefaBlockchainApplication.userId
                        },
                        HistoryDao.Properties.TicketDateFull.columnName + " DESC",
                        5);

                // Any edit drops the earlier email and name. selectedContactId is left as it was.
                selectedEmail = null;
                selectedContactName = null;
                populateContacts(cursor, historyCountList);
            }

            @Override
            public void doValidation() {
            }
        };

        mContactSearchEditText.addTextChangedListener(textWatcher);
    }

    /**
     * Bound to the choose_email button by the generated binding. The typed text becomes both the
     * name and the email, which makes the confirmation view hide its duplicate email line.
     */
    void chooseEmailNotOnContact() {
        selectedEmail = Objects.requireNonNull(mContactSearchEditText.getText()).toString();
        selectedContactName = mContactSearchEditText.getText().toString();
        // typed-in address that is not linked to a contact
        selectedContactId = "-1";

        CommonUtils.hideKeyboard(activity);
        contactSelectionListener.openTransferConfirmation(selectedContactId,
                selectedContactName,
                selectedEmail);
    }

    /**
     * Clearing the field triggers the watcher, which reruns both queries with empty text and
     * refills the list. The fields are nulled after the watcher has already cleared email and
     * name.
     */
    public void clearSelection() {
        mContactSearchEditText.setText("");

        selectedContactId = null;
        selectedEmail = null;
        selectedContactName = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        // Binding must come first, because setupSearchWatcher uses mContactSearchEditText.
        ButterKnife.bind(this, rootView);

        setupSearchWatcher();
        return rootView;
    }

    @SuppressLint("SetTextI18n")
    private void populateContacts(Cursor cursor, List<HistoryCount> historyCountList) {
        mContactContainerView.removeAllViews();

        // The header depends on the raw list size, before the user's own address is skipped in the
        // loop below.
        if (historyCountList.size() != 0) {
            addSectionHeader(R.string.RECENTLY_USED);
        }

        ContactItemViewFactory contactItemViewFactory = new ContactItemViewFactory();
        for (HistoryCount historyCount : historyCountList) {
            if (keystore.getUsername().equalsIgnoreCase(historyCount.getEmail())) {
                continue;
            }

            // Each row's listener captures its own historyCount, so tapping a row selects that
            // entry's email, name and contact id.
            View contactView = contactItemViewFactory.createContactView(activity, historyCount, v -> {
                selectedEmail = historyCount.getEmail();
                selectedContactName = historyCount.getContactName();
                selectedContactId = historyCount.getContactId();

                CommonUtils.hideKeyboard(activity);
                contactSelectionListener.openTransferConfirmation(selectedContactId,
                        selectedContactName,
                        selectedEmail);
            });

            mContactContainerView.addView(contactView);
        }

        // Indexes stay 0 when there is no cursor. They are only read inside the cursor != null
        // branch below.
        int displayNameColumnIndex = 0;
        int emailColumnIndex = 0;
        int contactIdColumnIndex = 0;
        if(cursor != null) {
            displayNameColumnIndex = cursor.getColumnIndex(CommonDataKinds.Email.DISPLAY_NAME);
            emailColumnIndex = cursor.getColumnIndex(CommonDataKinds.Email.DATA);
            contactIdColumnIndex = cursor.getColumnIndex(CommonDataKinds.Email.CONTACT_ID);
        }

        if (cursor != null && cursor.moveToFirst()) {
            addSectionHeader(R.string.FROM_YOUR_CONTACTS);

            do {
                final String displayName = cursor.getString(displayNameColumnIndex);
                final String email = cursor.getString(emailColumnIndex);
                final String contactId = cursor.getString(contactIdColumnIndex);

                // A device contact is skipped if its address already appears in the history
                // section (case-insensitive), if it is the user's own address, or if it is not a
                // valid email pattern.
                boolean existsAsRecent = false;
                for (HistoryCount historyCount : historyCountList) {
                    if (email.equalsIgnoreCase(historyCount.getEmail())) {
                        existsAsRecent = true;
                        break;
                    }
                }

                if (existsAsRecent
                        || keystore.getUsername().equalsIgnoreCase(email)
                        || !Patterns.EMAIL_ADDRESS.matcher(cursor.getString(emailColumnIndex)).matches()) {
                    continue;
                }

                View phoneContactView = contactItemViewFactory.createPhoneContactView(
                        activity,
                        displayName,
                        email,
                        v -> {
                            selectedEmail = email;
                            selectedContactName = displayName;
                            selectedContactId = contactId;

                            CommonUtils.hideKeyboard(activity);
                            contactSelectionListener.openTransferConfirmation(selectedContactId,
                                    selectedContactName,
                                    selectedEmail);
                        });

                mContactContainerView.addView(phoneContactView);
            } while (cursor.moveToNext());

            // The cursor is closed here when it had rows, and below when it had none.
            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Must be set before any row or the manual-entry button can be tapped, because every selection
     * path calls it directly.
     */
    public void setContactSelectionListener(TicketDetailCallbacks contactSelectionListener) {
        this.contactSelectionListener = contactSelectionListener;
    }
}
