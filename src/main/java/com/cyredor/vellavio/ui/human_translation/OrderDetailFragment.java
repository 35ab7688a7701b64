/*
 * Shows the source text and the translation of one order, fetched by transaction id. newInstance
 * stores the id in the arguments, and initView reads it back, shows the loading dialog and makes
 * both text views scrollable. onEnterAnimationEnd then calls initData, which sends the request, so
 * the id is already set when the URL is built. A response with code 0 fills both views, and
 * onFinish hides the loading dialog. getChangeLang rebuilds the text-selection helper on the
 * translation view.
 */
package com.cyredor.vellavio.ui.human_translation;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;

import app.network.XutilsHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.view.selection.SelectableTextHelper;
import com.cyredor.vellavio.view.selection.SelectionCallback;
import com.cyredor.vellavio.receiver.NetworkState;

public class OrderDetailFragment extends BaseFragment {
    @ViewInject(R.id.original_tv)
    UIText originalTv;
    @ViewInject(R.id.transition_tv)
    UIText transitionTv;
    /**
     * Empty until initView copies the argument, and request appends it to the query string as it
     * stands.
     */
    private String transaction_id = "";

    @Event(value = {R.id.original_copy_tv, R.id.transition_copy_tv})
    private void click(View view) {
        // Each copy button copies whatever its view shows at click time, including any text shown
        // before the response arrives.
        if (view.getId() == R.id.original_copy_tv) {
            GeneralUtils.copyToClipboard(_mActivity, originalTv.getText().toString());
        } else {
            GeneralUtils.copyToClipboard(_mActivity, transitionTv.getText().toString());
        }
    }

    /**
     * Only the id travels through the arguments Bundle, so the framework can restore it when it
     * recreates the fragment.
     */
    public static OrderDetailFragment newInstance(String transaction_id) {
        Bundle args = new Bundle();
        args.putString("transaction_id", transaction_id);
        OrderDetailFragment fragment = new OrderDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_order_detail;
    }

    private void request() {
        String url = "https://api.orders.example/api/v1/order/read_translation?transaction_id=" + transaction_id;
        XutilsHttpClient.getInstance().sendRequest(url, null, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                // The response can arrive after the fragment has left its activity, and returning
                // here keeps the callback from touching views that are no longer shown.
                if (!isAdded() || isDetached()) return;
                try {
                    JSONObject object = new JSONObject(result);
                    // Only code 0 updates the views. Any other code, or a JSON error that is only
                    // logged, leaves the current text in place.
                    if (object.getInt("code") == 0) {
                        JSONObject data = object.getJSONObject("data");
                        originalTv.setText(data.getString("content_text"));
                        transitionTv.setText(data.getString("translation"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // No message is shown for this failure or an HTTP error, and the views keep their
            // current text.
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onHttpError(HttpException ex) {

            }

            @Override
            public void onFinish() {
                hideLoadingDialog();
            }
        });
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        // The old helper is destroyed before a new one is built, so two helpers are never attached
        // to the same view at once.
        if (mSelectableTextHelper != null) {
            mSelectableTextHelper.destroy();
            mSelectableTextHelper = null;
        }
        // transitionTv is null until the views are injected, so a helper is built only once the
        // view exists.
        if (transitionTv != null) {
            mSelectableTextHelper = new SelectableTextHelper.Builder(transitionTv)
                    .setSelectedColor(getResources().getColor(R.color.my_blue_color))
                    .setCursorHandleSizeInDp(26.0F)
                    .setCursorHandleColor(getResources().getColor(R.color.bg_blue))
                    .build();
        }
    }

    @Override
    public void initData() {
        super.initData();
        request();
    }

    /**
     * Created only in getChangeLang. initView attaches its selection listener only if the helper
     * already exists by then.
     */
    private SelectableTextHelper mSelectableTextHelper;

    @Override
    public void initView() {
        setTitle("skin:detail:text");
        showLoadingDialog();
        if (getArguments() != null) {
            transaction_id = getArguments().getString("transaction_id");
        }
        originalTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        transitionTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        if (mSelectableTextHelper != null) {
            mSelectableTextHelper.setSelectionListener(new SelectionCallback() {
                @Override
                public void onTextSelected(CharSequence content) {

                }
            });
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // The request starts only after the enter transition has finished, not when the view is
        // first built.
        initData();
    }

    @Override
    public void onNetConnected(NetworkState state) {
    }

}
