/*
 * Reads a phone number and asks OpenLogin to send it a code. On success it opens
 * LoginMobileConfirmActivity; on failure it shows the returned message. onResume closes this
 * screen once OpenLogin has a user, so a finished login does not land back here.
 */
package com.cyredor.vellavio.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cyredor.util.MessageDisplay;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.open.OpenLogin;

/** LoginMobileActivity's page: the phone number; the server sends it a code, then the code page opens. */
public class LoginMobileFragment extends Fragment {
    private EditText phoneEdit;
    private Button sendBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.old_login_mobile_fragment, container, false);
        phoneEdit = (EditText) v.findViewById(R.id.login_phone_edit);
        sendBtn = (Button) v.findViewById(R.id.login_send_code_btn);
        phoneEdit.setHint(R.string.please_enter_your_cell_phone_number);
        sendBtn.setText(R.string.getVerificationCode);
        sendBtn.setOnClickListener(b -> sendCode());
        return v;
    }

    private void sendCode() {
        String phone = phoneEdit.getText().toString().trim();
        // Only the length is checked, after trimming. Exactly 11 characters passes; 10 or 12 shows
        // the prompt and sends nothing.
        if (phone.length() != 11) {
            ((MessageDisplay) getActivity()).showShortMessage(getString(R.string.please_enter_the_correct_phone_number));
            return;
        }
        // Kept disabled until the reply, so a second tap cannot request another code.
        sendBtn.setEnabled(false);
        OpenLogin.get(getActivity()).sendCode(phone, (success, message) -> {
            // The reply can arrive after the fragment has left its activity, when getActivity
            // would be null; it is then ignored.
            if (!isAdded()) return;
            sendBtn.setEnabled(true);
            if (success) {
                startActivity(new Intent(getActivity(), LoginMobileConfirmActivity.class));
            } else {
                ((MessageDisplay) getActivity()).showShortMessage(message);
            }
        });
    }

    /** Back from the code page signed in: the phone page closes too, as LoginActivity does. */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first. A user already signed in when the screen
        // opens closes it at once.
        if (OpenLogin.get(getActivity()).getUser() != null) {
            getActivity().finish();
        }
    }
}
