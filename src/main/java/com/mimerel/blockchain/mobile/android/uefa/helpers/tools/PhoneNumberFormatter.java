package com.mimerel.blockchain.mobile.android.uefa.helpers.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import com.mimerel.blockchain.mobile.android.uefa.helpers.AppLogger;

/**
 * Simple E164 format converter.
 * This tool uses the google libphonenumber to parse the input and format it as E164.
 */
public class PhoneNumberFormatter {
    /**
     * Retrieve the SIM ISO country code.
     *
     * @param context The application context
     * @return The ISO Country code
     */
    private static String getSimCountryCode(Context context) {
        // getSystemService can return null when the device exposes no telephony service; this
        // method then returns null.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getSimCountryIso().toUpperCase();
        }

        return null;
    }

    /**
     * Convert the given phone number into a valid E164 format.
     *
     * @param context The application context
     * @param phoneNumber The phone number to reformat
     * @return The E164 formatted phone number, or the given one if it cannot be parsed
     */
    public static String formatToE164(Context context, String phoneNumber) {
        // May be null, so parsing relies on the number itself carrying an international prefix.
        String countryCode = getSimCountryCode(context);
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber number = new Phonenumber.PhoneNumber();

        // When parsing fails the number is returned as given, so no exception reaches the caller.
        try {
            number = phoneUtil.parse(phoneNumber, countryCode);
        }
        catch (NumberParseException e) {
            AppLogger.logErrorWithCause(context.getClass(), e, "NumberParseException was thrown: " + e.toString());
            return phoneNumber;
        }

        return phoneUtil.format(number, PhoneNumberUtil.PhoneNumberFormat.E164);
    }
}
