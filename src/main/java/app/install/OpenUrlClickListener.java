package app.install;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class OpenUrlClickListener implements View.OnClickListener {
    final LinkInfo urlProvider;
    final Context context;
    final Dialog dialog;

    OpenUrlClickListener(LinkInfo info, Context context, Dialog dialog) {
        this.urlProvider = info;
        this.context = context;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.urlProvider.getUrl()));
            intent.addFlags(268435456);
            this.context.startActivity(intent);
        } catch (Exception e) {
        }
        this.dialog.dismiss();
    }
}
