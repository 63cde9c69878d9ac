/*
 * Exercises the customer lists and the per-customer order screens end to end against
 * Phone.backend. The tests cover listing each customer once, opening only that customer's orders,
 * ticking orders and marking them delivered or not accepted, keeping ticks across scrolling,
 * failure toasts and opening All_Orders. The helpers find views by their text anywhere in the
 * window, and every check that depends on a network answer waits for it.
 */
package com.torvavel.go_subscribe_deliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torvavel.go_subscribe_deliver.Fragments.See_all_todayorder;
import com.torvavel.go_subscribe_deliver.Fragments.Today_Orders_Fragment;
import com.torvavel.go_subscribe_deliver.Fragments.see_all_nextorder;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest {
    /** Waits for the text on the activity's screen. */
    static View waitFor(Activity activity, String text) throws Exception {
        // Searches the whole window; on failure the message lists every text found, so a failing
        // test shows what was on screen.
        View root = activity.getWindow().getDecorView();
        assertTrue("no " + text + " in\n" + Phone.texts(root), Phone.waitFor(() -> Phone.find(root, text) != null));
        return Phone.find(root, text);
    }

    static void tapWhenShown(Activity activity, String text) throws Exception {
        Phone.tap(waitFor(activity, text));
    }

    static String screen(Activity activity) {
        return Phone.texts(activity.getWindow().getDecorView());
    }

    static RecyclerView rows(Activity activity) {
        return activity.findViewById(R.id.recycler_today_Section);
    }

    /**
     * Opens an order screen for one user_id directly, in the same way a tap on a customer does.
     */
    static void show(MainActivity activity, Fragment orders, String username) {
        Bundle arguments = new Bundle();
        arguments.putString("username", username);
        orders.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_12, orders).commit();
    }

    /** Ticks the first order on the screen and scrolls to the end: only it is ticked, and Delivered stays. */
    static void tickTheFirstAndScrollToTheEnd(Activity activity) throws Exception {
        RecyclerView rows = rows(activity);
        Phone.tap(rows.getChildAt(0).findViewById(R.id.select_unslect));
        String ticked = ((TextView) rows.getChildAt(0).findViewById(R.id.orderid)).getText().toString();
        // Thirty steps of 100 pixels, idling the main looper after each so the RecyclerView
        // rebinds recycled rows before the next step.
        for (int i = 0; i < 30; i++) {
            rows.scrollBy(0, 100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen(activity), screen(activity).contains("Jam\n"));
        // Every row on screen after scrolling must be ticked only if its order id is the ticked
        // one, which catches a recycled row view that carries over a stale tick.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            String id = ((TextView) row.findViewById(R.id.orderid)).getText().toString();
            assertEquals(id, id.equals(ticked), ((CheckBox) row.findViewById(R.id.select_unslect)).isChecked());
        }
        assertTrue(Phone.onScreen(activity.findViewById(R.id.delivered)));
    }

    @Test
    public void todayListsEachCustomerOnceAndATapShowsOnlyTheirOrders() throws Exception {
        MainActivity activity = (MainActivity) Phone.start("1");
        View bala = waitFor(activity, "Bala Iyer");
        // Counts occurrences by splitting: the limit -1 keeps trailing empty parts, so
        // "x\nA\ny\nA" split on "A" gives three parts and a count of 2, even with a match at the
        // very end.
        assertEquals(1, screen(activity).split("Anita Rao", -1).length - 1);
        assertFalse(screen(activity).contains("Chitra Nair"));
        Phone.tap(bala);
        assertTrue(Phone.waitFor(() -> screen(activity).contains("Bread")));
        assertTrue(MainActivityTest.shown(activity) instanceof See_all_todayorder);
        // Adjacent screen texts are joined by newlines, so this checks two amounts shown one after
        // the other in the chosen customer's order.
        assertTrue(screen(activity).contains("Rs.40\nRs.2\n"));
        assertFalse(screen(activity).contains("Milk"));
    }

    @Test
    public void deliveredMarksTickedOrdersAndRefusesTheRest() throws Exception {
        MainActivity activity = (MainActivity) Phone.start("1");
        tapWhenShown(activity, "Anita Rao");
        // With nothing ticked, Delivered only shows a toast and changes no order on the backend.
        tapWhenShown(activity, "Delivered");
        assertEquals("Mark Delivered Product", ShadowToast.getTextOfLatestToast());
        assertEquals("pending", Phone.backend.subStatus("501"));

        tapWhenShown(activity, "Mark");
        // With the first order ticked, Delivered marks it completed and marks the unticked one not
        // accepted, then returns to the customer list.
        Phone.tap(Phone.find(activity.getWindow().getDecorView(), "Delivered"));
        assertTrue(Phone.waitFor(() -> "not accepted".equals(Phone.backend.subStatus("502"))));
        assertEquals("completed", Phone.backend.subStatus("501"));
        assertEquals(Today_Orders_Fragment.class, MainActivityTest.shown(activity).getClass());

        tapWhenShown(activity, "Anita Rao");
        // Reopening the customer shows each order's id, type and new status in that sequence.
        assertTrue(Phone.waitFor(() -> screen(activity).contains("501\nsubscription\nDelivered\n")));
        assertTrue(screen(activity), screen(activity).contains("502\nbuyonce\nNot Accepted\n"));
    }

    @Test
    public void anUntickedBoxSelectsNothingAndNotAcceptedOrdersAreReportedSo() throws Exception {
        MainActivity activity = (MainActivity) Phone.start("1");
        tapWhenShown(activity, "Anita Rao");
        waitFor(activity, "Curd");
        View milk = rows(activity).getChildAt(0), curd = rows(activity).getChildAt(1);
        // Two taps leave the box unticked, so Delivered is refused just as if nothing had been
        // ticked.
        Phone.tap(milk.findViewById(R.id.select_unslect));
        Phone.tap(milk.findViewById(R.id.select_unslect));
        Phone.tap(activity.findViewById(R.id.delivered));
        assertEquals("Mark Delivered Product", ShadowToast.getTextOfLatestToast());

        Phone.tap(milk.findViewById(R.id.not_accept));
        Phone.tap(curd.findViewById(R.id.not_accept));
        int red = activity.getResources().getColor(R.color.red);
        // Not accepting a row paints its background red.
        assertEquals(red, ((ColorDrawable) milk.getBackground()).getColor());
        assertEquals(red, ((ColorDrawable) curd.getBackground()).getColor());
        Phone.tap(curd.findViewById(R.id.not_accept));
        Phone.tap(curd.findViewById(R.id.select_unslect));
        // Ends with the ticked second row completed and the first row reported as not accepted.
        Phone.tap(activity.findViewById(R.id.delivered));
        assertTrue(Phone.waitFor(() -> "completed".equals(Phone.backend.subStatus("502"))));
        assertTrue(Phone.waitFor(() -> "not accepted".equals(Phone.backend.subStatus("501"))));
    }

    @Test
    public void aCustomersLongListsShowOnlyTheirOrdersAndKeepEachTickAndTheDeliveredButton() throws Exception {
        // Started with "2", one customer's screen leaves out another customer's products. A long
        // list is then ticked and scrolled twice: once reached through the today tab, and once,
        // after starting with "1", through the next-day tab.
        MainActivity activity = (MainActivity) Phone.start("2");
        tapWhenShown(activity, "Chitra Nair");
        waitFor(activity, "Eggs");
        assertFalse(screen(activity).contains("Paneer"));
        Phone.tap(activity.findViewById(R.id.buton12));
        tapWhenShown(activity, "Dev Menon");
        waitFor(activity, "Paneer");
        tickTheFirstAndScrollToTheEnd(activity);

        activity = (MainActivity) Phone.start("1");
        tapWhenShown(activity, "Next Day");
        tapWhenShown(activity, "Dev Menon");
        waitFor(activity, "Paneer");
        tickTheFirstAndScrollToTheEnd(activity);
    }

    @Test
    public void nextDayListsItsCustomersAndDeliveredMarksTheirOrder() throws Exception {
        MainActivity activity = (MainActivity) Phone.start("1");
        tapWhenShown(activity, "Next Day");
        // The next-day list leaves out a customer who appears on the today list.
        View chitra = waitFor(activity, "Chitra Nair");
        assertTrue(screen(activity).contains("Bala Iyer"));
        assertFalse(screen(activity).contains("Anita Rao"));
        Phone.tap(chitra);
        assertTrue(Phone.waitFor(() -> screen(activity).contains("Butter")));
        assertFalse(screen(activity).contains("Paneer"));
        // The next day's date appears as LocalDate prints it, year-month-day.
        assertTrue(screen(activity).contains(LocalDate.now().plusDays(1).toString()));
        tapWhenShown(activity, "Mark");
        Phone.tap(Phone.find(activity.getWindow().getDecorView(), "Delivered"));
        assertTrue(Phone.waitFor(() -> "completed".equals(Phone.backend.subStatus("505"))));
        // Only the ticked order changes; order 504 stays pending.
        assertEquals("pending", Phone.backend.subStatus("504"));
    }

    @Test
    public void ordersThatCantBeHadCloseTheLoadingDialogAndSaySo() throws Exception {
        MainActivity activity = (MainActivity) Phone.start("2");
        show(activity, new see_all_nextorder(), "13");
        String message = "No orders for " + LocalDate.now().plusDays(1);
        // An empty answer must both show a toast with the date asked for and close the loading
        // dialog, and one wait checks the two together.
        assertTrue(Phone.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast()) && !ShadowDialog.getLatestDialog().isShowing()));
        MainActivity nobody = (MainActivity) Phone.start("3");
        show(nobody, new See_all_todayorder(), "13");
        assertTrue(Phone.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));

        // With the backend stopped, each order screen must report the Volley connection error by
        // its class name and still close the dialog.
        Phone.backend.stop();
        Phone.backend = null;
        for (Fragment orders : new Fragment[] {new See_all_todayorder(), new see_all_nextorder()}) {
            // Reset so that a toast from the earlier screen cannot satisfy this wait;
            // String.valueOf turns a missing toast into "null", which fails the check instead of
            // throwing.
            ShadowToast.reset();
            show(nobody, orders, "13");
            assertTrue(Phone.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("com.android.volley.NoConnectionError")
                    && !ShadowDialog.getLatestDialog().isShowing()));
        }
    }

    @Test
    public void anOrdersTypeOpensAllOrdersWithTodaysAndTheNextDaysCustomers() throws Exception {
        MainActivity activity = (MainActivity) Phone.start("1");
        tapWhenShown(activity, "Anita Rao");
        tapWhenShown(activity, "subscription");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(All_Orders.class.getName(), started.getComponent().getClassName());

        All_Orders all = Phone.open(All_Orders.class, started);
        View chitra = waitFor(all, "Chitra Nair");
        assertTrue(screen(all).contains("Anita Rao"));
        // A customer with orders on both days appears once in each list, and so twice in all.
        assertEquals(2, screen(all).split("Bala Iyer", -1).length - 1);
        Phone.tap(chitra);
        assertTrue(Phone.waitFor(() -> screen(all).contains("Butter")));
        // The tap replaces all of container_12, so every customer from both lists is gone.
        assertNull(Phone.find(all.getWindow().getDecorView(), "Bala Iyer"));
    }
}
