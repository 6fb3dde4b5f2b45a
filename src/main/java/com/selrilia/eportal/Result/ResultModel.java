/*
 * Holds one course result as seven strings: id, course code and title, grade, credit, and CA and
 * exam scores. They are set in the constructor and read through getters; Ca builds them from the
 * server's JSON and ResultAdapter displays them.
 */
package com.selrilia.eportal.Result;

public class ResultModel {
    String id, course_code, course_title, grade, credit, ca, exam;

    public ResultModel(String id, String course_code, String course_title, String grade, String credit, String ca, String exam) {
        this.id = id;
        this.course_code = course_code;
        this.course_title = course_title;
        this.grade = grade;
        this.credit = credit;
        this.ca = ca;
        this.exam = exam;
    }

    public String getId() {
        return id;
    }

    public String getCourse_code() {
        return course_code;
    }

    public String getCourse_title() {
        return course_title;
    }

    public String getGrade() {
        return grade;
    }

    public String getCredit() {
        return credit;
    }

    public String getCa() {
        return ca;
    }

    public String getExam() {
        return exam;
    }
}
