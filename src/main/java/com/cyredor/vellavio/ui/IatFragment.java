package com.cyredor.vellavio.ui;

import com.cyredor.util.AppHelper;
import com.cyredor.vellavio.data.AppConfig;
import com.cyredor.view.IatDialog;
import com.iflytek.cloud.SpeechError;

/**
 * IatActivity's voice search: the iFlytek voice input of IatDialog shown as the screen, listening
 * in the app's language; the recognised words open the portal's search page in the browser, an
 * error is shown on the screen.
 */
public class IatFragment extends IatDialog implements IatDialog.IatListener {

    public IatFragment() {
        setAccent(AppHelper.getInstance().isUyghurLanguage() ? "uyghur" : "mandarin");
        setListener(this);
    }

    @Override
    public boolean onResult(String result) {
        ((IatActivity) requireActivity()).openInBrowser(AppConfig.getInstance().getSearchUrl(result));
        return true;
    }

    @Override
    public boolean onError(SpeechError error) {
        return false;
    }
}
