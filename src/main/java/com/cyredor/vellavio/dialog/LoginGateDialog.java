/*
 * Gate shown before login: the cancel button dismisses it. The first tap on continue opens an
 * AgreementDialog. Accepting the agreement there sets confirmed and notifies the ConfirmListener.
 * Later continue taps on the same instance skip the agreement and notify directly.
 */
package com.cyredor.vellavio.dialog;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.cyredor.vellavio.R;

public class LoginGateDialog extends BaseDialog2 {
    private final Context context;
    private ConfirmListener listener;
    /**
     * False until the agreement is accepted in this instance; it is not saved anywhere, so a new
     * instance asks again.
     */
    private boolean confirmed;

    public LoginGateDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int setLayout() {
        return R.layout.login_gate_dialog;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void initView() {
        findViewById(R.id.btn_level_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        findViewById(R.id.btn_bought_continue).setOnClickListener(v -> {
            if (!confirmed) {
                AgreementDialog agreementDialog = new AgreementDialog(context, AgreementDialog.AgreementType.LOGIN);
                agreementDialog.show();
                // show runs onCreate first, so the agreement's views exist when they are looked up
                // here. This button only closes the agreement without confirming, so the next
                // continue tap shows it again.
                agreementDialog.findViewById(R.id.img_read_it).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        agreementDialog.dismiss();
                    }
                });
                agreementDialog.findViewById(R.id.btn_work_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before notifying, so a repeat tap takes the direct path.
                        confirmed = true;
                        if (listener != null) {
                            listener.onConfirmed();
                        }
                        agreementDialog.dismiss();
                    }
                });
            } else {
                if (listener != null) {
                    listener.onConfirmed();
                }
            }
        });
        setCancelable(false);
        setCanceledOnTouchOutside(true);
    }

    public interface ConfirmListener {
        void onConfirmed();
    }
}
