/*
 * Shows the app's about screen: the version name, a dial action for a phone number, and links
 * opened either in the device browser or through the inherited in-app web view. Clicks from six
 * views are routed through one annotated handler. The layout direction of the phone row follows
 * the current language direction.
 */
package com.cyredor.vellavio.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;

import com.cyredor.vellavio.language.LocaleUtils;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

public class AboutUseFragment extends BaseFragment {

    @ViewInject(R.id.version_tv)
    private UIText versionTv;

    @ViewInject(R.id.number_tv)
    LinearLayout numberTv;

    @Event({R.id.menu,R.id.xieyi_tv,R.id.number_tv,R.id.record_filing_tv,R.id.record_136_tv,R.id.record_tv})
    private void click(View view){
        switch (view.getId()){
            case R.id.menu:
                pop();
                break;
            case R.id.xieyi_tv:
                toIntentWebView("https://portal.example/service.html");
                break;
            case R.id.number_tv:
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed.
                Intent toIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-5550100"));
                startActivity(toIntent);
                break;
            case R.id.record_filing_tv:
                // Filing records open in the external browser via toIntentWeb, while the agreement
                // and privacy pages use toIntentWebView from the base class.
                toIntentWeb("http://beian.miit.gov.cn/");
                break;
            case R.id.record_136_tv:
                toIntentWeb("http://www.beian.gov.cn/portal/registerSystemInfo?recordcode=12345678901234");
                break;
            case R.id.record_tv:
                toIntentWebView("https://portal.example/privacy.html");
                break;
        }
    }

    public static AboutUseFragment newInstance() {
        Bundle args = new Bundle();
        AboutUseFragment fragment = new AboutUseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.about_us;
    }

    private void toIntentWeb(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
        startActivity(intent);
    }

    @Override
    public void onNetConnected(NetworkState type) {

    }

    @Override
    public void onNetDisconnected() {

    }

    /**
     * Sets the phone row's direction from the current language after the base class has handled
     * the change, so its children are laid out in reading order.
     */
    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (LocaleUtils.isLtrLanguage()){
            numberTv.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }else {
            numberTv.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    @Override
    public void initView() {
        try {
            // Reading the version name can throw; on failure the text view keeps its layout text
            // and only the trace is printed.
            versionTv.setText(GeneralUtils.getAppVersionName(_mActivity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hiding restores the normal status bar and showing makes it transparent, so this page's
     * transparent bar does not carry over to other screens.
     */
    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        _mActivity.initStatusBar();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        _mActivity.initTransparentStatusBar();
    }
}
