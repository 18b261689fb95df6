/*
 * One labelled value of ticket detail, tagged with the section it belongs to. Gson maps
 * "entrySection" by constant name, so the JSON must send exactly MAIN, EXTRA or HIDDEN.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketDetail {

    public enum EntrySection {
        MAIN,
        EXTRA,
        HIDDEN
    }

    @Expose
    @SerializedName("entryLabel")
    private String entryLabel;

    /**
     * A string that matches no constant, or a missing key, leaves this field null, so a switch
     * over it needs a null check first.
     */
    @Expose
    @SerializedName("entrySection")
    private EntrySection entrySection;

    @Expose
    @SerializedName("value")
    private String value;

    public String getEntryLabel() {
        return entryLabel;
    }

    public EntrySection getEntrySection() {
        return entrySection;
    }

    public String getValue() {
        return value;
    }

    public void setEntryLabel(String entryLabel) {
        this.entryLabel = entryLabel;
    }

    public void setEntrySection(EntrySection entrySection) {
        this.entrySection = entrySection;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
