/*
 * Holds the details of a ticket's holder read from JSON. It uses the same keys as
 * RecipientResponse, but with primitive consent flags, camel-case accessor names and one extra
 * local flag, isVisible, that has no @SerializedName key. Values are stored as given, and nothing
 * is validated or normalized.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TicketHolder {

    /**
     * Primitive booleans, so a missing or null key reads as false. Unlike RecipientResponse, an
     * absent answer cannot be told apart from a refusal.
     */
    @Expose
    @SerializedName("acceptotherfaemail")
    private boolean acceptotherfaemail;

    @Expose
    @SerializedName("acceptuefaemail")
    private boolean acceptuefaemail;

    @Expose
    @SerializedName("dateofbirth")
    private String dateofbirth;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("extrainfo1")
    private String extrainfo1;

    @Expose
    @SerializedName("extrainfo2")
    private String extrainfo2;

    @Expose
    @SerializedName("firstname")
    private String firstname;

    @Expose
    @SerializedName("idnumber")
    private String idnumber;

    private boolean isVisible;

    @Expose
    @SerializedName("lastname")
    private String lastname;

    @Expose
    @SerializedName("nationality")
    private String nationality;

    @Expose
    @SerializedName("phonenumber")
    private String phonenumber;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("userId")
    private String userId;

    /**
     * Accessor names differ from the JSON keys (getAcceptOtherFAEmail for "acceptotherfaemail"),
     * so searching by key will not find these methods.
     */
    public boolean getAcceptOtherFAEmail() {
        return acceptotherfaemail;
    }

    public boolean getAcceptUEFAEmail() {
        return acceptuefaemail;
    }

    public String getDateOfBirth() {
        return dateofbirth;
    }

    public String getEmail() {
        return email;
    }

    public String getExtrainfo1() {
        return extrainfo1;
    }

    public String getExtrainfo2() {
        return extrainfo2;
    }

    public String getFirstName() {
        return firstname;
    }

    public String getIdNumber() {
        return idnumber;
    }

    public String getLastName() {
        return lastname;
    }

    public String getNationality() {
        return nationality;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setAcceptOtherFAEmail(boolean acceptotherfaemail) {
        this.acceptotherfaemail = acceptotherfaemail;
    }

    public void setAcceptUEFAEmail(boolean acceptuefaemail) {
        this.acceptuefaemail = acceptuefaemail;
    }

    /**
     * The birth date is stored as a string without any format check.
     */
    public void setDateOfBirth(String dateofbirth) {
        this.dateofbirth = dateofbirth;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExtrainfo1(String extrainfo1) {
        this.extrainfo1 = extrainfo1;
    }

    public void setExtrainfo2(String extrainfo2) {
        this.extrainfo2 = extrainfo2;
    }

    public void setFirstName(String firstname) {
        this.firstname = firstname;
    }

    public void setIdNumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public void setLastName(String lastname) {
        this.lastname = lastname;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }
}
