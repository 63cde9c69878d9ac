/*
 * Runs the main screen for a delivery account. On creation it asks the server for a currency sign
 * and stores it in a static field, reads the account id from the session, asks for location
 * permission, shows today's orders, and starts a loop that registers for network location updates
 * every 3 seconds. Each location fix is posted to the server along with the stored id. Three pairs
 * of tab controls, each a button and a layout, swap the fragment in one container and recolor the
 * tabs. The polling handler and the location manager are stopped together in onDestroy.
 */
package com.torvavel.go_subscribe_deliver;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvavel.go_subscribe_deliver.Fragments.My_Profile;
import com.torvavel.go_subscribe_deliver.Fragments.Next_Day_Orders;
import com.torvavel.go_subscribe_deliver.Fragments.Today_Orders_Fragment;
import com.torvavel.go_subscribe_deliver.utils.AppController;
import com.torvavel.go_subscribe_deliver.utils.BaseURL;
import com.torvavel.go_subscribe_deliver.utils.ConnectivityReceiver;
import com.torvavel.go_subscribe_deliver.utils.CustomVolleyJsonRequest;
import com.torvavel.go_subscribe_deliver.utils.Session_management;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as its own listener: getLocation registers this instance for location callbacks, and
 * the connectivity callback has an empty body.
 */
public class MainActivity extends AppCompatActivity implements ConnectivityReceiver.ConnectivityReceiverListener, LocationListener {
    private static final String TAG = MainActivity.class.getSimpleName();
    private Menu nav_menu;
    private Bitmap bitmap;
    LinearLayout b1, b3, b4, b5;
    TextView _longitude, _latitude;
    /**
     * Holds the latest fix written by onLocationChanged; it is read only there, to build the
     * strings it posts.
     */
    double lat, lng;
    String value;
    LocationManager locationManager;


    /**
     * Static, so it outlives any one instance. It stays null until a currency() response arrives
     * whose status contains "1" and whose data array is non-empty.
     */
    public static String currency_sign;
    Button button12, button34, button45;
    TextView mTitle, home, plans, wallet, locationText, schule;
    ImageView imageView;
    Toolbar toolbar;
    /**
     * Read once in onCreate and sent with every location post, so onCreate must set it before any
     * location callback can fire.
     */
    String delivery_boy_id;
    /**
     * Drives the 3-second polling runnable; onDestroy clears every callback posted to it.
     */
    Handler handler;
    int padding = 0;

    SharedPreferences preferences;
    SharedPreferences.Editor editor;
    Session_management session_management;
    private TextView tv_name;
    private ImageView iv_profile;

