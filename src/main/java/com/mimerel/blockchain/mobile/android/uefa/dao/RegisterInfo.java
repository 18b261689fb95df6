/*
 * Plain data holder for one person's registration details, moved to and from the REGISTER_INFO
 * table by RegisterInfoDao. Every field is a nullable object type, so null means "not set" and is
 * stored as SQL NULL. The DAO reads and writes the fields through the getters and setters and
 * through the all-field constructor.
 */
package com.mimerel.blockchain.mobile.android.uefa.dao;

/**
 * Entity for the user's own profile, cached locally in a single row (table "REGISTER_INFO");
 * dateOfBirth is "yyyy-MM-dd".
 */
public class RegisterInfo {

    /**
     * Database key. It stays null until the DAO inserts the row and copies the generated row id
     * back through setId.
     */
    private Long id;
    private String email;
    private String phoneNumber;
    private String firstName;
    private String lastName;
    private String title;
    private String dateOfBirth;
    private String nationality;
    private String idCard;
    private String extraInfo1;
    private String extraInfo2;
    /**
     * Has three states: the DAO stores null as NULL, true as 1 and false as 0.
     */
    private Boolean acceptEmail;
    private Boolean acceptOtherEmail;

    /**
     * Leaves every field null, including id, so a later insert gets a newly generated key.
     */
    public RegisterInfo() {
    }

    /**
     * Parameter order follows the table's column order. RegisterInfoDao.readEntity passes cursor
     * columns 0 to 12 in exactly this sequence, so reordering these parameters silently swaps
     * fields.
     */
    public RegisterInfo(Long id, String email, String phoneNumber, String firstName, String lastName, String title, String dateOfBirth, String nationality, String idCard, String extraInfo1, String extraInfo2, Boolean acceptEmail, Boolean acceptOtherEmail) {
        this.id = id;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.firstName = firstName;
        this.lastName = lastName;
        this.title = title;
        this.dateOfBirth = dateOfBirth;
        this.nationality = nationality;
        this.idCard = idCard;
        this.extraInfo1 = extraInfo1;
        this.extraInfo2 = extraInfo2;
        this.acceptEmail = acceptEmail;
        this.acceptOtherEmail = acceptOtherEmail;
    }

    public Long getId() {
        return id;
    }

    /**
     * The DAO also calls this right after an insert to store the generated row id.
     */
    public void setId(Long id) {
        this.id = id;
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

    public String getFirstName() {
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getExtraInfo1() {
        return extraInfo1;
    }

    public void setExtraInfo1(String extraInfo1) {
        this.extraInfo1 = extraInfo1;
    }

    public String getExtraInfo2() {
        return extraInfo2;
    }

    public void setExtraInfo2(String extraInfo2) {
        this.extraInfo2 = extraInfo2;
    }

    /**
     * Returns the wrapped Boolean, which may be null; unboxing an unset value into a boolean
     * throws a NullPointerException.
     */
    public Boolean getAcceptEmail() {
        return acceptEmail;
    }

    public void setAcceptEmail(Boolean acceptEmail) {
        this.acceptEmail = acceptEmail;
    }

    public Boolean getAcceptOtherEmail() {
        return acceptOtherEmail;
    }

    public void setAcceptOtherEmail(Boolean acceptOtherEmail) {
        this.acceptOtherEmail = acceptOtherEmail;
    }

}
