/*
 * Loads the delivery person's orders of the day from the backend, turns them into a list of
 * distinct customers and lets a tap open one customer's orders. onCreateView reads the delivery
 * person's id from the session, wires the tap handler and fires the request. The answer arrives
 * later on the main thread, refills the shared customers list and sets a new adapter on it. The
 * two package-private hooks, ordersUrl and customerOrders, are all that Next_Day_Orders changes,
 * so the same flow serves both days.
 */
package com.torvavel.go_subscribe_deliver.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torvavel.go_subscribe_deliver.Adapter_paid;
import com.torvavel.go_subscribe_deliver.Model_clasess.paid_model;
import com.torvavel.go_subscribe_deliver.R;
import com.torvavel.go_subscribe_deliver.utils.AppController;
import com.torvavel.go_subscribe_deliver.utils.BaseURL;
import com.torvavel.go_subscribe_deliver.utils.CustomVolleyJsonRequest;
import com.torvavel.go_subscribe_deliver.utils.RecyclerTouchListener;
import com.torvavel.go_subscribe_deliver.utils.Session_management;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the customers who have orders today, one row each: the first order of each user_id, in
 * the order of the answer. A tap opens that customer's orders. Next_Day_Orders does the same for
 * the next day.
 */
public class Today_Orders_Fragment extends Fragment {
    RecyclerView customer_list;
    /**
     * Shared between the response handler, which refills it, and the tap handler, which looks up a
     * tapped position in it; it stays empty until the first answer arrives.
     */
    List<paid_model> customers = new ArrayList<>();
    String Delivery_boy_id;
    Session_management session_management;

    public Today_Orders_Fragment() {
        // Required empty public constructor
    }

    /** The endpoint that lists this delivery person's orders of the day. */
    String ordersUrl() {
        return BaseURL.dboytoday_orders;
    }

    /** The screen that shows one customer's orders of the day. */
    Fragment customerOrders() {
        return new See_all_todayorder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        customer_list = view.findViewById(R.id.recycler);
        customer_list.setLayoutManager(new GridLayoutManager(getContext(), 1));
        session_management = new Session_management(getContext());
        Delivery_boy_id = session_management.getUserDetails().get("Delivery_boy_id");
        customer_list.addOnItemTouchListener(new RecyclerTouchListener(getContext(),
                customer_list, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The see-all screens match the "username" argument against each order's user_id.
                Fragment fragment = customerOrders();
                Bundle bundle = new Bundle();
                bundle.putString("username", customers.get(position).getUser_id());
                fragment.setArguments(bundle);
                // Replaces whatever fills container_12 of the hosting activity, so inside
                // All_Orders a tap removes both day lists and leaves only the chosen customer's
                // orders.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container_12, fragment).commit();
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
        orders();
        return view;
    }

    private void orders() {
        Map<String, String> params = new HashMap<>();
        params.put("delivery_boy_id", Delivery_boy_id);
        CustomVolleyJsonRequest jsonObjReq = new CustomVolleyJsonRequest(Request.Method.POST,
                ordersUrl(), params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared first so a repeated load never keeps customers from an earlier answer;
                // on a JSON failure the list keeps the rows added before the failing one.
                customers.clear();
                try {
                    // As the see-all screens read it: a status containing "2" carries rows.
                    if (response.getString("status").contains("2")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        // Keeps the first row of each user_id, skips later ones and preserves
                        // answer order: rows with user_id 7, 9, 7 give two customers, 7 then 9,
                        // with the name and phone of 7 taken from its first row.
                        Set<String> listed = new HashSet<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String user_id = jsonObject.getString("user_id");
                            if (listed.add(user_id)) {
                                paid_model customer = new paid_model();
                                customer.setUser_id(user_id);
                                customer.setUser_name(jsonObject.getString("user_name"));
                                customer.setUser_phone(jsonObject.getString("user_phone"));
                                customers.add(customer);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try as well, so a failed parse or a status without "2" still
                // shows a list, empty or partial.
                customer_list.setAdapter(new Adapter_paid(customers));
            }
        }, new Response.ErrorListener() {
            // A network or parse failure leaves the list as it was, which is empty on the first
            // load.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json store req");
    }
}
