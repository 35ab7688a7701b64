/*
 * A settings screen with cache size display and clearing, four preference switches, a
 * layout-direction dialog, a rating dialog, the agreement, the about page and logout. Each switch
 * writes its key to sharedPreferencesHelper and posts an EventMessage with setting_code plus a
 * string naming the change, and listeners elsewhere react by that string. Logout posts to the
 * server. On success it clears the stored user data, access token and static clone data, returns a
 * "logout" flag as the fragment result and pops. getChangeLang mirrors the reading direction onto
 * the settings list and its arrow icons.
 */
package com.cyredor.vellavio.ui.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.dialog.LayoutDirectionDialog;
import com.cyredor.vellavio.dialog.RatingDialog;
import com.cyredor.vellavio.dialog.VoiceCloneDialog;
import com.cyredor.vellavio.ui.AboutUseFragment;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.utils.CacheUtils;
import com.cyredor.vellavio.utils.GeneralUtils;

import com.cyredor.vellavio.event.EventMessage;

import app.network.XutilsHttpClient;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

import org.greenrobot.eventbus.EventBus;

import com.cyredor.vellavio.language.LocaleUtils;

public class SettingFragment extends BaseFragment{
    @ViewInject(R.id.tv_cache)
    TextView cacheTv;

    @ViewInject(R.id.showPinyinSwitch)
    @SuppressLint({"NonConstantResourceId", "UseSwitchCompatOrMaterialCode"})
    Switch showPinyinSwitch;

    @ViewInject(R.id.switchOk)
    Switch switchOk;
    @ViewInject(R.id.studySwitch)
    Switch studySwitch;
    @ViewInject(R.id.writeSwitch)
    Switch writeSwitch;
    /**
     * Every EventMessage posted from this screen uses this code. Receivers tell the events apart
     * by the string payload: "clearCache", "changeFont", "showPinyin", "showOk", "showStudyFloat"
     * and "showWriteFloatFloat".
     */
    public static final int setting_code = 35;
    @ViewInject(R.id.itemSettingLyt)
    LinearLayout itemSettingLyt;

