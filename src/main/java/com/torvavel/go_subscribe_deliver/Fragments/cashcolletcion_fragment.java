/*
 * Fetches every collection of the logged-in delivery person from the total collection endpoint and
 * shows only the rows whose request_id equals the one passed in the arguments. onCreateView reads
 * that argument and the session id before calling collection, so both are set by the time the
 * request is built. The request is asynchronous, and the adapter is set only when the answer
 * comes.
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
import com.torvavel.go_subscribe_deliver.Adapter_Cash;
import com.torvavel.go_subscribe_deliver.Model_clasess.paid_model;
import com.torvavel.go_subscribe_deliver.R;
import com.torvavel.go_subscribe_deliver.utils.AppController;
import com.torvavel.go_subscribe_deliver.utils.BaseURL;
import com.torvavel.go_subscribe_deliver.utils.CustomVolleyJsonRequest;
import com.torvavel.go_subscribe_deliver.utils.Session_management;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the whole collection request named by the "request_id" argument, read from this delivery
 * person's collections.
 */
public class cashcolletcion_fragment extends Fragment {
    RecyclerView cash_list;
    List<paid_model> paid_models = new ArrayList<>();
    String Delivery_boy_id, request_id;
    Session_management session_management;

    public cashcolletcion_fragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        cash_list = view.findViewById(R.id.recycler);
        cash_list.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // The caller must pass a Bundle with "request_id"; a missing key gives null here, and then
        // no row matches, because equals on a row's id is never true for null.
        request_id = getArguments().getString("request_id");
        session_management = new Session_management(getContext());
        Delivery_boy_id = session_management.getUserDetails().get("Delivery_boy_id");
        collection();
        return view;
    }

    private void collection() {
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("delivery_boy_id", Delivery_boy_id);
        CustomVolleyJsonRequest jsonObjReq = new CustomVolleyJsonRequest(Request.Method.POST,
                BaseURL.total_collection, jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Cleared at each answer so rows are never listed twice.
                paid_models.clear();
                try {
                    // Unlike the order lists, this answer counts as carrying rows when its status
                    // contains "1"; a status such as "21" would pass either check.
                    if (response.getString("status").contains("1")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            // Plain string equality on the id text: a row with "7" matches the
                            // argument "7" but "07" does not, and several rows with the same id
                            // are all kept, one entry each.
                            if (jsonObject.getString("request_id").equals(request_id)) {
                                paid_model paid_model = new paid_model();
                                // Set from the argument, which equals the row's id here, so every
                                // model in the list carries the same request_id.
                                paid_model.setRequest_id(request_id);
                                paid_model.setUser_id(jsonObject.getString("user_id"));
                                paid_model.setUser_name(jsonObject.getString("user_name"));
                                paid_model.setUser_phone(jsonObject.getString("user_phone"));
                                paid_model.setUser_email(jsonObject.getString("user_email"));
                                paid_model.setAddress(jsonObject.getString("address"));
                                paid_model.setStatus(jsonObject.getString("status"));
                                paid_model.setDate_of_collection(jsonObject.getString("date_of_collection"));
                                paid_model.setAmount(jsonObject.getString("amount"));
                                paid_models.add(paid_model);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Set after the try, so the screen shows the rows parsed before any JSON failure,
                // or none.
                cash_list.setAdapter(new Adapter_Cash(paid_models));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json store req");
    }
}
