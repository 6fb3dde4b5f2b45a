/*
 * Holds one transaction's fields as text, which TransactionAdapter reads for its rows.
 */
package com.selrilia.eportal.Transactions;

public class TransactionModel {
    /**
     * The amount stays text, so the adapter shows it exactly as given.
     */
    private final String id, created_at, amount, title, reference;

    public TransactionModel(String id, String created_at, String amount, String title, String reference) {
        this.id = id;
        this.created_at = created_at;
        this.amount = amount;
        this.title = title;
        this.reference = reference;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getAmount() {
        return amount;
    }

    public String getTitle() {
        return title;
    }

    public String getReference() {
        return reference;
    }
}
