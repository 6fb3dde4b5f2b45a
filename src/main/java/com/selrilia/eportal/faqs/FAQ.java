/*
 * Immutable value for one FAQ, holding its id, question and answer; each is set once in the
 * constructor and read through a getter.
 */
package com.selrilia.eportal.faqs;

public class FAQ {
    private final String id, question, answer;

    public FAQ(String id, String question, String answer) {
        this.id = id;
        this.question = question;
        this.answer = answer;
    }

    public String getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public String getAnswer() {
        return answer;
    }
}
