/*
 * Carries one company record as private String fields, each with a plain getter and setter, in the
 * bean shape the Backendless SDK reads and fills. There is no logic here: nothing is checked,
 * trimmed or defaulted, so an unset field stays null, and size and phone number are kept as text,
 * not numbers. companyDetailsPojo reuses every field by inheritance for the list rows.
 */
package com.velvetra.mitid;

/**
 * A company as stored in the Backendless table of the same name; status T is active, F cancelled.
 */
public class companyDetails {
    private String companyName;
    private String website;
    private String size;
    private String industryType;
    private String address;
    /**
     * The city the location searches filter on; the company form test expects the chosen spinner
     * entry to be saved here by name, such as Pune.
     */
    private String jobLocation;
    private String contactPersonName;
    private String emailId;
    private String phoneNo;
    /**
     * Kept as a one-letter string, not a boolean, so null is a third possible value, as on an
     * object whose status was never set.
     */
    private String status;
    /** The stored row's id; a save that carries it updates that row, even with several saves running. */
    private String objectId;

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getIndustryType() {
        return industryType;
    }

    public void setIndustryType(String industryType) {
        this.industryType = industryType;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getJobLocation() {
        return jobLocation;
    }

    public void setJobLocation(String jobLocation) {
        this.jobLocation = jobLocation;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public void setContactPersonName(String contactPersonName) {
        this.contactPersonName = contactPersonName;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
