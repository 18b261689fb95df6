/*
 * Carries the personal details of a transfer recipient as read from JSON: name, title, contact
 * data, birth date, nationality, an identity number, two extra text fields, a user id and two
 * email consent flags. Every key is lowercase except "userId". Values are stored as given, and
 * nothing is checked or normalized.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecipientResponse {

    /**
     * The consent flags are Boolean objects rather than primitives, so a missing key gives null,
     * which is distinct from an explicit false. Unboxing either getter's result into a boolean
     * throws a NullPointerException when it is null.
     */
    @Expose
    @SerializedName("acceptotherfaemail")
    private Boolean acceptotherfaemail;

    @Expose
    @SerializedName("acceptuefaemail")
    private Boolean acceptuefaemail;

    /**
     * The birth date stays a string in whatever format the JSON uses; no date parsing happens
     * here.
     */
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

    /**
     * Only this key is camel-case and the rest are lowercase. Each must match exactly, because
     * Gson compares names case-sensitively.
     */
    @Expose
    @SerializedName("userId")
    private String userId;

    /**
     * These getter names keep the lowercase JSON spelling. TicketHolder holds the same keys but
     * uses camel-case accessors and primitive flags.
     */
    public Boolean getAcceptotherfaemail() {
        return acceptotherfaemail;
    }

    public Boolean getAcceptuefaemail() {
        return acceptuefaemail;
    }

    public String getDateofbirth() {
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

    public String getFirstname() {
        return firstname;
    }

    public String getIdnumber() {
        return idnumber;
    }

    public String getLastname() {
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

    public void setAcceptotherfaemail(Boolean acceptotherfaemail) {
        this.acceptotherfaemail = acceptotherfaemail;
    }

    public void setAcceptuefaemail(Boolean acceptuefaemail) {
        this.acceptuefaemail = acceptuefaemail;
    }

    public void setDateofbirth(String dateofbirth) {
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

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setIdnumber(String idnumber) {
        this.idnumber = idnumber;
    }

    public void setLastname(String lastname) {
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
}
