/*
 * A plain Gson data holder. Each field maps to a lowercase JSON key through @SerializedName, and
 * the accessors read and write the fields exactly as given, with no checks or conversion. Every
 * field carries @Expose, so all of them are kept even when the Gson instance excludes fields
 * without that annotation. SpectatorResponse extends this class and adds nothing, so both
 * directions share one key set.
 */
package com.mimerel.blockchain.mobile.android.uefa.json;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's personal details, sent under "spectatorDetail" (SpectatorDetailRequest); the keys are
 * those of the PATCH public/user form and of TicketHolder. dateOfBirth is "yyyy-MM-dd".
 */
public class SpectatorRequest {

    /**
     * userId has a setter but no getter in this class; Gson reads the field directly, so it still
     * appears in the JSON once set.
     */
    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("email")
    private String email;

    @Expose
    @SerializedName("phonenumber")
    private String phoneNumber;

    @Expose
    @SerializedName("firstname")
    private String firstName;

    @Expose
    @SerializedName("lastname")
    private String lastName;

    @Expose
    @SerializedName("dateofbirth")
    private String dateOfBirth;

    @Expose
    @SerializedName("nationality")
    private String nationality;

    @Expose
    @SerializedName("idnumber")
    private String idNumber;

    @Expose
    @SerializedName("title")
    private String title;

    /**
     * Boolean rather than boolean, so both consent flags can stay null; with Gson's default
     * settings null fields are left out of the output instead of being sent as false.
     */
    @Expose
    @SerializedName("acceptuefaemail")
    private Boolean acceptUEFAEmail;

    @Expose
    @SerializedName("acceptotherfaemail")
    private Boolean acceptOtherFAEmail;

    /**
     * The two extra info strings are carried through untouched; nothing here gives them a format.
     */
    @Expose
    @SerializedName("extrainfo1")
    private String extrainfo1;

    @Expose
    @SerializedName("extrainfo2")
    private String extrainfo2;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getFirsName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean getAcceptUEFAEmail() {
        return acceptUEFAEmail;
    }

    public void setAcceptUEFAEmail(Boolean acceptUEFAEmail) {
        this.acceptUEFAEmail = acceptUEFAEmail;
    }

    public Boolean getAcceptOtherFAEmail() {
        return acceptOtherFAEmail;
    }

    public void setAcceptOtherFAEmail(Boolean acceptOtherFAEmail) {
        this.acceptOtherFAEmail = acceptOtherFAEmail;
    }

    public String getExtrainfo1() {
        return extrainfo1;
    }

    public void setExtrainfo1(String extrainfo1) {
        this.extrainfo1 = extrainfo1;
    }

    public String getExtrainfo2() {
        return extrainfo2;
    }

    public void setExtrainfo2(String extrainfo2) {
        this.extrainfo2 = extrainfo2;
    }
}
