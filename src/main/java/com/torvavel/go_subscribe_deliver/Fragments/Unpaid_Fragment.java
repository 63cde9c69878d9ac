/*
 * Lists the delivery person's collection requests whose status contains "Unpaid" and opens the
 * cash-collection screen for the tapped one. onCreateView sets up a one-column list, shows a
 * loading dialog, reads the delivery id from the session, registers a tap handler and calls
 * paid(), which posts the id to the total_collection endpoint. The response handler refills the
 * shared paid_models list and binds it with Adapter_paid. A tap opens the cash-collection fragment
 * in container_12, passing both the request id and the user id of the tapped row.
 */
package com.torvavel.go_subscribe_deliver.Fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Unpaid_Fragment extends Fragment {
    RecyclerView paidmodellist;
    /**
     * Filled only by the response handler and read by position in the tap handler, so before the
     * response arrives there are no rows to tap.
     */
    List<paid_model> paid_models= new ArrayList<>();
    Context context;
    String Delivery_boy_id;
    Session_management session_management;
    ProgressDialog progressDialog;
    public Unpaid_Fragment() {
        // Required empty public constructor
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_unpaid_, container, false);
        // The unpaid layout uses paid_recycler; the paid layout uses paid_recycler1.
        paidmodellist = view.findViewById(R.id.paid_recycler);
        paidmodellist.setLayoutManager(new GridLayoutManager(getContext(), 1));
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading");
        progressDialog.show();
        session_management = new Session_management(getContext());
        // Read from the session under "Delivery_boy_id" and sent in the request as
        // "delivery_boy_id".
        Delivery_boy_id = session_management.getUserDetails().get("Delivery_boy_id");
        Log.d("dshsdh", Delivery_boy_id);
        paidmodellist.addOnItemTouchListener(new RecyclerTouchListener(getContext(),
                paidmodellist, new RecyclerTouchListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                String request_id = paid_models.get(position).getRequest_id();
                // Besides the request id, this screen also passes the row's user id, under the key
                // "user_id".
                String user_id= paid_models.get(position).getUser_id();
                cashcolletcion_fragment cashcolletcion_fragment = new cashcolletcion_fragment();
                Bundle bundle = new Bundle();
                bundle.putString("request_id", request_id);
                bundle.putString("user_id", user_id);
                cashcolletcion_fragment.setArguments(bundle);
                FragmentManager manager = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.container_12, cashcolletcion_fragment);
                // No addToBackStack call is made, so the replaced fragment is not kept on the back
                // stack.
                ft.commit();
            }
            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
        // Runs after the dialog, delivery id and list view are set up, since the request and its
        // handler use all three.
        paid();
        return view;
    }

    /**
     * Unlike the paid screen, this method does not clear the list before queuing; it is cleared
     * only once the response is parsed.
     */
    private void paid() {
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("delivery_boy_id", Delivery_boy_id);
        CustomVolleyJsonRequest jsonObjReq = new CustomVolleyJsonRequest(Request.Method.POST,
                BaseURL.total_collection, jsonParams, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.dismiss();
                Log.d("Tag",response.toString());
                try {
                    String status= response.getString("status");
                    response.getString("message");
                    // Cleared only after "status" has been read, so a response without it throws
                    // first and leaves the previous rows in place.
                    paid_models.clear();
                    // A substring test on status: "1" passes and "0" does not.
                    if(status.contains("1")){
                        JSONArray jsonArray = response.getJSONArray("data");
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                             // Keeps an entry when its status contains "Unpaid"; "Paid" is
                             // skipped.
                             if(jsonObject.getString("status").contains("Unpaid")){
                                progressDialog.dismiss();
                                String user_name = jsonObject.getString("user_name");
                                String user_phone = jsonObject.getString("user_phone");
                                String user_id = jsonObject.getString("user_id");
                                // Each kept entry needs all four keys; a missing one throws
                                // JSONException and stops the loop, keeping the entries already
                                // added.
                                String request_id = jsonObject.getString("request_id");

                                paid_model paid_model=new paid_model();
                                paid_model.setUser_id(user_id);
                                paid_model.setUser_name(user_name);
                                paid_model.setUser_phone(user_phone);
                                paid_model.setRequest_id(request_id);
                                paid_models.add(paid_model);
                                // Rebuilt after every kept entry, so the final adapter holds them
                                // all; with no unpaid entries, this method sets no adapter.
                                Adapter_paid adapter = new Adapter_paid(paid_models);
                                paidmodellist.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error only the dialog closes, and the list keeps whatever it held before.
                progressDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjReq, "json store req");
    }
}
