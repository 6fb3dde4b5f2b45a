/*
 * Fills the row with a transaction, with everything but the date on the title line. Taps do
 * nothing.
 */
package com.selrilia.eportal.Transactions;

import android.content.Context;
import android.widget.TextView;

import com.selrilia.eportal.RowAdapter;

import java.util.List;

/**
 * Shows each transaction's title, amount and reference, with its date.
 */
public class TransactionAdapter extends RowAdapter<TransactionModel> {

    public TransactionAdapter(Context context, List<TransactionModel> list) {
        super(context, list);
    }

    @Override
    protected void bind(TransactionModel transaction, TextView title, TextView date) {
        // For example, title Fees, amount 5000 and reference R1 show as "Fees: 5000 FCFA (R1)".
        title.setText(transaction.getTitle() + ": " + transaction.getAmount() + " FCFA (" + transaction.getReference() + ")");
        date.setText(transaction.getCreated_at());
    }
}
