package com.mimerel.blockchain.mobile.android.uefa.helpers;

/**
 * Immutable pair of strings (a display label and its code).
 */
public class LabelPair {

    private final String first;
    private final String second;

    public LabelPair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }
}
