package com.torvavel.go_subscribe_deliver;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.torvavel.go_subscribe_deliver.Fragments.Next_Day_Orders;
import com.torvavel.go_subscribe_deliver.Fragments.Today_Orders_Fragment;

/**
 * All of the delivery person's customers, today's above the next day's, in one container_12; a tap
 * opens a customer's orders as on the main screen.
 */
public class All_Orders extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_orders);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_12, new Today_Orders_Fragment())
                    .add(R.id.container_12, new Next_Day_Orders())
                    .commit();
        }
    }
}