    /**
     * Step order matters here: session_management must exist before the id is read and before
     * updateHeader runs. The API 21 requirement covers setBackgroundTintList, which every tab
     * handler below also uses.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Only queues an asynchronous request, so currency_sign is still unset when the rest of
        // onCreate runs.
        currency();

        session_management = new Session_management(getApplicationContext());

        delivery_boy_id = session_management.getUserDetails().get("Delivery_boy_id");


        // The request is made only when both fine and coarse access are denied; if either is
        // granted, nothing is asked. The request is asynchronous and polling starts right after.
        // Until access is granted, getLocation catches the SecurityException raised by
        // requestLocationUpdates on each tick.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(
                getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION}, 101);
        }
        button12 = findViewById(R.id.buton12);
        button34 = findViewById(R.id.button_34);
        button45 = findViewById(R.id.button_45);
        b1 = findViewById(R.id.button_1);
        b3 = findViewById(R.id.button_3);
        b4 = findViewById(R.id.button_4);
        home = findViewById(R.id.home);
        wallet = findViewById(R.id.wallet);
        plans = findViewById(R.id.plans);
        tv_name = findViewById(R.id.tv_name);
        // Must follow the tv_name lookup, because it writes into that view.
        updateHeader();


        // Sets the same starting state the button12 handler produces: today's orders in
        // container_12, button12 tinted black and home in black. Unlike that handler, it does not
        // disable button12 or b1.
        Today_Orders_Fragment fragmenthome = new Today_Orders_Fragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container_12, fragmenthome);
        ft.commit();
        button12.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
        home.setTextColor(getResources().getColor(R.color.black));
        handler = new Handler();
        // Re-requests location updates every 3 seconds
        final Runnable mStatusChecker = new Runnable() {
            @Override
            public void run() {
                // Any exception from getLocation is logged here, and the reschedule below still
                // runs. The loop therefore keeps going until onDestroy removes it.
                try {
                    getLocation();
                } catch (Exception e) {
                    Log.e("tag", e.getMessage());
                }
                handler.postDelayed(this, 3000);
            }
        };
        // The first run happens right away on the main thread; each later run is 3000 ms after the
        // previous one.
        mStatusChecker.run();


        // The tab handlers come in identical pairs: button12 with b1, button34 with b3, and
        // button45 with b4. Each one disables both controls of its tab, enables the other four,
        // tints its button black and the others grey, and darkens the matching label (home, wallet
        // or plans). A change to one tab must be made in both handlers of its pair.
        button12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Disabling the selected pair stops a repeat tap from swapping in a new copy of
                // the fragment that is already shown.
                button12.setEnabled(false);
                button34.setEnabled(true);
                button45.setEnabled(true);

                b1.setEnabled(false);
                b3.setEnabled(true);
                b4.setEnabled(true);

                {
                    button34.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    button45.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    button12.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
                    home.setTextColor(getResources().getColor(R.color.black));
                    wallet.setTextColor(getResources().getColor(R.color.grey));
                    plans.setTextColor(getResources().getColor(R.color.grey));
                    // Each tap creates a new fragment, and replace drops whatever container_12
                    // held. The transaction is not added to the back stack.
                    Today_Orders_Fragment fragmenthome = new Today_Orders_Fragment();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.container_12, fragmenthome);
                    ft.commit();

                }

            }
        });

        b1.setOnClickListener(new View.OnClickListener() {
            // The layout handlers carry their own API 21 mark because they call
            // setBackgroundTintList.
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                button12.setEnabled(false);
                button34.setEnabled(true);
                button45.setEnabled(true);

                b1.setEnabled(false);
                b3.setEnabled(true);
                b4.setEnabled(true);
                {
                    button34.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    button45.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    button12.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
                    home.setTextColor(getResources().getColor(R.color.black));
                    wallet.setTextColor(getResources().getColor(R.color.grey));
                    plans.setTextColor(getResources().getColor(R.color.grey));
                    Today_Orders_Fragment fragmenthome = new Today_Orders_Fragment();
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.replace(R.id.container_12, fragmenthome);
                    ft.commit();

                }
            }
        });

        button34.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button12.setEnabled(true);
                button34.setEnabled(false);
                button45.setEnabled(true);

                b1.setEnabled(true);
                b3.setEnabled(false);
                b4.setEnabled(true);
                {

                    button12.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    button34.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
                    button45.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    home.setTextColor(getResources().getColor(R.color.grey));
                    wallet.setTextColor(getResources().getColor(R.color.black));
                    plans.setTextColor(getResources().getColor(R.color.grey));
                    // Shows next-day orders in the same container; the variable name
                    // wallet_fragment does not describe it.
                    Next_Day_Orders wallet_fragment = new Next_Day_Orders();
                    FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                    ft1.replace(R.id.container_12, wallet_fragment);
                    ft1.commit();

                }
            }
        });
        b3.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                button12.setEnabled(true);
                button34.setEnabled(false);
                button45.setEnabled(true);

                b1.setEnabled(true);
                b3.setEnabled(false);
                b4.setEnabled(true);

                {

                    button12.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    button34.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
                    button45.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    home.setTextColor(getResources().getColor(R.color.grey));
                    wallet.setTextColor(getResources().getColor(R.color.black));
                    plans.setTextColor(getResources().getColor(R.color.grey));
                    Next_Day_Orders wallet_fragment = new Next_Day_Orders();
                    FragmentTransaction ft1 = getSupportFragmentManager().beginTransaction();
                    ft1.replace(R.id.container_12, wallet_fragment);
                    ft1.commit();

                }
            }
        });

        button45.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                button12.setEnabled(true);
                button34.setEnabled(true);
                button45.setEnabled(false);

                b1.setEnabled(true);
                b3.setEnabled(true);
                b4.setEnabled(false);

                {
                    button12.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    button34.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    button45.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
                    home.setTextColor(getResources().getColor(R.color.grey));
                    wallet.setTextColor(getResources().getColor(R.color.grey));
                    plans.setTextColor(getResources().getColor(R.color.black));
                    // Shows the profile fragment in the same container.
                    My_Profile plans_fragment = new My_Profile();
                    FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                    ft2.replace(R.id.container_12, plans_fragment);
                    ft2.commit();

                }

            }
        });
        b4.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                button12.setEnabled(true);
                button34.setEnabled(true);
                button45.setEnabled(false);

                b1.setEnabled(true);
                b3.setEnabled(true);
                b4.setEnabled(false);
                {
                    button12.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    button34.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.grey)));
                    button45.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.black)));
                    home.setTextColor(getResources().getColor(R.color.grey));
                    wallet.setTextColor(getResources().getColor(R.color.grey));
                    plans.setTextColor(getResources().getColor(R.color.black));
                    My_Profile plans_fragment = new My_Profile();
                    FragmentTransaction ft2 = getSupportFragmentManager().beginTransaction();
                    ft2.replace(R.id.container_12, plans_fragment);
                    ft2.commit();

                }
            }
        });


    }

    /**
     * Sends the user to the home screen instead of finishing. The activity stays alive, so
     * location polling and posting continue in the background until it is destroyed.
     */
    @Override
    public void onBackPressed() {
        Intent a = new Intent(Intent.ACTION_MAIN);
        a.addCategory(Intent.CATEGORY_HOME);
        a.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(a);
    }