    /**
     * xUtils routes clicks on the six listed ids here. Ids not listed in the annotation never
     * reach this switch.
     */
    @Event({R.id.rl_cleaning, R.id.mine_comply,R.id.tv_tab_right_text, R.id.rl_about_us, R.id.exitIv,R.id.rl_language})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.rl_about_us:
                startIntent(AboutUseFragment.newInstance());
                break;
            case R.id.rl_language:
                // The dialog starts from the current direction. Confirm calls the base
                // onStartMiniProgramService and then dismisses through view.post, so the dismissal
                // runs after the current click has been handled. Cancel dismisses at once.
                LayoutDirectionDialog layoutDialog = new LayoutDirectionDialog(_mActivity);
                layoutDialog.setRightToLeft(LocaleUtils.isRtl());
                layoutDialog.showDialog();
                layoutDialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onStartMiniProgramService();
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                layoutDialog.dismiss();
                            }
                        });
                    }
                });
                layoutDialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        layoutDialog.dismiss();
                    }
                });
                break;
            case R.id.rl_cleaning:
                // The cache is cleared only when its size is not "0.0M". The "clearCache" event
                // below is posted either way.
                if (isCaChe()) {
                    CacheUtils.clearCache(_mActivity);
                    CacheManager.get(_mActivity).clear();
                    showToast(getString(R.string.temporarily_remove));
                    cacheTv.setText("0.0M");
                }
                EventBus.getDefault().post(new EventMessage<>(setting_code, "clearCache"));
                break;
            case R.id.mine_comply:
                showAgreement();
                break;
            default:
                break;
            case R.id.tv_tab_right_text:
                // Closing the rating dialog, however it is closed, posts "changeFont".
                Dialog dialog = new RatingDialog(getContext());
                dialog.show();
                dialog.setOnDismissListener(dialog1 -> {
                    EventBus.getDefault().post(new EventMessage<>(setting_code, "changeFont"));
                });
                break;
            case R.id.exitIv:
                // Shows loading before posting. onNoNetwork and onFinish hide it, and onHttpError
                // only toasts when still attached.
                showLoadingDialog();
                XutilsHttpClient.getInstance().post("https://account.example/api/login/logout", null, new XutilsHttpClient.RequestCallback() {
                    @Override
                    public void onNoNetwork() {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onHttpError(HttpException ex) {
                        if (isAdded() && !isDetached()) {
                            showToast(getResources().getString(R.string.msg_err_api));
                        }
                    }

                    @Override
                    public void onSuccess2(String result) {
                        if (isAdded() && !isDetached()) {
                            // On a success code the stored "userData" and the token are wiped
                            // before the result bundle is set. setFragmentResult comes before
                            // pop() so the previous fragment receives "logout" = true. A failure
                            // code leaves the session untouched and toasts.
                            if (GeneralUtils.isSuccessCode(result)) {
                                sharedPreferencesHelper.remove("userData");
                                AppConstants.accessToken = "";
                                if (VoiceCloneDialog.cloneData!=null){
                                    VoiceCloneDialog.cloneData = null;
                                }
                                showToast(getResources().getString(R.string.content));
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("logout", true);
                                setFragmentResult(-1, bundle);
                                pop();
                            } else {
                                showToast(getResources().getString(R.string.msg_err_api));
                            }
                        }
                    }

                    @Override
                    public void onFinish() {
                        hideLoadingDialog();
                    }
                });
                break;
        }
    }

    /**
     * Returns true when the formatted cache size differs from the exact string "0.0M". If reading
     * the size throws, it also returns true, so clearing is still attempted.
     */
    private boolean isCaChe() {
        boolean is = true;
        try {
            is = !CacheUtils.getCacheSize(_mActivity).contentEquals("0.0M");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return is;
    }

    public static SettingFragment newInstance() {

        Bundle args = new Bundle();

        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        if (LocaleUtils.isRtl()){
            itemSettingLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }else {
            itemSettingLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        // Walks only the direct RelativeLayout children and their direct children. Views tagged
        // "rightIv" get rotation 0 in right-to-left and 180 in left-to-right, so the arrow points
        // the way the row reads.
        for (int i = 0; i < itemSettingLyt.getChildCount(); i++) {
          View view =   itemSettingLyt.getChildAt(i);
          if(view instanceof RelativeLayout){
              for (int j = 0; j <((RelativeLayout)view).getChildCount(); j++) {
                  View view1 = ((RelativeLayout)view).getChildAt(j);
                  String tag = (String) view1.getTag();
                  if (tag!=null&&tag.equals("rightIv")){
                      if (LocaleUtils.isRtl()){
                          view1.setRotation(0);
                      }else {
                          view1.setRotation(180);
                      }
                  }
              }
          }

        }
    }

    @Override
    public void initView() {

        setTitle("skin:settings:text");
        try {
            // Shows the formatted cache size, or "0.0M" when isCaChe() reports none. A failure
            // while reading the size is logged and leaves the text unchanged.
            if (isCaChe()) {
                cacheTv.setText(CacheUtils.getCacheSize(_mActivity));
            } else {
                cacheTv.setText("0.0M");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Each switch is set from its stored value before its listener is attached, so the initial
        // setChecked neither rewrites the preference nor posts an event. The defaults are:
        // showPinyin true, home_ok false, showStudyFloat true and showWriteFloatFloat true. The
        // (boolean) cast expects each stored value to be a Boolean.
        boolean stars = (boolean) sharedPreferencesHelper.get("showPinyin", true);
        showPinyinSwitch.setChecked(stars);
        showPinyinSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            sharedPreferencesHelper.put("showPinyin", isChecked);
            EventBus.getDefault().post(new EventMessage<>(setting_code, "showPinyin"));
        });
        boolean ok = (boolean) sharedPreferencesHelper.get("home_ok", false);
        switchOk.setChecked(ok);
        switchOk.setOnCheckedChangeListener((buttonView, isChecked) -> {
            sharedPreferencesHelper.put("home_ok", isChecked);
            EventBus.getDefault().post(new EventMessage<>(setting_code, "showOk"));
        });
        boolean studyFloat = (boolean) sharedPreferencesHelper.get("showStudyFloat", true);
        studySwitch.setChecked(studyFloat);
        studySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            sharedPreferencesHelper.put("showStudyFloat", isChecked);
            EventBus.getDefault().post(new EventMessage<>(setting_code, "showStudyFloat"));
        });
        boolean writeFloat = (boolean) sharedPreferencesHelper.get("showWriteFloatFloat", true);
        writeSwitch.setChecked(writeFloat);
        writeSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            sharedPreferencesHelper.put("showWriteFloatFloat", isChecked);
            EventBus.getDefault().post(new EventMessage<>(setting_code, "showWriteFloatFloat"));
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_setting;
    }

    /**
     * Regaining a network connection does nothing on this screen.
     */
    @Override
    public void onNetConnected(NetworkState networkState) {

    }
}
