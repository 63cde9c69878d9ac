package com.torvavel.go_subscribe_deliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torvavel.go_subscribe_deliver.Fragments.See_all_todayorder;
import com.torvavel.go_subscribe_deliver.Fragments.Today_Orders_Fragment;
import com.torvavel.go_subscribe_deliver.Fragments.see_all_nextorder;

import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrdersTest {
    /** Waits for the text on the activity's screen. */
    static View waitFor(Activity activity, String text) throws Exception {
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

    @Test
    public void todayListsEachCustomerOnceAndATapShowsOnlyTheirOrders() throws Exception {
        MainActivity activity = (MainActivity) Phone.start("1");
        View bala = waitFor(activity, "Bala Iyer");
        assertEquals(1, screen(activity).split("Anita Rao", -1).length - 1);
        assertFalse(screen(activity).contains("Chitra Nair"));
        Phone.tap(bala);
        assertTrue(Phone.waitFor(() -> screen(activity).contains("Bread")));
        assertTrue(MainActivityTest.shown(activity) instanceof See_all_todayorder);
        assertTrue(screen(activity).contains("Rs.40\nRs.2\n"));
        assertFalse(screen(activity).contains("Milk"));
    }

    @Test
    public void deliveredMarksTickedOrdersAndRefusesTheRest() throws Exception {
        MainActivity activity = (MainActivity) Phone.start("1");
        tapWhenShown(activity, "Anita Rao");
        tapWhenShown(activity, "Delivered");
        assertEquals("Mark Delivered Product", ShadowToast.getTextOfLatestToast());
        assertEquals("pending", Phone.backend.subStatus("501"));

        tapWhenShown(activity, "Mark");
        Phone.tap(Phone.find(activity.getWindow().getDecorView(), "Delivered"));
        assertTrue(Phone.waitFor(() -> "not accepted".equals(Phone.backend.subStatus("502"))));
        assertEquals("completed", Phone.backend.subStatus("501"));
        assertEquals(Today_Orders_Fragment.class, MainActivityTest.shown(activity).getClass());

        tapWhenShown(activity, "Anita Rao");
        assertTrue(Phone.waitFor(() -> screen(activity).contains("501\nsubscription\nDelivered\n")));
        assertTrue(screen(activity), screen(activity).contains("502\nbuyonce\nNot Accepted\n"));
    }

    @Test
    public void nextDayListsItsCustomersAndDeliveredMarksTheirOrder() throws Exception {
        MainActivity activity = (MainActivity) Phone.start("1");
        tapWhenShown(activity, "Next Day");
        View chitra = waitFor(activity, "Chitra Nair");
        assertTrue(screen(activity).contains("Bala Iyer"));
        assertFalse(screen(activity).contains("Anita Rao"));
        Phone.tap(chitra);
        assertTrue(Phone.waitFor(() -> screen(activity).contains("Butter")));
        assertTrue(screen(activity).contains(LocalDate.now().plusDays(1).toString()));
        tapWhenShown(activity, "Mark");
        Phone.tap(Phone.find(activity.getWindow().getDecorView(), "Delivered"));
        assertTrue(Phone.waitFor(() -> "completed".equals(Phone.backend.subStatus("505"))));
        assertEquals("pending", Phone.backend.subStatus("504"));
    }

    @Test
    public void nextDayOrdersOfSomeoneWithNoneToastTheBackendsMessage() throws Exception {
        MainActivity activity = (MainActivity) Phone.start("2");
        see_all_nextorder orders = new see_all_nextorder();
        Bundle arguments = new Bundle();
        arguments.putString("username", "13");
        orders.setArguments(arguments);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container_12, orders).commit();
        String message = "No orders for " + LocalDate.now().plusDays(1);
        assertTrue(Phone.waitFor(() -> message.equals(ShadowToast.getTextOfLatestToast())));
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
        assertEquals(2, screen(all).split("Bala Iyer", -1).length - 1);
        Phone.tap(chitra);
        assertTrue(Phone.waitFor(() -> screen(all).contains("Butter")));
        assertNull(Phone.find(all.getWindow().getDecorView(), "Bala Iyer"));
    }
}
