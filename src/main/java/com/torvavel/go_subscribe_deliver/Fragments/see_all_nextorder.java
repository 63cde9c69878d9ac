/*
 * A fragment that lists the next-day orders of one customer for the delivery user stored in the
 * session, and lets that user tick orders and confirm them with a delivered button. next_order
 * posts the delivery user's id, keeps only the rows whose user_id equals the "username" argument,
 * and fills next_day_orders and listed_ids in the same order. See_all_order_adapter draws those
 * rows, and its checkbox clicks add and remove subs_ids in ticked_ids. The delivered button reads
 * both lists, posts each ticked id to marked and each unticked listed id to not_accepted, then
 * swaps in Next_Day_Orders.
 */
package com.torvavel.go_subscribe_deliver.Fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.torvavel.go_subscribe_deliver.All_Orders;
import com.torvavel.go_subscribe_deliver.MainActivity;
import com.torvavel.go_subscribe_deliver.Model_clasess.Nextday_Order_Model;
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

public class see_all_nextorder extends Fragment {
    /**
     * Gets a new See_all_order_adapter on every parsed response.
     */
    RecyclerView next_order_list;
    /**
     * The same list instance is cleared and refilled on each response and handed to each new
     * adapter, so the adapter and this fragment always read one list.
     */
    List<Nextday_Order_Model> next_day_orders = new ArrayList<>();
    Session_management session_management;
    /**
     * Read from the session map under "Delivery_boy_id" and sent to the server under the key
     * delivery_boy_id.
     */
    String Delivery_boy_id;
    ProgressDialog progressDialog;
    Context context;
    String customer_id;
    String subid;
    String not_subid;
    String[] datalist;
    /**
     * Holds the subs_ids the user has ticked, in click order. Responses leave it alone, which lets
     * onBindViewHolder restore each row's tick by id after a reload or recycle.
     */
    ArrayList<String> ticked_ids = new ArrayList<>();
    /**
     * Every subs_id shown in the list, rebuilt in next_order on each response.
     */
    ArrayList<String> listed_ids = new ArrayList<>();
    ArrayList<String> arrayListremove = new ArrayList<>();
    Button delivered;
    /**
     * Kept as a string and tested with contains. Any checkbox click sets it to "true", whether the
     * box ends up checked or not, and nothing here sets it back; ticked_ids tells what is ticked.
     */
    String select_product = "false";
    String not_select = "false";
    /**
     * Used only as the index of the last loop in the delivered click.
     */
    int count;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_today__section, container, false);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading");
        // Dismissed by next_order's response or error.
        progressDialog.show();

        session_management = new Session_management(getContext());
        HashMap<String, String> user = session_management.getUserDetails();
        Delivery_boy_id = user.get("Delivery_boy_id");
        next_order_list = v.findViewById(R.id.recycler_today_Section);
        // With a span count of 1 the grid lays the rows out as a single column.
        next_order_list.setLayoutManager(new GridLayoutManager(getContext(), 1));
        // getArguments() must be non-null and carry "username", or this line throws. The value is
        // one customer's user_id, compared with each row's user_id.
        customer_id = getArguments().getString("username");

        // The request is only queued here. Volley posts its response to the main thread, so the
        // listener runs after onCreateView returns, by which time delivered below is already
        // assigned.
        next_order();
        delivered = v.findViewById(R.id.delivered);
        delivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only proceeds while at least one box is ticked.
                if (select_product.contains("true") && !ticked_ids.isEmpty()) {

                    // commit only schedules the swap to Next_Day_Orders; the loops below still run
                    // inside this click. addToBackStack lets Back return to this list.
                    Fragment fm = new Next_Day_Orders();
                    FragmentManager fragmentManager = getFragmentManager();

                    fragmentManager.beginTransaction()
                            .replace(R.id.container_12, fm, "Frgament_StoreCat")
                            .addToBackStack(null)
                            .commit();

                    Toast.makeText(getActivity(), "Delivered", Toast.LENGTH_SHORT).show();
                    // Queues one marked request for each ticked subs_id. The requests go out in
                    // list order, but their responses can arrive in any order.
                    for (int j = 0; j < ticked_ids.size(); j++) {
                        marked(ticked_ids.get(j));
                    }
                    // Every order that was not selected is reported as not accepted
                    for (int i = 0; i < listed_ids.size(); i++) {
                        // contains compares with equals, so ids are matched by string value, not
                        // by reference.
                        if (!ticked_ids.contains(listed_ids.get(i))) {
                            not_accepted(listed_ids.get(i));

                        } else {
                            // If the current id was ticked, every ticked id is dropped from
                            // listed_ids, and later entries shift down. The entry now at index i
                            // is reported instead. Example: all [A,B,C] with B ticked gives i=0 →
                            // A, then i=1 removes B, the list becomes [A,C] and C is reported; the
                            // size is now 2, so the loop ends.
                            listed_ids.removeAll(ticked_ids);
                            if (i < listed_ids.size()) {
                                not_accepted(listed_ids.get(i));
                            }
                        }
                    }
                    // Uses the field count as the index, so count equals ticked_ids.size()
                    // afterwards.
                    for (count = 0; count < ticked_ids.size(); count++) {
                        marked(ticked_ids.get(count));
                    }
                } else {

                    // Also shown when boxes were ticked and then all unticked, because ticked_ids
                    // is empty again.
                    Toast.makeText(getActivity(), "Mark Delivered Product", Toast.LENGTH_SHORT).show();
                }
            }
        });

        return v;
    }

    /**
     * Posts the delivery user's id and rebuilds next_day_orders from the response. Only rows whose
     * user_id matches customer_id are kept.
     */
    private void next_order() {
        String tag_json_obj = "json store req";
        Map<String, String> params = new HashMap<>();
        // The request body carries only this one parameter.
        params.put("delivery_boy_id", Delivery_boy_id);
        CustomVolleyJsonRequest jsonObjectRequest = new CustomVolleyJsonRequest(Request.Method.POST,
                BaseURL.dboynextday_orders, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Tag", response.toString());
                        // Dismissed before parsing, so the dialog closes even when the body fails
                        // to parse.
                        progressDialog.dismiss();
                        // Both lists are cleared together so that, after the loop, listed_ids
                        // holds exactly one subs_id per kept row, in row order.
                        next_day_orders.clear();
                        listed_ids.clear();
                        try {
                            String status = response.getString("status");
                            String message = response.getString("message");
                            // Only a status string containing the character "2" fills the list;
                            // any other status shows the server's message instead.
                            if (status.contains("2")) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // getString throws JSONException if a key is absent. That
                                    // stops the loop, keeps the rows already added, and skips the
                                    // adapter setup below.
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String user_id = jsonObject.getString("user_id");
                                    // Rows for other customers are skipped and add nothing to
                                    // either list.
                                    if (customer_id.equals(user_id)) {
                                        String product_name = jsonObject.getString("product_name");
                                        String product_image = jsonObject.getString("product_image");
                                        String unit = jsonObject.getString("unit");
                                        String qty = jsonObject.getString("qty");
                                        String price = jsonObject.getString("price");
                                        String order_qty = jsonObject.getString("order_qty");
                                        String user_name = jsonObject.getString("user_name");
                                        String user_phone = jsonObject.getString("user_phone");
                                        String address = jsonObject.getString("address");
                                        String delivery_boy_incentive = jsonObject.getString("delivery_boy_incentive");
                                        String delivery_date = jsonObject.getString("delivery_date");
                                        String order_type = jsonObject.getString("order_type");
                                        String subs_id = jsonObject.getString("subs_id");
                                        String sub_status = jsonObject.getString("sub_status");
                                        listed_ids.add(subs_id);
                                        Nextday_Order_Model todayOrderModel = new Nextday_Order_Model();
                                        todayOrderModel.setProduct_image(product_image);
                                        todayOrderModel.setProduct_name(product_name);
                                        todayOrderModel.setOrder_qty(order_qty);
                                        todayOrderModel.setUnit(unit);
                                        todayOrderModel.setSub_status(sub_status);
                                        todayOrderModel.setQty(qty);
                                        todayOrderModel.setPrice(price);
                                        todayOrderModel.setUser_name(user_name);
                                        todayOrderModel.setUser_phone(user_phone);
                                        todayOrderModel.setAddress(address);
                                        todayOrderModel.setSubs_id(subs_id);
                                        todayOrderModel.setDelivery_boy_incentive(delivery_boy_incentive);
                                        todayOrderModel.setDelivery_date(delivery_date);
                                        todayOrderModel.setOrder_type(order_type);

                                        next_day_orders.add(todayOrderModel);
                                    }
                                }

                            } else {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }
                            // The adapter is built on any status once the response parses, so a
                            // non-success status shows an emptied list. A JSONException skips
                            // this.
                            // The delivered button shows while any listed order is still pending.
                            delivered.setVisibility(View.GONE);
                            // Example: statuses "completed" and "pending" leave the button
                            // visible, because "pending" contains neither word. If every status is
                            // "completed" or "not accepted", it stays GONE.
                            for (Nextday_Order_Model order : next_day_orders) {
                                if (!order.getSub_status().contains("completed") && !order.getSub_status().contains("not accepted")) {
                                    delivered.setVisibility(View.VISIBLE);
                                }
                            }
                            // The new adapter wraps the same next_day_orders list that was just
                            // refilled.
                            See_all_order_adapter adapter_today_order = new See_all_order_adapter(next_day_orders);
                            next_order_list.setAdapter(adapter_today_order);
                            adapter_today_order.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // Concatenating with "" turns the VolleyError into its toString text for the
                // toast.
                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);
    }
    /**
     * Sends one subs_id to BaseURL.marked. The response changes no state here; a failed status
     * or a network error shows a toast.
     */
    public void marked(final String data){
        // The tag names this request in the shared AppController queue.
        String tag_json_obj = "json_cateary_req";
        Map<String, String> params = new HashMap<>();
        params.put("subs_id", data);
        CustomVolleyJsonRequest jsonObjectRequest = new CustomVolleyJsonRequest(Request.Method.POST,
                BaseURL.marked, params,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Tag", response.toString());
                        try {
                            String status = response.getString("status");
                            String message = response.getString("message");
                            // A status containing "1" does nothing here; any other status shows
                            // the server's message.
                            if (status.contains("1")) {

                            } else {
                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);



    }
    /**
     * Posts one subs_id to BaseURL.not_accepted. The parsed status changes nothing in this
     * fragment, so only a network error reaches the user, as a toast.
     */
    private void not_accepted(String data) {
        String tag_json_obj = "json_cateary_req";
        Map<String, String> params = new HashMap<>();
        params.put("subs_id",data);
        CustomVolleyJsonRequest jsonObjectRequest = new CustomVolleyJsonRequest(Request.Method.POST,
                BaseURL.not_accepted, params,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Tag", response.toString());

                        try {
                            String status = response.getString("status");
                            String message = response.getString("message");


                            if (status.contains("0")) {

                            } else {

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), "" + error, Toast.LENGTH_SHORT).show();
            }
        });

        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);
    }
    /**
     * Binds each Nextday_Order_Model to a listitem_nextday_order row. Its checkbox clicks write to
     * the enclosing fragment's ticked_ids and select_product.
     */
    public class See_all_order_adapter extends RecyclerView.Adapter<See_all_order_adapter.holder> {
        List<Nextday_Order_Model> nextday_order_models;

        Context context;

        public See_all_order_adapter(List<Nextday_Order_Model> nextday_order_models) {
            this.nextday_order_models = nextday_order_models;
        }

        @NonNull
        @Override
        public holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.listitem_nextday_order, viewGroup, false);
            // Saved from the parent so onBindViewHolder can pass it to Glide and startActivity. A
            // holder is always created before it is bound, so the field is set before the first
            // bind.
            context = viewGroup.getContext();
            return new holder(v);

        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public void onBindViewHolder(@NonNull final holder holder, final int i) {
            final Nextday_Order_Model todayOrderModel = nextday_order_models.get(i);
            // The image address is IMG_CATEGORY_URL followed by the row's product_image value.
            // DiskCacheStrategy.ALL caches both the source and the resized image.
            Glide.with(context)
                    .load(BaseURL.IMG_CATEGORY_URL + todayOrderModel.getProduct_image())
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(holder.product_image);
            holder.product_name.setText(todayOrderModel.getProduct_name());
            holder.unit.setText(todayOrderModel.getUnit());
            holder.order_qty.setText(todayOrderModel.getOrder_qty());
            holder.qty.setText(todayOrderModel.getQty());
            // The sign is put in front with no space. For example, sign "Rs" and price "40" show
            // "Rs40", and the incentive is built the same way.
            String sign = MainActivity.currency_sign;
            holder.price.setText(sign + todayOrderModel.getPrice());
            holder.name.setText(todayOrderModel.getUser_name());
            holder.phone.setText(todayOrderModel.getUser_phone());
            holder.address.setText(todayOrderModel.getAddress());
            holder.incentive.setText(sign + todayOrderModel.getDelivery_boy_incentive());
            holder.delivery_date.setText(todayOrderModel.getDelivery_date());
            holder.order_type.setText(todayOrderModel.getOrder_type());
            // The label is chosen by substring, so any order_type containing "buyonce" gets "Order
            // id :" and every other type gets "Subscription id :".
            if (todayOrderModel.getOrder_type().contains("buyonce")) {
               holder.orderi1.setText("Order id :");
            } else {
                holder.orderi1.setText("Subscription id :");
            }
            // "completed" is tested first, so a status containing both words shows Delivered. Each
            // branch sets both visible and marked, so a recycled holder never keeps the previous
            // row's state.
            if (todayOrderModel.getSub_status().contains("completed")) {
                holder.visible.setVisibility(View.GONE);
                holder.marked.setVisibility(View.VISIBLE);
                holder.marked.setText("Delivered");
                holder.marked.setBackgroundColor(context.getResources().getColor(R.color.green));
            } else if (todayOrderModel.getSub_status().contains("not accepted")){
                holder.visible.setVisibility(View.GONE);
                holder.marked.setVisibility(View.VISIBLE);
                holder.marked.setText("Not Accepted");
                holder.marked.setBackgroundColor(context.getResources().getColor(R.color.themeblue));
            }else {
                holder.visible.setVisibility(View.VISIBLE);
                holder.marked.setVisibility(View.GONE);
            }


            holder.order_id.setText(todayOrderModel.getSubs_id());
            // A recycled holder shows this row's own tick.
            holder.select_unselect.setChecked(ticked_ids.contains(todayOrderModel.getSubs_id()));
            // Each tap starts All_Orders, built from the application context and started from the
            // row's context.
            holder.order_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent= new Intent(context.getApplicationContext(), All_Orders.class);
                    context.startActivity(intent);
                }
            });
            // CheckBox toggles its state before it calls the click listener, so isChecked below
            // already reads the state after the tap.
            holder.select_unselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select_product = "true";
                    if (holder.select_unselect.isChecked()) {
                        // subid keeps the most recently ticked id.
                        subid = todayOrderModel.getSubs_id();
                        ticked_ids.add(subid);

                    } else {

                        // remove(Object) drops the first entry equal to this subs_id, undoing the
                        // add from the earlier tick.
                        ticked_ids.remove(todayOrderModel.getSubs_id());

                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return nextday_order_models.size();
        }

        /**
         * Looks up every child view once per holder so binding does not search the tree again. The
         * checkbox comes from R.id.select_unslect.
         */
        public class holder extends RecyclerView.ViewHolder {
            TextView order_id;
            ImageView product_image;
            CheckBox select_unselect;
            TextView product_name;
            TextView unit;
            TextView qty;
            TextView order_qty;
            TextView price;
            TextView name, phone,orderi1, address, incentive, delivery_date, order_type;
            LinearLayout visible, l1_hideshow;
            Button marked, not_accepted;

            public holder(@NonNull View itemView) {
                super(itemView);
                select_unselect = itemView.findViewById(R.id.select_unslect);
                order_id = itemView.findViewById(R.id.orderid);
                order_type = itemView.findViewById(R.id.ordertype);
                product_image = itemView.findViewById(R.id.product_image);
                product_name = itemView.findViewById(R.id.product_name);
                order_qty = itemView.findViewById(R.id.order_quantity);
                qty = itemView.findViewById(R.id.quantitiy);
                price = itemView.findViewById(R.id.price);
                unit = itemView.findViewById(R.id.unit);
                visible = itemView.findViewById(R.id.visible);
                name = itemView.findViewById(R.id.cust_name);
                phone = itemView.findViewById(R.id.cust_phone);
                address = itemView.findViewById(R.id.address);
                incentive = itemView.findViewById(R.id.icentive);
                delivery_date = itemView.findViewById(R.id.date);
                marked = itemView.findViewById(R.id.marked);
                not_accepted = itemView.findViewById(R.id.not_accept);
                orderi1 = itemView.findViewById(R.id.orderi1);
                l1_hideshow = itemView.findViewById(R.id.l1);
            }
        }

    }
}
