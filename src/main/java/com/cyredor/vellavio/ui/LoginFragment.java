/*
 * Offers sign-in by phone only: its single button opens LoginMobileActivity, where the code is
 * requested.
 */
package com.cyredor.vellavio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.cyredor.vellavio.R;

/** LoginActivity's page: sign-in by phone number (SMS code). */
public class LoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.old_login_fragment, container, false);
        Button mobile = (Button) v.findViewById(R.id.login_mobile_btn);
        mobile.setText(R.string.phone);
        // The fragment only starts the phone screen; no result comes back to it.
        mobile.setOnClickListener(b -> startActivity(new Intent(getActivity(), LoginMobileActivity.class)));
        return v;
    }
}
