package com.torvavel.go_subscribe_deliver.Fragments;

import android.support.v4.app.Fragment;

import com.torvavel.go_subscribe_deliver.utils.BaseURL;

/**
 * Lists the customers who have orders the next day; a tap opens see_all_nextorder for one of them.
 */
public class Next_Day_Orders extends Today_Orders_Fragment {
    @Override
    String ordersUrl() {
        return BaseURL.dboynextday_orders;
    }

    @Override
    Fragment customerOrders() {
        return new see_all_nextorder();
    }
}
