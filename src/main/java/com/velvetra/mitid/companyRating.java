/*
 * Carries one student's rating of a company as private fields with plain getters and setters, in
 * the bean shape the Backendless SDK reads and fills. The five category scores and their average
 * are floats, which hold 0 until set, and the rest are strings, which stay null until set. Nothing
 * is computed here: avgRating is stored as given, and companyRatingPojo reuses every field by
 * inheritance.
 */
package com.velvetra.mitid;

/**
 * One student's rating of a company at a job location (kept in extra), as stored in the Backendless
 * table of the same name; status T is active, F cancelled.
 */
public class companyRating {
    private String companyName;
    /**
     * Identifies who rated; the rating test expects a second submit by the same student to update
     * that student's row rather than add one.
     */
    private String studentEmail;
    /**
     * Set by the caller and not derived from the five scores below; the rating test expects their
     * mean, so scores 5, 4, 3, 2 and 1 store 3.0.
     */
    float avgRating;
    private float qualityOfLearning;
    private float guidanceFromSenior;
    private float workEnvironment;
    private float natureOfProjects;
    private float stipend;
    private String comment;
    private String recommended;
    /**
     * Holds the job location; the detail test expects a rating whose extra names another city to
     * be left out of the company's mean.
     */
    private String extra;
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

    public String getStudentEmail() {
        return studentEmail;
    }

    public void setStudentEmail(String studentEmail) {
        this.studentEmail = studentEmail;
    }

    public float getAvgRating() {
        return avgRating;
    }

    public void setAvgRating(float avgRating) {
        this.avgRating = avgRating;
    }

    public float getQualityOfLearning() {
        return qualityOfLearning;
    }

    public void setQualityOfLearning(float qualityOfLearning) {
        this.qualityOfLearning = qualityOfLearning;
    }

    public float getGuidanceFromSenior() {
        return guidanceFromSenior;
    }

    public void setGuidanceFromSenior(float guidanceFromSenior) {
        this.guidanceFromSenior = guidanceFromSenior;
    }

    public float getWorkEnvironment() {
        return workEnvironment;
    }

    public void setWorkEnvironment(float workEnvironment) {
        this.workEnvironment = workEnvironment;
    }

    public float getNatureOfProjects() {
        return natureOfProjects;
    }

    public void setNatureOfProjects(float natureOfProjects) {
        this.natureOfProjects = natureOfProjects;
    }

    public float getStipend() {
        return stipend;
    }

    public void setStipend(float stipend) {
        this.stipend = stipend;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getRecommended() {
        return recommended;
    }

    public void setRecommended(String recommended) {
        this.recommended = recommended;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
