package com.selrilia.eportal.Transactions;

/**
 * One fee payment: the amount paid and its date.
 */
public class Payment {
    private final int amount;
    private final String date;

    /**
     * The date is kept and shown exactly as the string passed in; the amount is whole units with
     * no fraction.
     */
    public Payment(int amount, String date) {
        this.amount = amount;
        this.date = date;
    }

    public int getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }
}
