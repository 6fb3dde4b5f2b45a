/*
 * Signs in, opens the transaction screen under Robolectric and checks the fee tab and the
 * other-payments tab, reached through fragment tags "1" and "2". Each test waits for a list's row
 * count before reading it, since the figures arrive from the portal after the screen opens.
 */
package com.selrilia.eportal;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.selrilia.eportal.Transactions.TransactionActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

public class TransactionTest extends PortalTest {

    @Test
    public void feesShowTotalsAndPaymentsOfTheChosenYear() {
        signIn();
        TransactionActivity transactions = open(TransactionActivity.class, null).get();
        View fees = transactions.getSupportFragmentManager().findFragmentByTag("1").getView();
        RecyclerView list = fees.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("250000 FCFA", text(fees, R.id.total));
        // The paid figure is the two rows below, 100000 plus 50000, and 250000 minus it leaves the
        // 100000 balance.
        assertEquals("150000 FCFA", text(fees, R.id.paid));
        assertEquals("100000 FCFA", text(fees, R.id.balance));
        assertEquals(Arrays.asList("100000 FCFA | 2026-09-15", "50000 FCFA | 2026-11-02"), rows(list));

        ((Spinner) fees.findViewById(R.id.year)).setSelection(1);
        fees.findViewById(R.id.button).performClick();
        // One row means the second year's answer has replaced the first year's two rows.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("240000 FCFA", text(fees, R.id.total));
        assertEquals("0 FCFA", text(fees, R.id.balance));
    }

    @Test
    public void otherTransactionsListTheOldPayments() {
        signIn();
        ActivityController<TransactionActivity> controller;
        RecyclerView list;
        // The portal answers only once the empty list is laid out.
        synchronized (portal) {
            // PortalServer handles requests in a synchronized method, so holding its monitor here
            // keeps the tab's request unanswered until rows has read the empty list.
            controller = open(TransactionActivity.class, null);
            list = controller.get().getSupportFragmentManager().findFragmentByTag("2").getView().findViewById(R.id.list_view);
            rows(list);
        }
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Platform charges: 1000 FCFA (MP2603101) | 2026-03-10", "Transcript: 5000 FCFA (MP2605212) | 2026-05-21"), rows(list));
        assertEquals("-2 +1", recreatedTabs(controller, R.id.fees));
    }
}
