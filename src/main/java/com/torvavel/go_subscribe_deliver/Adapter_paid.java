/*
 * Shows paid_model records as rows with only the user name and phone, using the total-collection
 * row layout. Rows are created in onCreateViewHolder, their two text views are found once in
 * holder, and each row is filled by position in onBindViewHolder from the list given to the
 * constructor.
 */
package com.torvavel.go_subscribe_deliver;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvavel.go_subscribe_deliver.Model_clasess.paid_model;

import java.util.List;

public class Adapter_paid extends RecyclerView.Adapter<Adapter_paid.holder> {
    Context context;
    List<paid_model> paid_models;

    /**
     * Stores the caller's list itself, so the row count follows that list; both fragments build
     * this adapter on the list they fill.
     */
    public Adapter_paid(List<paid_model> paid){
        this.paid_models=paid;
    }
    @NonNull
    @Override
    public Adapter_paid.holder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listiem_totalcollection,parent,false);
        context=parent.getContext();
        return new Adapter_paid.holder(view);
    }
    @Override
    public void onBindViewHolder(@NonNull Adapter_paid.holder holder, int i) {
        // Only name and phone are shown; the request and user ids stay in the list for the
        // fragments' tap handlers.
        paid_model st= paid_models.get(i);

        holder.userName.setText(st.getUser_name());
        holder.userphone.setText(st.getUser_phone());

    }

    @Override
    public int getItemCount() {
        return paid_models.size();
    }

    public class holder extends RecyclerView.ViewHolder{
        TextView userphone,userName;
        public holder(@NonNull View itemView) {
            super(itemView);
            userphone=itemView.findViewById(R.id.user_phone);
            userName=itemView.findViewById(R.id.user_name);
        }
    }
}
