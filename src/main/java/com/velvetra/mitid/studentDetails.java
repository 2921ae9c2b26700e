package com.velvetra.mitid;

/**
 * A student as stored in the Backendless table of the same name; status T is active, F cancelled,
 * A an admin.
 */
public class studentDetails {
    private String name;
    /**
     * Sign-in looks the student up by this address.
     */
    private String emailId;
    private String mobileNo;
    private String graduatingBatch;
    private String degree;
    private String discipline;
    /**
     * Stored as given. The admin menu's "View Password" item shows this value.
     */
    private String password;
    /**
     * An admin (A) still counts as active: admin rows appear in the name and email searches, and
     * admins can sign in.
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getGraduatingBatch() {
        return graduatingBatch;
    }

    public void setGraduatingBatch(String graduatingBatch) {
        this.graduatingBatch = graduatingBatch;
    }

    public String getDegree() {
        return degree;
    }

    public void setDegree(String degree) {
        this.degree = degree;
    }

    public String getDiscipline() {
        return discipline;
    }

    public void setDiscipline(String discipline) {
        this.discipline = discipline;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
