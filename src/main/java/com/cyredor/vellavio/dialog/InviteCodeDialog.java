/*
 * Collects an invite code, prefilling the field from the stored user data or from an earlier
 * entry. Confirming saves the trimmed text under the "invite_code" preference and then runs the
 * optional ConfirmCallback, while an empty entry only shows a message. inflateBinding supplies the
 * binding, setupViews wires the listeners, and getSavedInviteCode links the two preference
 * sources.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;

import app.databinding.EditTextLayoutBinding;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.bean.UserData;
import com.cyredor.vellavio.utils.ExtKt;
import com.cyredor.vellavio.utils.PrefsManager;

import app.network.GsonUtils;
import com.cyredor.vellavio.utils.KeyboardUtils;

public class InviteCodeDialog extends BaseBindingDialog<EditTextLayoutBinding> {

    private ConfirmCallback callback;

    public InviteCodeDialog(@NonNull Context context) {
        super(context);
    }

    private void onPasteClicked(View view) {
        KeyboardUtils.hideKeyboard(binding.edtInput);
    }

    /**
     * Whitespace-only input counts as empty. Nothing here dismisses the dialog, so closing it
     * after a valid entry is up to the callback.
     */
    private void onConfirmClicked(View view) {
        if (!binding.edtInput.getText().toString().trim().isEmpty()){
            PrefsManager.getInstance(getContext()).put("invite_code", binding.edtInput.getText().toString().trim());
            if (callback != null) {
                callback.call();
            }
        }else {
            ExtKt.showMessage(getContext(), getLocalString(R.string.invite_code));
        }
    }


    @Override
    public void setupViews() {
        setCanceledOnTouchOutside(true);
        binding.edtInput.requestFocus();
        // Length is measured on the raw text, spaces included. The keyboard is hidden once it
        // reaches six characters, and again on each later change at that length; input is never
        // limited.
        binding.edtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A full code has been typed
                if (s.toString().length() >= 6) {
                    KeyboardUtils.hideKeyboard(binding.edtInput);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        binding.rlTitle.setOnClickListener(this::onPasteClicked);

        binding.txtTitle.setOnClickListener(this::onConfirmClicked);

        // Each getSavedInviteCode call re-reads and re-parses the preferences. setSelection puts
        // the cursor after the prefilled code, so typing continues at its end.
        if (getSavedInviteCode() != null) {
            binding.edtInput.setText(getSavedInviteCode());
            binding.edtInput.setSelection(getSavedInviteCode().length());
        }
    }

    /**
     * A code inside the saved "userData" JSON wins over the separate "invite_code" value. The null
     * checks cover an unparsed record and each missing level; for example, userData with no
     * getData() falls through to the preference. Both values are cast to String, so they must have
     * been stored as strings.
     */
    public String getSavedInviteCode() {
        String savedUserdata = (String) PrefsManager.getInstance(getContext()).get("userData", "");
        UserData userData = GsonUtils.getInstance().fromJson(savedUserdata, UserData.class);
        if (userData != null && userData.getData() != null && userData.getData().getUserInfo() != null && userData.getData().getUserInfo().getInvite_code() != null) {
            return userData.getData().getUserInfo().getInvite_code();
        }
        return (String) PrefsManager.getInstance(getContext()).get("invite_code", "");
    }

    @Override
    public EditTextLayoutBinding inflateBinding(LayoutInflater layoutInflater) {
        return EditTextLayoutBinding.inflate(layoutInflater);
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public interface ConfirmCallback{
        void call();
    }
}