    /**
     * Stops the polling loop and the location updates, which would otherwise outlive this activity.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // The handler is cleared first so the runnable cannot register for updates again after
        // this removal.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }

    /**
     * Sets the name only for a logged-in session; otherwise tv_name keeps whatever text the layout
     * gave it.
     */
    public void updateHeader() {
        if (session_management.isLoggedIn()) {
            tv_name.setText(session_management.getUserDetails().get("username"));
        }
    }

    /**
     * Fetches the service again on every call and reassigns the field that onDestroy uses. It asks
     * the network provider for updates with no minimum time and a 5 meter minimum distance,
     * delivered on the main thread's looper. Only SecurityException is caught here; other
     * exceptions reach the catch in the polling runnable.
     */
    void getLocation() {
        try {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 5, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts the latitude and longitude, as strings. Sent on the shared AppController queue.
     */
    private void send_location(final String latitude, final String longitude) {
        // Sends three string fields. For a fix at 12.5, 77.25 the values are "12.5" and "77.25",
        // plus the id read in onCreate.
        Map<String, String> params = new HashMap<>();
        params.put("lat", latitude);
        params.put("delivery_boy_id", delivery_boy_id);
        params.put("lng", longitude);
        // The response is only logged. A failure logs a fixed message and the point is not resent,
        // so that fix is lost and the next post comes with the next fix.
        CustomVolleyJsonRequest jsonObjReq = new CustomVolleyJsonRequest(Request.Method.POST,BaseURL.updateloc , params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("dsd", response.toString());
                        Log.d("latas", latitude+longitude);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("dfs", "asdfasdf");
            }
        });
        // Uses the same queue tag as the currency request.
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json store req");
    }


    /**
     * Called for each fix that passes the 5 meter filter set in getLocation, and each call makes
     * one POST.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d("sd", location.toString());
        lat = location.getLatitude();
        lng = location.getLongitude();
        // String.valueOf switches to exponent form for small magnitudes: a latitude of 0.0001 is
        // sent as "1.0E-4", while 12.97 is sent as "12.97".
        send_location(String.valueOf(lat),String.valueOf(lng));


    }


    /**
     * Left empty; provider status changes are ignored.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Left empty; turning the provider back on needs no action, since the polling loop registers
     * again within 3 seconds.
     */
    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

        // Fires when the network provider is turned off, and shows the toast each time it does.
        Toast.makeText(this, "Please Enable GPS and Internet", Toast.LENGTH_SHORT).show();
    }


    /**
     * Left empty, so connectivity changes do not affect polling or posting.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {

    }

    /**
     * Sends a POST with no parameters and fills currency_sign from the response. The status check
     * is a substring test, so any status text containing "1" passes. The loop overwrites the field
     * on each pass, so the last entry wins: with data holding two entries, the second entry's sign
     * is kept.
     */
    private void currency() {

        String tag_json_obj = "json store req";


        CustomVolleyJsonRequest jsonObjectRequest = new CustomVolleyJsonRequest(Request.Method.POST, BaseURL.currency, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Tag", response.toString());

                        try {


                            // A missing status or message key throws JSONException here, which
                            // skips the data read and leaves currency_sign unchanged.
                            String status = response.getString("status");
                            String message = response.getString("message");
                            if (status.contains("1")) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                // An empty data array leaves currency_sign as it was, which is
                                // null on the first run.
                                for (int i=0; i <jsonArray.length(); i++){

                                    currency_sign = jsonArray.getJSONObject(i).getString("currency_sign");
                                }



                            }



                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {

            // Errors are ignored, so currency_sign keeps its earlier value or stays null.
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        });


        // Queued on the shared AppController queue; the listeners above run only after the server
        // replies.
        AppController.getInstance().
                addToRequestQueue(jsonObjectRequest, tag_json_obj);
    }



}
