/*
 * Binds a list of paid_model records into rows of the cash-collection list layout, one row per
 * list entry. onCreateViewHolder inflates a row, and the holder looks up its seven text views
 * once. onBindViewHolder then copies the record at the given position into those views. The
 * adapter reads the caller's list directly, so rows reflect that list's contents at bind time.
 */
package com.torvavel.go_subscribe_deliver;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.go_subscribe_deliver.Model_clasess.paid_model;

import java.util.List;

public class Adapter_Cash extends RecyclerView.Adapter<Adapter_Cash.holder> {
    /**
     * Set from the parent view each time a row is created; nothing else in this class reads it.
     */
    Context context;
    /**
     * The list passed to the constructor; getItemCount and onBindViewHolder both read it.
     */
    List<paid_model> paid_models;

    public Adapter_Cash(List<paid_model> paid){
        this.paid_models=paid;
    }
    @NonNull
    @Override
    public Adapter_Cash.holder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while the
        // parent's layout params still apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lisstitem_cashcollection,parent,false);
        context=parent.getContext();
        return new Adapter_Cash.holder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull Adapter_Cash.holder holder, int i) {
        // Position i runs from 0 to getItemCount() minus one, so it indexes this same list
        // directly.
        paid_model st= paid_models.get(i);

        holder.userName.setText(st.getUser_name());
        holder.userphone.setText(st.getUser_phone());
        holder.useremail.setText(st.getUser_email());
        holder.useraddress.setText(st.getAddress());
        holder.userstatus.setText(st.getStatus());
        holder.date.setText(st.getDate_of_collection());
        holder.amount.setText(st.getAmount());
    }


    @Override
    public int getItemCount() {
        return paid_models.size();
    }

    public class holder extends RecyclerView.ViewHolder{
        /**
         * Looked up once per holder so that rebinding a recycled row needs no view searches.
         */
        TextView userphone,userName,amount,date,useremail,useraddress,userstatus;
        ImageView userimage;
        public holder(@NonNull View itemView) {
            super(itemView);
            userphone=itemView.findViewById(R.id.userphone);
            userName=itemView.findViewById(R.id.username);
            useremail=itemView.findViewById(R.id.useremail);
            useraddress=itemView.findViewById(R.id.Address);
            userstatus=itemView.findViewById(R.id.status1);
            date=itemView.findViewById(R.id.Date);
            amount=itemView.findViewById(R.id.amount);

        }
    }
}
