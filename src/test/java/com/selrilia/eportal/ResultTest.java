/*
 * Tests the results screen and its payment flow against the portal. Unpaid results show a dialog
 * whose positive button starts the payment screen with year, semester and type extras. After a
 * payment, the exam tab lists course rows and offers a browser download. The payment screen fails
 * until the portal confirms payments, and the transaction check reports a count of 0, then 1. Tab
 * fragments are looked up by tag: "1" for the CA tab and "2" for the exam tab.
 */
package com.selrilia.eportal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.selrilia.eportal.Database.RemoteDB;
import com.selrilia.eportal.Result.ResultActivity;
import com.selrilia.eportal.Transactions.PaymentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class ResultTest extends PortalTest {

    /**
     * Throws a NullPointerException if no fragment with that tag is attached.
     */
    private static View tab(ResultActivity results, String tag) {
        return results.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The rows' texts, after checking that each laid-out row is as wide as its list. */
    private static List<String> fullWidthRows(RecyclerView list) {
        List<String> rows = rows(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Comparing each child's width to the list's catches item layouts that do not fill the
            // 480-pixel width that rows() lays out.
            assertEquals(list.getWidth(), list.getChildAt(i).getWidth());
        }
        return rows;
    }

    private static String haspayed() {
        String[] answer = {null};
        // Asks the portal whether year "2", semester "1", type "1" is paid, the same values the
        // dialog passes on; the answer is the raw JSON count.
        new RemoteDB(RuntimeEnvironment.getApplication(), value -> answer[0] = value).checkTransaction("2", "1", "1");
        waitFor(() -> answer[0] != null);
        return answer[0];
    }

    @Test
    public void unpaidResultsAskForThePlatformCharge() {
        signIn();
        ResultActivity results = open(ResultActivity.class, null).get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
        // Only the end of the message is checked: it must name the academic year and semester that
        // the portal reports.
        assertTrue(((TextView) pay.findViewById(android.R.id.message)).getText().toString().endsWith("for 2026/2027 - First Semester"));
        // While unpaid, the exam list stays empty even though the dialog is showing.
        assertEquals(0, ((RecyclerView) tab(results, "2").findViewById(R.id.list_view)).getAdapter().getItemCount());
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent payment = shadowOf(results).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("2", payment.getStringExtra("year"));
        assertEquals("1", payment.getStringExtra("semester"));
        assertEquals("1", payment.getStringExtra("type"));
    }

    @Test
    public void paidResultsShowTheTotalsAndTheDownload() {
        signIn();
        // Payments are confirmed first, then one is made directly through RemoteDB, so the results
        // screen opens already paid.
        portal.confirmPayments();
        String[] paid = {null};
        new RemoteDB(RuntimeEnvironment.getApplication(), value -> paid[0] = value).doPayment("670000001", "1000", "2", "1", "1");
        waitFor(() -> paid[0] != null);

        ActivityController<ResultActivity> controller = open(ResultActivity.class, null);
        ResultActivity results = controller.get();
        View exam = tab(results, "2");
        RecyclerView list = exam.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The last three numbers add up: 22 + 48 = 70, graded B, and 27 + 55 = 82, graded A.
        assertEquals(Arrays.asList("CSC201 | Data Structures | 4 | 22 | 48 | 70 | B", "CSC203 | Databases | 3 | 27 | 55 | 82 | A"), fullWidthRows(list));
        View download = exam.findViewById(R.id.download);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        Intent browser = shadowOf(results).getNextStartedActivity();
        assertEquals(portal.url() + "api/en/1/download_result/2/1", browser.getDataString());
        // The selector carries the browser category, so the URL opens in a browser app.
        assertTrue(browser.getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));
        // After a recreate, selecting the CA item shows fragment "1" and hides "2"; exactly two
        // fragments remain.
        assertEquals("+1 -2", recreatedTabs(controller, R.id.ca));
    }

    @Test
    public void caResultsListTheCaColumn() {
        signIn();
        ResultActivity results = open(ResultActivity.class, null).get();
        View ca = tab(results, "1");
        RecyclerView list = ca.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // The CA tab stops at the fourth column, and its download uses the download_ca_result
        // path.
        assertEquals(Arrays.asList("CSC201 | Data Structures | 4 | 22", "CSC203 | Databases | 3 | 27"), fullWidthRows(list));
        ca.findViewById(R.id.download).performClick();
        Intent browser = shadowOf(results).getNextStartedActivity();
        assertEquals(portal.url() + "api/en/1/download_ca_result/2/1", browser.getDataString());
        assertTrue(browser.getSelector().hasCategory(Intent.CATEGORY_APP_BROWSER));
    }

    @Test
    public void paymentFailsUntilConfirmedThenCounts() {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentActivity.class)
                .putExtra("year", "2").putExtra("semester", "1").putExtra("type", "1");
        PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
        View screen = payment.getWindow().getDecorView();
        // The amount arrives from the portal, so the test waits for it before checking the
        // description.
        waitFor(() -> text(screen, R.id.amount).equals("1000"));
        assertEquals("Platform charges to check results for one semester", text(screen, R.id.description));

        payment.findViewById(R.id.submit).performClick();
        // Submitting with no number is refused with a toast before anything else happens.
        assertEquals("Enter Valid Number", ShadowToast.getTextOfLatestToast());

        type(payment, R.id.number, "670000001");
        payment.findViewById(R.id.submit).performClick();
        // An unconfirmed payment leaves the screen open with a failure message and records
        // nothing, as the count of 0 shows.
        waitFor(() -> text(screen, R.id.description).equals("Payment Was no successful, check your account"));
        assertFalse(payment.isFinishing());
        assertEquals("{\"count\":\"0\"}", haspayed());

        // Once the portal confirms payments, the same submit succeeds, the screen finishes and the
        // count becomes 1.
        portal.confirmPayments();
        payment.findViewById(R.id.submit).performClick();
        waitFor(() -> "Payment Successful".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(payment.isFinishing());
        assertEquals("{\"count\":\"1\"}", haspayed());
    }
}
