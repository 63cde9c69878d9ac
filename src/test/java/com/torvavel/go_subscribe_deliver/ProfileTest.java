package com.torvavel.go_subscribe_deliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.torvavel.go_subscribe_deliver.Fragments.cashcolletcion_fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {
    static MainActivity profile() throws Exception {
        MainActivity activity = (MainActivity) Phone.start("1");
        OrdersTest.tapWhenShown(activity, "Profile");
        OrdersTest.waitFor(activity, "Anita Rao");
        OrdersTest.waitFor(activity, "Chitra Nair");
        return activity;
    }

    @Test
    public void profileShowsTheNameThePaidAndTheUnpaidCollections() throws Exception {
        MainActivity activity = profile();
        assertEquals("Ravi Kumar\nPaid\nAnita Rao\n9800000011\nUnpaid\nBala Iyer\n9800000012\nChitra Nair\n9800000013\n",
                Phone.texts(activity.findViewById(R.id.container_12)));
    }

    @Test
    public void anUnpaidOrAPaidRowOpensThatWholeCollection() throws Exception {
        String[][] rows = {
                {"Chitra Nair", "Chitra Nair\n9800000013\nchitra@example.com\n9 Market Lane\nUnpaid\n2026-12-10\n275\n"},
                {"Anita Rao", "Anita Rao\n9800000011\nanita@example.com\n12 Lake Road\nPaid\n2026-12-01\n450\n"}};
        for (String[] row : rows) {
            MainActivity activity = profile();
            Phone.tap(OrdersTest.waitFor(activity, row[0]));
            View cash = activity.findViewById(R.id.container_12);
            assertTrue(Phone.waitFor(() -> Phone.texts(cash).equals(row[1])));
            assertTrue(MainActivityTest.shown(activity) instanceof cashcolletcion_fragment);
        }
    }
}
