/*
 * Fills the row with a payment and takes no action on tap.
 */
package com.selrilia.eportal.Transactions;

import android.content.Context;
import android.widget.TextView;

import com.selrilia.eportal.RowAdapter;

import java.util.List;

/**
 * Shows each fee payment's amount and date.
 */
public class PaymentAdapter extends RowAdapter<Payment> {

    public PaymentAdapter(Context context, List<Payment> list) {
        super(context, list);
    }

    @Override
    protected void bind(Payment payment, TextView title, TextView date) {
        // An amount of 5000 shows as "5000 FCFA", with no digit grouping.
        title.setText(payment.getAmount() + " FCFA");
        date.setText(payment.getDate());
    }
}
