/*
 * Shows the logged-in delivery person's name above two child lists, Paid_Fragment and
 * Unpaid_Fragment, each placed in its own container of the profile layout.
 */
package com.torvavel.go_subscribe_deliver.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvavel.go_subscribe_deliver.R;
import com.torvavel.go_subscribe_deliver.utils.Session_management;

/**
 * The delivery person's name, with the paid and the unpaid collections one under the other.
 */
public class My_Profile extends Fragment {
    TextView name;
    Session_management session_management;

    public My_Profile() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        name = view.findViewById(R.id.profile_name);
        session_management = new Session_management(getContext());
        name.setText(session_management.getUserDetails().get("username"));
        // Only on a fresh creation: after recreation the child fragment manager restores both
        // children itself, and replacing them again would throw away the restored children and
        // their state.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.paid_container, new Paid_Fragment())
                    .replace(R.id.unpaid_container, new Unpaid_Fragment())
                    .commit();
        }
        return view;
    }
}
