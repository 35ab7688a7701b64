/*
 * Shows the phone number that OpenLogin holds, reads the typed code and hands it to the hosting
 * activity. That activity must implement both LoginHost and MessageDisplay, because confirm casts
 * to each. The confirm button stays disabled from the hand-off until the host reports back.
 */
package com.cyredor.vellavio.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyredor.util.MessageDisplay;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.open.OpenLogin;

/** LoginMobileConfirmActivity's page: the code the phone received; the host signs in with it. */
public class LoginMobileConfirmFragment extends Fragment {
    private EditText codeEdit;
    private Button confirmBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.old_login_mobile_confirm_fragment, container, false);
        TextView phoneText = (TextView) v.findViewById(R.id.login_confirm_phone);
        codeEdit = (EditText) v.findViewById(R.id.login_code_edit);
        confirmBtn = (Button) v.findViewById(R.id.login_confirm_btn);
        phoneText.setText(OpenLogin.get(getActivity()).getPhone());
        codeEdit.setHint(R.string.please_enter_a_verification_code);
        confirmBtn.setText(R.string.login);
        confirmBtn.setOnClickListener(b -> confirm());
        return v;
    }

    private void confirm() {
        String code = codeEdit.getText().toString().trim();
        // Blank or all-space input is rejected with a prompt before any login starts.
        if (code.isEmpty()) {
            ((MessageDisplay) getActivity()).showShortMessage(getString(R.string.please_enter_a_verification_code));
            return;
        }
        // Disabled to stop a second login while one runs. The callback re-enables it whether or
        // not the login succeeded, so the user can retry.
        confirmBtn.setEnabled(false);
        ((LoginHost) getActivity()).startLogin(OpenLogin.TYPE_MOBILE, code, success -> confirmBtn.setEnabled(true));
    }
}
