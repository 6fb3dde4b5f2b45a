/*
 * Holds one course's fields as text, credit value included, and the course adapters show them
 * unchanged.
 */
package com.selrilia.eportal.Course;

public class CourseModel {
    private final String id, course_code, credit_value, title, status;

    public CourseModel(String id, String course_code, String credit_value, String title, String status) {
        this.id = id;
        this.course_code = course_code;
        this.credit_value = credit_value;
        this.title = title;
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public String getCourse_code() {
        return course_code;
    }

    /**
     * Returned as text, so it is shown as given rather than formatted.
     */
    public String getCredit_value() {
        return credit_value;
    }

    public String getTitle() {
        return title;
    }

    public String getStatus() {
        return status;
    }
}
