/*
 * Landing page of the sound tab, showing one of three card states from the server's clone check:
 * finished, in progress, or not cloned. getIsClone maps the reply to cloneType and updateClone
 * renders it. The clone card starts SoundCloneFragment for result through the parent fragment,
 * first asking once for agreement. The sing card opens CloneMusicDialog only when cloning is
 * finished, and the speech card opens SpeechSynthesisFragment. When the clone screen returns
 * RESULT_OK with request code clone_success, the state is fetched again.
 */
package com.cyredor.vellavio.ui.learning.sound_cloning;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.dialog.AudioServiceDialog;
import com.cyredor.vellavio.dialog.CloneMusicDialog;
import app.network.XutilsHttpClient;
import com.cyredor.vellavio.ui.learning.music_clone.SpeechSynthesisFragment;
import com.cyredor.vellavio.receiver.NetworkType;
import com.cyredor.vellavio.utils.AppUtils;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.utils.ThreadUtils;
import com.cyredor.vellavio.view.UIText;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class SoundPageFragment extends BaseFragment {

    @ViewInject(R.id.cloningLyt)
    FrameLayout cloningLyt;
    @ViewInject(R.id.singLyt)
    FrameLayout singLyt;
    @ViewInject(R.id.cloneTv)
    UIText cloneTv;
    @ViewInject(R.id.cloneDesTv)
    UIText cloneDesTv;
    @ViewInject(R.id.alphaBgTv)
    UIText alphaBgTv;
    /**
     * Request code matched in onFragmentResult.
     */
    private final int clone_success = 208;
    /**
     * Starts at 0, the same value as a finished clone, and keeps it until getIsClone gets an
     * answer.
     */
    private int cloneType;// 0 : clone ,1 : cloning ,2: no clone
    private boolean music_agreement;

    public static SoundPageFragment newInstance() {

        Bundle args = new Bundle();

        SoundPageFragment fragment = new SoundPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_sound_page;
    }


    @Override
    public void onNetConnected(NetworkType networkType) {

    }

    @Override
    public void initData() {

    }

    @Event(value = {R.id.cloningLyt, R.id.singLyt, R.id.speechLyt}, type = View.OnClickListener.class)
    private void click(View v) {
        switch (v.getId()) {
            case R.id.cloningLyt: {
                createAgreement();
                break;
            }
            case R.id.singLyt: {
                // A finished clone opens the music dialog, which shows the loading view for as
                // long as its delete runs.
                if (cloneType == 0) {
                    new CloneMusicDialog(_mActivity, new CloneMusicDialog.DeleteListener() {
                        @Override
                        public void onDeleteStart() {
                            showSoundLoading();
                        }

                        @Override
                        public void onDeleteFinish() {
                            dismissSoundLoading();
                        }
                    }).show();
                } else if (cloneType == 1) {
                    showToast(getResources().getString(R.string.cloning));
                } else {
                    showToast(getResources().getString(R.string.preclone_sound));
                    // A not-cloned user is sent to the clone card after 500 ms. That click runs
                    // createAgreement with cloneType 2.
                    v.postDelayed(() -> performCloningClick(), 500l);
                }
                break;
            }
            case R.id.speechLyt: {
                if (!ClickUtils.isFastClick()) {
                    // The speech screen is started through the parent fragment, and nothing
                    // happens if there is no parent.
                    SupportFragment parentFragment = ((SupportFragment) getParentFragment());
                    if (parentFragment != null) {
                        parentFragment.start(SpeechSynthesisFragment.newInstance());
                    }
                }
                break;
            }
        }
    }

    private void createAgreement() {
        // After cloning has finished, a tap on the clone card waits 500 ms and then clicks the
        // sing card, which opens the music dialog. The two cards never trigger each other in a
        // loop, because each cloneType leads to only one hand-off.
        if (cloneType == 0) {
            showToast(getResources().getString(R.string.clone_finish));
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    singLyt.performClick();
                }
            },500L);
        } else if (cloneType == 1) {
            showToast(getResources().getString(R.string.cloning));
        } else {
            // Read again on every tap. Once the user has agreed, later taps skip the dialog.
            music_agreement = (boolean) sharedPreferencesHelper.get("music_agreement", false);
            if (!music_agreement) {
                AudioServiceDialog agreementDialog = new AudioServiceDialog(_mActivity);
                agreementDialog.show();
                CheckBox checkBox = agreementDialog.findViewById(R.id.checkbox);
                LinearLayout checkBoxLayout = agreementDialog.findViewById(R.id.checkBoxLyt);
                agreementDialog.findViewById(R.id.startTv).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkBox.isChecked()) {
                            agreementDialog.dismiss();
                            // The agreement is saved before the fast-click check, so it stays
                            // saved even if the clone screen isn't started.
                            sharedPreferencesHelper.put("music_agreement", true);
                            if (!ClickUtils.isFastClick()) {
                                // The clone screen is started from the parent, which hands its
                                // result on to onFragmentResult here with clone_success.
                                SupportFragment parentFragment = ((SupportFragment) getParentFragment());
                                if (parentFragment != null) {
                                    parentFragment.startForResult(SoundCloneFragment.newInstance(), clone_success);
                                }
                            }
                        } else {
                            // An unchecked box only shakes its row, and the dialog stays open.
                            AppUtils.shake(checkBoxLayout);
                        }
                    }
                });
            } else {
                if (!ClickUtils.isFastClick()) {
                    SupportFragment parentFragment = ((SupportFragment) getParentFragment());
                    if (parentFragment != null) {
                        parentFragment.startForResult(SoundCloneFragment.newInstance(), clone_success);
                    }
                }
            }
        }
    }


    /**
     * A 400 error means not cloned (2). A successful reply sets 0 or 1 from its finish field. No
     * network, any other error code, or unparsable JSON leave cloneType and the cards as they
     * were.
     */
    private void getIsClone() {
        XutilsHttpClient.getInstance().fetch("https://soundclone.service.example/api/speaker/is_peaker", null,
                new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onNoNetwork() {

                    }

                    @Override
                    public void onError(HttpException httpException) {
                        if (httpException.getCode() == 400) {
                            cloneType = 2;
                            updateClone();
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            Boolean finish = jsonObject.getBoolean("finish");
                            if (finish) {
                                cloneType = 0;
                            } else {
                                cloneType = 1;
                            }
                            updateClone();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }
                });
    }

    private void performCloningClick() {
        cloningLyt.performClick();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The state is fetched again only when the result is RESULT_OK and the request code is
        // clone_success.
        if (resultCode == RESULT_OK) {
            if (requestCode == clone_success) {
                getIsClone();
            }
        }
    }

    private void updateClone() {
        // Finished shows the overlay with clone_finish and hides the title and description. The
        // other two states hide the overlay and show the title and description, with the cloning
        // texts or the start-cloning texts.
        if (cloneType == 0) {
            alphaBgTv.setVisibility(View.VISIBLE);
            alphaBgTv.setText(getResources().getString(R.string.clone_finish));
            cloneTv.setVisibility(View.INVISIBLE);
            cloneDesTv.setVisibility(View.INVISIBLE);
        } else if (cloneType == 1) {
            alphaBgTv.setVisibility(View.INVISIBLE);
            cloneTv.setVisibility(View.VISIBLE);
            cloneDesTv.setVisibility(View.VISIBLE);
            cloneTv.setText(getResources().getString(R.string.cloning));
            cloneDesTv.setText(getResources().getString(R.string.clone_time));
        } else {
            alphaBgTv.setVisibility(View.INVISIBLE);
            cloneTv.setVisibility(View.VISIBLE);
            cloneDesTv.setVisibility(View.VISIBLE);
            cloneTv.setText(getResources().getString(R.string.sound_cloning));
            cloneDesTv.setText(getResources().getString(R.string.speech_effect));
        }
    }

    @Override
    public void initView() {
        // The clone state is fetched when the view is built; initData does nothing.
        getIsClone();
    }
}
