/*
 * Shows one customer's orders for the current delivery boy and lets the driver report which were
 * delivered and which were not accepted. onCreateView reads the customer id from the arguments and
 * the delivery boy id from the session, then today_order() posts to the today-orders endpoint,
 * keeps that customer's rows, fills today_orders and listed_ids, and installs a new
 * See_all_order_adapter. The adapter's checkbox and not-accepted listeners edit the fragment's
 * ticked_ids and select_product, which the delivered button reads. That button swaps in
 * Today_Orders_Fragment, then posts each ticked id through marked() and other listed ids through
 * not_accepted().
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

public class See_all_todayorder extends Fragment {
   Context context;
    String subid;
    /**
     * Rows kept from the last response; the adapter constructor stores this same list object, so
     * the adapter and the fragment read one list.
     */
    List<Nextday_Order_Model> today_orders= new ArrayList<>();
    RecyclerView today_order_list;
    /**
     * Delivery_boy_id comes from the session map under "Delivery_boy_id" and is sent as
     * delivery_boy_id in today_order().
     */
    String  Delivery_boy_id,not_subid;
    Button delivered;
    ProgressDialog progressDialog;
    /**
     * Flags are kept as the strings "true" and "false" and tested with contains; select_product
     * gates the delivered button.
     */
    String select_product="false",not_select="false";
    /**
     * subs_id values whose checkbox is ticked, added and removed by the adapter's listeners, read
     * by the delivered button and by onBindViewHolder to restore ticks.
     */
    ArrayList<String> ticked_ids =new ArrayList<>();
    /**
     * subs_id of every row kept from the last response, in the same order as today_orders; the
     * delivered button reports the entries that are not ticked as not accepted.
     */
    ArrayList<String> listed_ids =new ArrayList<>();
    /**
     * Filled from the "username" argument and compared with each row's user_id.
     */
    String customer_id;
    Session_management session_management;

    public See_all_todayorder() {
        // Required empty public constructor
    }

    @Override

    public View onCreateView( LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.fragment_today__section, container, false);
        // The dialog is shown before the request is queued and is dismissed by its response or
        // error in today_order().
        progressDialog=new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading");
        progressDialog.show();
        delivered = v.findViewById(R.id.delivered);
        // The fragment must be created with an arguments bundle; getArguments() is dereferenced
        // directly, so a bundle without arguments fails here before any request is queued.
        customer_id = getArguments().getString("username");

        session_management=new Session_management(getContext());
        HashMap<String, String> user = session_management.getUserDetails();
        Delivery_boy_id = user.get("Delivery_boy_id");
        today_order_list = v.findViewById(R.id.recycler_today_Section);
        // A span count of 1 lays the rows out in a single column.
        today_order_list.setLayoutManager(new GridLayoutManager(getContext(), 1));
        delivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // select_product is set to "true" by any checkbox click, including an uncheck, and
                // reset by the marked button; ticked_ids tells that a box is still ticked.
                if (select_product.contains("true") && !ticked_ids.isEmpty())
                {

                    Fragment fm = new Today_Orders_Fragment();
                    FragmentManager fragmentManager =getFragmentManager();
                    // The swap is added to the back stack, so Back returns to this list; it is
                    // committed before any report request below is queued.
                    fragmentManager.beginTransaction().replace(R.id.container_12,fm,"Frgament_StoreCat").addToBackStack(null).commit();
                    // One marked() request is queued per entry of ticked_ids; all are sent without
                    // waiting for earlier replies.
                    for (int j = 0; j <ticked_ids.size() ; j++) {

                        marked(ticked_ids.get(j));

                    }
                    // every listed order that was not selected is reported as not accepted
                    for (int i = 0; i <listed_ids.size() ; i++) {

                        if (ticked_ids.contains(listed_ids.get(i)))
                        {
                            // removeAll shrinks listed_ids while this loop walks it, so later
                            // indexes shift. With listed_ids [A, B, C] and ticked_ids [B]: i=0
                            // reports A, i=1 finds B, the list becomes [A, C], and C at index 1 is
                            // reported; the loop then ends because the size is 2.
                            listed_ids.removeAll(ticked_ids);

                           if (i < listed_ids.size())
                           {
                               not_accepted(listed_ids.get(i));
                           }

                        } else
                        {
                            not_accepted(listed_ids.get(i));
                        }

                    }

                    // This toast appears as soon as the requests are queued, before any server
                    // reply arrives.
                    Toast.makeText(getActivity(), "Delivered", Toast.LENGTH_SHORT).show();
                }else {
                    // Reached when no checkbox was clicked since the last reset by a marked
                    // button, or when every ticked box was later cleared.
                    Toast.makeText(getActivity(), "Mark Delivered Product", Toast.LENGTH_SHORT).show();
                }

            }
        });
        today_order();
        return v;
    }

    /**
     * Posts delivery_boy_id to BaseURL.dboytoday_orders through the app-wide queue; the reply's
     * data array may hold rows of several customers, and only rows whose user_id equals
     * customer_id are kept.
     */
    private void today_order() {
        String tag_json_obj = "json store req";
        Map<String, String> params = new HashMap<String, String>();
        params.put("delivery_boy_id",Delivery_boy_id);
        CustomVolleyJsonRequest jsonObjectRequest = new CustomVolleyJsonRequest(Request.Method.POST,
                BaseURL.dboytoday_orders, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Tag", response.toString());

                        // The lists are cleared and the dialog dismissed before the status check,
                        // so any status without "2" leaves an empty adapter.
                        progressDialog.dismiss();
                        today_orders.clear();
                        listed_ids.clear();
                        try {
                            // A missing status or message key throws JSONException, which skips
                            // straight to the catch, so no adapter is installed for that reply.
                            String status = response.getString("status");
                            response.getString("message");
                            // Rows are built only when status contains "2".
                            if (status.contains("2"))
                            {
                                JSONArray jsonArray = response.getJSONArray("data");
                                for (int i = 0; i <jsonArray.length() ; i++) {
                                    JSONObject jobj = jsonArray.getJSONObject(i);

                                    String user_id = jobj.getString("user_id");

                                    // The username argument holds one customer's user_id.
                                    if (customer_id.equals(user_id))
                                    {
                                        // Each getString throws on a missing key; the catch then
                                        // leaves the rows built so far in today_orders, but no new
                                        // adapter is set.
                                        String product_name = jobj.getString("product_name");
                                        String product_image = jobj.getString("product_image");
                                        String unit = jobj.getString("unit");
                                        String qty = jobj.getString("qty");
                                        String price = jobj.getString("price");
                                        String order_qty = jobj.getString("order_qty");
                                        String user_name = jobj.getString("user_name");
                                        String user_phone= jobj.getString("user_phone");
                                        String address = jobj.getString("address");
                                        String delivery_boy_incentive= jobj.getString("delivery_boy_incentive");
                                        String delivery_date = jobj.getString("delivery_date");
                                        String order_type = jobj.getString("order_type");
                                        String sub_status = jobj.getString("sub_status");
                                        String subs_id = jobj.getString("subs_id");
                                        // Added in the same order as the model, so
                                        // listed_ids.get(i) is the subs_id of today_orders.get(i).
                                        listed_ids.add(subs_id);

                                        Nextday_Order_Model todayOrderModel = new Nextday_Order_Model();

                                        todayOrderModel.setProduct_image(product_image);
                                        todayOrderModel.setProduct_name(product_name);
                                        todayOrderModel.setOrder_qty(order_qty);
                                        todayOrderModel.setUnit(unit);
                                        todayOrderModel.setQty(qty);
                                        todayOrderModel.setSub_status(sub_status);
                                        todayOrderModel.setPrice(price);
                                        todayOrderModel.setUser_name(user_name);
                                        todayOrderModel.setUser_phone(user_phone);
                                        todayOrderModel.setAddress(address);
                                        todayOrderModel.setSubs_id(subs_id);
                                        todayOrderModel.setDelivery_boy_incentive(delivery_boy_incentive);
                                        todayOrderModel.setDelivery_date(delivery_date);
                                        todayOrderModel.setOrder_type(order_type);
                                        today_orders.add(todayOrderModel);
                                    }}
                            }

                            // A new adapter is created on every response, so rows are rebuilt from
                            // today_orders each time.
                            // The delivered button shows while any listed order is still pending.
                            delivered.setVisibility(View.GONE);
                            // For statuses "completed" and "pending", the first row matches a
                            // finished state and the second matches neither, so the button ends
                            // visible; with only "completed" and "not accepted" it stays hidden.
                            for (Nextday_Order_Model order : today_orders) {
                                if (!order.getSub_status().contains("completed") && !order.getSub_status().contains("not accepted")) {
                                    delivered.setVisibility(View.VISIBLE);
                                }
                            }
                            See_all_order_adapter adapter_today_order =new See_all_order_adapter(today_orders);
                            today_order_list.setAdapter(adapter_today_order);
                            adapter_today_order.notifyDataSetChanged();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                // The VolleyError's string form is shown as is.
                Toast.makeText(getActivity(), ""+error, Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);

    }

    /**
     * Posts one subs_id to BaseURL.marked; a status containing "1" shows the server's message, and
     * any other status is only logged.
     */
    public void marked(String data) {
        String tag_json_obj = "json_cateary_req";
        Map<String, String> params = new HashMap<String, String>();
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
                            if (status.contains("1"))
                            {
                                // The application context is used for the toast.
                                Toast.makeText(getActivity().getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity().getApplicationContext(), ""+error, Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);

    }

    /**
     * Posts one subs_id to BaseURL.not_accepted; the reply is only logged and its keys read, so
     * the driver sees feedback only for a network error.
     */
    private void not_accepted(String id) {

        String tag_json_obj = "json_cateary_req";
        Map<String, String> params = new HashMap<String, String>();
        params.put("subs_id", id);
        CustomVolleyJsonRequest jsonObjectRequest = new CustomVolleyJsonRequest(Request.Method.POST,
                BaseURL.not_accepted, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("Tag", response.toString());

                        try {
                            response.getString("status");
                            response.getString("message");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), ""+error, Toast.LENGTH_SHORT).show();
            }
        });
        AppController.getInstance().addToRequestQueue(jsonObjectRequest, tag_json_obj);

    }
    /**
     * Binds today_orders rows and edits the fragment's ticked_ids and select_product; its own
     * not_accepted_ids lasts only as long as this adapter, which today_order() replaces on every
     * response.
     */
    public class See_all_order_adapter extends RecyclerView.Adapter<See_all_order_adapter.holder>{
        Context context;

        /**
         * This field shadows the fragment's listed_ids inside the adapter. ticked_ids used below
         * is still the fragment's list.
         */
        ArrayList<String> listed_ids =new ArrayList<>();
        List<Nextday_Order_Model> nextday_order_models;
        /**
         * subs_id values marked not accepted through this adapter; onBindViewHolder uses it to
         * repaint the row red after recycling.
         */
        ArrayList<String> not_accepted_ids =new ArrayList<>();

        public See_all_order_adapter(List<Nextday_Order_Model> nextday_order_models) {
            this.nextday_order_models = nextday_order_models;
        }

        @NonNull
        @Override
        public holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View yourView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.listitem_nextday_order, viewGroup, false);
            // The parent's context is kept for Glide, colour lookups and startActivity in
            // onBindViewHolder.
            context = viewGroup.getContext();

            return new holder(yourView);
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public void onBindViewHolder(@NonNull final holder viewHolder, int i) {
            final Nextday_Order_Model todayOrderModel = nextday_order_models.get(i);
            // The image URL is IMG_CATEGORY_URL with the row's product_image appended.
            Glide.with(context)
                    .load(BaseURL.IMG_CATEGORY_URL + todayOrderModel.getProduct_image())
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(viewHolder.product_image);

            viewHolder.product_name.setText(todayOrderModel.getProduct_name());
            viewHolder.unit.setText(todayOrderModel.getUnit());
            viewHolder.order_qty.setText(todayOrderModel.getOrder_qty());
            viewHolder.qty.setText(todayOrderModel.getQty());
            // Price and incentive are shown with MainActivity.currency_sign put in front.
            viewHolder.price.setText(MainActivity.currency_sign +todayOrderModel.getPrice());
            viewHolder.name.setText(todayOrderModel.getUser_name());
            viewHolder.phone.setText(todayOrderModel.getUser_phone());
            viewHolder.address.setText(todayOrderModel.getAddress());
            viewHolder.incentive.setText(MainActivity.currency_sign +todayOrderModel.getDelivery_boy_incentive());
            viewHolder.delivery_date.setText(todayOrderModel.getDelivery_date());
            viewHolder.order_type.setText(todayOrderModel.getOrder_type());
            // Any order_type containing "buyonce" is labelled as an order id; every other type is
            // labelled as a subscription id.
            if(todayOrderModel.getOrder_type().contains("buyonce")){viewHolder.orderi1.setText("Order id :");}
            else { viewHolder.orderi1.setText("Subscription id :");}
            viewHolder.order_id.setText(todayOrderModel.getSubs_id());
            // Tapping the order type opens All_Orders using the holder's context.
            viewHolder.order_type.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context.getApplicationContext(), All_Orders.class);
                    context.startActivity(intent);
                }
            });


            // "completed" is tested first, so a status containing both words shows Delivered, and
            // only statuses containing neither show the pending controls.
            if (todayOrderModel.getSub_status().contains("completed"))
            {
                viewHolder.visible.setVisibility(View.GONE);
                viewHolder.marked.setVisibility(View.VISIBLE);
                viewHolder.marked.setText("Delivered");
                viewHolder.marked.setBackgroundColor(context.getResources().getColor(R.color.green));

            }else if (todayOrderModel.getSub_status().contains("not accepted"))
            {
                viewHolder.visible.setVisibility(View.GONE);
                viewHolder.marked.setVisibility(View.VISIBLE);
                viewHolder.marked.setText("Not Accepted");
                viewHolder.marked.setBackgroundColor(context.getResources().getColor(R.color.themeblue));

            }
            else {
                // Pending rows show the visible group and hide the marked button.
                viewHolder.visible.setVisibility(View.VISIBLE);
                viewHolder.marked.setVisibility(View.GONE);
            }

            // A recycled holder shows this row's own tick and not-accepted mark.
            viewHolder.select_unselect.setChecked(ticked_ids.contains(todayOrderModel.getSubs_id()));
            int mark = not_accepted_ids.contains(todayOrderModel.getSubs_id()) ? R.color.red : R.color.white;
            viewHolder.l1_hideshow.setBackgroundColor(context.getResources().getColor(mark));
            // subid and not_subid are overwritten on every bind, so they hold the id of the last
            // row bound, whichever row the driver touched.
            if (viewHolder.select_unselect.isChecked())
            {
                subid = todayOrderModel.getSubs_id();

            }else {
                not_subid =todayOrderModel.getSubs_id();
            }

            // A CheckBox toggles before its click listener runs, so isChecked below already gives
            // the new state.
            viewHolder.select_unselect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select_product="true";

                    if (viewHolder.select_unselect.isChecked())
                    {

                        subid = todayOrderModel.getSubs_id();
                        ticked_ids.add(subid);
                    }else {
                        ticked_ids.remove(todayOrderModel.getSubs_id());
                    }

                }
            });
            // The marked button shows only on completed or not-accepted rows; while select_product
            // is "false" a tap tints the row light, otherwise it resets the flag to "false" and
            // whitens the row, so the delivered button refuses until another checkbox click.
            viewHolder.marked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (select_product.contains("false"))
                    {

                        viewHolder.l1_hideshow.setBackgroundColor(context.getResources().getColor(R.color.light));
                    }else {
                        select_product="false";
                        viewHolder.l1_hideshow.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                }
            });

            viewHolder.not_accepted.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    not_subid = todayOrderModel.getSubs_id();
                    // not_accepted_ids holds the rows marked not accepted, so each row toggles on
                    // its own.
                    if (!not_accepted_ids.remove(not_subid))
                    {
                        not_accepted_ids.add(not_subid);
                        not_select="true";
                        not_subid =todayOrderModel.getSubs_id();
                        // The not-accepted id leaves ticked_ids, the list the delivered button
                        // sends to marked(); the button reports it as not accepted.
                        ticked_ids.remove(not_subid);
                        // setChecked does not fire the checkbox's OnClickListener, which is why
                        // ticked_ids is edited directly above.
                        viewHolder.select_unselect.setChecked(false);
                        viewHolder.l1_hideshow.setBackgroundColor(context.getResources().getColor(R.color.red));
                    }else {
                        not_select="false";
                        viewHolder.l1_hideshow.setBackgroundColor(context.getResources().getColor(R.color.white));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the list shared with the fragment.
            return nextday_order_models.size();
        }

        /**
         * Looks up each row view once per holder, so binding only sets values.
         */
        public class holder extends RecyclerView.ViewHolder {
            TextView name,order_type,phone,incentive,delivery_date,order_id,orderi1;
            TextView address;
            TextView product_name,unit,order_qty,qty,price;
            ImageView product_image;
            LinearLayout visible;
            CheckBox select_unselect;
            Button marked,not_accepted;
            LinearLayout l1_hideshow;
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
                name = itemView.findViewById(R.id.cust_name);
                phone = itemView.findViewById(R.id.cust_phone);
                // The visible group is shown only for pending rows.
                visible = itemView.findViewById(R.id.visible);
                address = itemView.findViewById(R.id.address);
                incentive = itemView.findViewById(R.id.icentive);
                delivery_date = itemView.findViewById(R.id.date);
                marked = itemView.findViewById(R.id.marked);
                not_accepted = itemView.findViewById(R.id.not_accept);
                // This layout's background carries the row colours: red for not accepted, light or
                // white after a marked tap.
                l1_hideshow= itemView.findViewById(R.id.l1);
                orderi1= itemView.findViewById(R.id.orderi1);
            }
        }
    }

}
