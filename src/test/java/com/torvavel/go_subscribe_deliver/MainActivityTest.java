/*
 * Drives MainActivity under Robolectric through Phone and checks its start screen, its three tabs,
 * its location reporting and its back key. Each test starts a fresh activity and uses
 * Phone.waitFor to wait for work that finishes asynchronously, such as Volley answers and toasts.
 */
package com.torvavel.go_subscribe_deliver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.torvavel.go_subscribe_deliver.Fragments.My_Profile;
import com.torvavel.go_subscribe_deliver.Fragments.Next_Day_Orders;
import com.torvavel.go_subscribe_deliver.Fragments.Today_Orders_Fragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * The fragment now in container_12, the slot that every tab and every customer tap replaces.
     */
    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_12);
    }

    @Test
    public void startShowsTodayTabTheNameAndLoadsTheCurrency() throws Exception {
        // Cleared first because the field is static and outlives the previous test's activity;
        // only then does seeing the sign prove that this start loaded it.
        MainActivity.currency_sign = null;
        MainActivity activity = (MainActivity) Phone.start("1");
        assertTrue(Phone.waitFor(() -> "Rs.".equals(MainActivity.currency_sign)));
        assertTrue(shown(activity) instanceof Today_Orders_Fragment);
        // At start the first tab's button tint and label text are black, which shows it as the
        // chosen tab.
        int black = activity.getResources().getColor(R.color.black);
        assertEquals(black, activity.findViewById(R.id.buton12).getBackgroundTintList().getDefaultColor());
        assertEquals(black, ((TextView) activity.findViewById(R.id.home)).getCurrentTextColor());
        assertEquals("Ravi Kumar", ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void eachTabsButtonAndLabelOpenItsScreenAndDisableOnlyThatTab() throws Exception {
        MainActivity activity = (MainActivity) Phone.start("1");
        int[] buttons = {R.id.buton12, R.id.button_34, R.id.button_45};
        int[] labels = {R.id.home, R.id.wallet, R.id.plans};
        int[] layouts = {R.id.button_1, R.id.button_3, R.id.button_4};
        Class<?>[] screens = {Today_Orders_Fragment.class, Next_Day_Orders.class, My_Profile.class};
        int black = activity.getResources().getColor(R.color.black);
        int grey = activity.getResources().getColor(R.color.grey);
        // every tab once by its Button and once by its label's LinearLayout, never the tab already chosen
        int[][] taps = {{1, 0}, {2, 1}, {0, 0}, {1, 1}, {2, 0}, {0, 1}};
        // Read each pair as {tab, 0 for the Button or 1 for the label}; from the start on tab 0
        // the visits run 1, 2, 0, 1, 2, 0.
        for (int[] tap : taps) {
            int tab = tap[0];
            Phone.tap(activity.findViewById(tap[1] == 0 ? buttons[tab] : labels[tab]));
            assertEquals(screens[tab], shown(activity).getClass());
            // After each tap only the chosen tab's Button and LinearLayout are disabled and
            // coloured black; the other two are enabled and grey.
            for (int i = 0; i < 3; i++) {
                assertEquals(i != tab, activity.findViewById(buttons[i]).isEnabled());
                assertEquals(i != tab, activity.findViewById(layouts[i]).isEnabled());
                assertEquals(i == tab ? black : grey, activity.findViewById(buttons[i]).getBackgroundTintList().getDefaultColor());
                assertEquals(i == tab ? black : grey, ((TextView) activity.findViewById(labels[i])).getCurrentTextColor());
            }
        }
    }

    /**
     * Counts the live Volley network dispatcher threads; each new RequestQueue starts its own, so
     * an unchanged count shows that location uploads reuse the one queue AppController creates on
     * first use.
     */
    static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void eachNewLocationReachesTheBackendADisabledProviderToastsAndAClosedScreenStopsListening() throws Exception {
        Phone.start("1");
        // A second activity built by hand, so the test controls its lifecycle and can destroy it.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        LocationManager locationManager = screen.get().getSystemService(LocationManager.class);
        long threads = volleyThreads();
        for (double latitude : new double[] {12.5, 12.75, 13.0}) {
            Location here = new Location(LocationManager.NETWORK_PROVIDER);
            here.setLatitude(latitude);
            here.setLongitude(77.25);
            here.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(here);
            // The backend must receive the position as latitude and longitude joined by a comma,
            // so 12.5 and 77.25 give "12.5,77.25"; each of the three updates must arrive in turn.
            assertTrue(Phone.waitFor(() -> (latitude + ",77.25").equals(Phone.backend.location("1"))));
        }
        assertEquals(threads, volleyThreads());

        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertTrue(Phone.waitFor(() -> "Please Enable GPS and Internet".equals(ShadowToast.getTextOfLatestToast())));

        assertTrue(shadowOf(locationManager).getLocationUpdateListeners().contains(screen.get()));
        screen.pause().stop().destroy();
        // Ten seconds of main-looper time let any delayed work run before the check that the
        // destroyed screen no longer listens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertFalse(shadowOf(locationManager).getLocationUpdateListeners().contains(screen.get()));
    }

    @Test
    public void backGoesToTheHomeScreenAndKeepsTheApp() throws Exception {
        MainActivity activity = (MainActivity) Phone.start("1");
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Back must start the home intent instead of finishing the activity.
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
    }
}
