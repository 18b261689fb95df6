package com.mimerel.blockchain.mobile.android.uefa.helpers.tools;

import android.content.Context;
import android.telephony.TelephonyManager;

import b.b.d.a.g;
import b.b.d.a.h;
import b.b.d.a.m;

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
     * @return The E164 formatted phone number
     */
    public static String formatToE164(Context context, String phoneNumber) {
        // May be null, so parsing relies on the number itself carrying an international prefix.
        String countryCode = getSimCountryCode(context);
        h phoneUtil = h.a();
        m number = new m();

        // When parsing fails the empty default number object is kept and still formatted below, so
        // no exception reaches the caller.
        try {
            number = phoneUtil.a(phoneNumber, countryCode);
        }
        catch (g e) {
            AppLogger.logErrorWithCause(context.getClass(), e, "NumberParseException was thrown: " + e.toString());
        }

        return phoneUtil.a(number, h.b_2.E164);
    }
}
