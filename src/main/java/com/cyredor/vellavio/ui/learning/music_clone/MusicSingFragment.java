/*
 * Lets the user submit a song to be sung with a cloned voice. The song is either the library track
 * passed in as an argument or a pasted cloud music link. A two-tab bar stores the chosen source in
 * current_index, which both the begin-button check and requestAddMusic read to decide between
 * sending music_id or url. The active voice is taken from the shared MusicClonePage.cloneList
 * after the enter animation, and the model dialog can change it by updating speaker_id. A 200
 * reply shows a notice dialog, and closing that dialog pops this fragment.
 */
package com.cyredor.vellavio.ui.learning.music_clone;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyredor.vellavio.App;
import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.CloneModelList;
import com.cyredor.vellavio.bean.TabEntity;
import com.cyredor.vellavio.dialog.CloneModelDialog;
import com.cyredor.vellavio.dialog.LockedDialog2;
import com.cyredor.vellavio.utils.ClipboardUtils;
import com.cyredor.vellavio.utils.ImageLoader;
import com.cyredor.vellavio.utils.ImagePicker;
import com.cyredor.vellavio.view.UGTabLayout;
import com.cyredor.vellavio.view.UIEdt;
import com.cyredor.vellavio.view.UIText;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import com.cyredor.vellavio.language.LocaleUtils;

import app.network.XutilsHttpClient;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import com.cyredor.vellavio.bean.CourseItem;

import com.cyredor.vellavio.receiver.NetworkState;

public class MusicSingFragment extends BaseFragment {

    @ViewInject(R.id.toolbar)
    UGTabLayout toolbar;
    @ViewInject(R.id.music_lib_lyt)
    RelativeLayout musicLibLyt;
    @ViewInject(R.id.cloud_music_url_edit)
    UIEdt cloudMusicUrlEdit;
    @ViewInject(R.id.music_name_edit)
    UIEdt musicNameEdit;
    @ViewInject(R.id.hint_tv)
    UIText hintTv;
    @ViewInject(R.id.active_tv)
    UIText activeTv;
    @ViewInject(R.id.edit_actor_iv)
    ImageView editActorIv;
    @ViewInject(R.id.cover_tv)
    UIText coverTv;
    @ViewInject(R.id.actor_iv)
    ImageView actorIv;
    @ViewInject(R.id.name_tv)
    UIText nameTv;
    @ViewInject(R.id.left_iv)
    ImageView leftIv;
    @ViewInject(R.id.url_lyt)
    LinearLayout urlLyt;
    @ViewInject(R.id.item_lyt)
    LinearLayout itemLyt;

    /**
     * Filled once in initView from the mus_add string array; position 0 is the library panel and
     * any other position is the link panel.
     */
    private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    /**
     * 0 means the library track is sent and any other value means the pasted link; starting at 0
     * shows the library panel first.
     */
    private int current_index = 0;
    /**
     * Sent as the voice in requestAddMusic; it stays at the int default 0 until an active model is
     * found in onEnterAnimationEnd or the user picks one.
     */
    private int speaker_id;
    /**
     * Read from the arguments in initView and may be null; in that case the hint shows and the
     * library tab refuses to submit.
     */
    private CourseItem musicBean;
    private String activeText;
    /**
     * Created at the end of initView; the cover click and onActivityResult use this same instance,
     * so the cropFile read after cropping belongs to the picker that started the pick.
     */
    private ImagePicker imagePicker;

    @NonNull
    private CloneModelDialog getMusicCloneModelDialog() {
        CloneModelDialog modelDialog = new CloneModelDialog(_mActivity, CloneModelDialog.MODE_MANAGE);
        modelDialog.setListener(new CloneModelDialog.CloneModelListener() {
            @Override
            public void onModelSelected(CloneModelList.ListBean cloneModel) {
                if (LocaleUtils.isUyghur()) {
                    activeTv.setText(cloneModel.getName_ug());
                } else {
                    activeTv.setText(cloneModel.getName_zh());
                }
                speaker_id = cloneModel.getSpeaker_id();
            }

            @Override
            public void onModelUnavailable(CloneModelList.ListBean cloneModel) {
                createVipDialog();
            }

            @Override
            public void onCloneRequested(CloneModelList.ListBean cloneModel) {
                startForResult(SoundCloneFragment.newInstance(cloneModel.getId(), cloneModel.getTotal()), 208);
            }
        });
        return modelDialog;
    }

    /**
     * The "musicBean" key must match the key read back in initView.
     */
    public static MusicSingFragment newInstance(CourseItem musicBean) {
        Bundle args = new Bundle();
        args.putSerializable("musicBean", musicBean);
        MusicSingFragment fragment = new MusicSingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Event(value = {R.id.beginBtn, R.id.paste_tv, R.id.music_lib_lyt, R.id.how_to_rb,
            R.id.select_cover_lyt, R.id.select_model_lyt}, type = View.OnClickListener.class)
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.paste_tv:
                // The clipboard text is trimmed before use and the cursor is placed at the end of
                // the trimmed text; for example, " abc " becomes "abc" with the selection at 3.
                if (ClipboardUtils.getClipboardText() != null && !ClipboardUtils.getClipboardText().isEmpty()) {
                    cloudMusicUrlEdit.setText(ClipboardUtils.getClipboardText().trim());
                    cloudMusicUrlEdit.setSelection(ClipboardUtils.getClipboardText().trim().length());
                } else {
                    showToast(getContext().getResources().getString(R.string.no_clip_board_text));
                }
                break;
            case R.id.music_lib_lyt:
                // Opens the music library page and removes this fragment from the stack.
                startWithPop(MusicLibFragment.newInstance());
                break;
            case R.id.how_to_rb:
                if (LocaleUtils.isUyghur()) {
                    toIntentWebView("https://voicelab.example/help?lang=ug");
                } else {
                    toIntentWebView("https://voicelab.example/help?lang=zh");
                }
                break;
            case R.id.select_cover_lyt:
                imagePicker.pickImage(this);
                break;
            case R.id.select_model_lyt:
                // The model picker opens only when the shared clone list has entries; otherwise
                // the tap does nothing.
                if (MusicClonePage.cloneList != null && !MusicClonePage.cloneList.isEmpty()) {
                    getMusicCloneModelDialog().show();
                }
                break;
            case R.id.beginBtn:
                // The library tab needs a musicBean and the link tab needs non-empty text; either
                // way the request goes through requestAddMusic.
                if (current_index == 0) {
                    if (musicBean != null) {
                        requestAddMusic();
                    } else {
                        showToast(getResources().getString(R.string.no_music));
                    }
                } else {
                    if (cloudMusicUrlEdit.getText() != null && !cloudMusicUrlEdit.getText().toString().isEmpty()) {
                        requestAddMusic();
                    } else {
                        showToast(getResources().getString(R.string.no_music));
                    }
                }
                break;
        }
    }

    private void requestAddMusic() {
        // The loader shown here is dismissed in onFinish, whatever the outcome of the request.
        showSoundLoading();
        HashMap<String, Object> map = new HashMap<>();
        // If musicBean is null, the request falls through to the url branch even on tab 0.
        if (current_index == 0 && musicBean != null) {
            map.put("music_id", musicBean.getId());
        } else {
            map.put("url", cloudMusicUrlEdit.getText().toString());
        }
        map.put("speaker_id", speaker_id);
        // The push registration id is sent as device_token alongside the trimmed song name.
        map.put("device_token", PushAgent.getInstance(App.getAppContext()).getRegistrationId());
        map.put("is_habit", true);
        map.put("music_name", musicNameEdit.getText().toString().trim());
        XutilsHttpClient.getInstance().postRequest("https://voicelab.example/api/music/add", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    switch (json.getInt("code")) {
                        case 200:
                            // The know button only dismisses the dialog; any dismissal, including
                            // back, reaches popOnDismiss and pops this fragment.
                            LockedDialog2 lockedDialog2 = new LockedDialog2(_mActivity);
                            lockedDialog2.show();
                            lockedDialog2.findViewById(R.id.knowBtn).setOnClickListener(v -> lockedDialog2.dismiss());
                            lockedDialog2.setOnDismissListener(this::popOnDismiss);
                            break;
                        // Any code other than 200, or a body that is not JSON, shows the generic
                        // loading error.
                        default:
                            showToast(getResources().getString(R.string.loading_err));
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getResources().getString(R.string.loading_err));
                }
            }

            @Override
            public void onHttpError(HttpException ex) {

            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onFinish() {
                dismissSoundLoading();
            }

            // Declared inside the callback so that this::popOnDismiss above resolves to it; it
            // pops the enclosing fragment.
            private void popOnDismiss(DialogInterface dialog) {
                pop();
            }
        });
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_music_sing;
    }

    @Override
    public void initView() {
        setTitle("skin:sing:text");
        // The arguments come from newInstance; a null bean is handled below.
        musicBean = (CourseItem) getArguments().getSerializable("musicBean");
        String[] titles = getContext().getResources().getStringArray(R.array.mus_add);
        for (String title : titles) {
            mTabEntities.add(new TabEntity(title));
        }
        toolbar.setTabData(mTabEntities);
        // The listener is attached after setCurrentTab, so the starting panel is set by hand
        // further down.
        toolbar.setCurrentTab(current_index);
        toolbar.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0) {
                    musicLibLyt.setVisibility(View.VISIBLE);
                    urlLyt.setVisibility(View.GONE);
                } else {
                    urlLyt.setVisibility(View.VISIBLE);
                    musicLibLyt.setVisibility(View.GONE);
                }
                // The tab is stored after the panels switch, so a later begin tap sends the source
                // that is currently visible.
                current_index = position;
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        // Keeps the initial panel visibility in step with current_index, because the listener does
        // not cover the first selection.
        if (current_index == 0) {
            musicLibLyt.setVisibility(View.VISIBLE);
            urlLyt.setVisibility(View.GONE);
        } else {
            urlLyt.setVisibility(View.VISIBLE);
            musicLibLyt.setVisibility(View.GONE);
        }
        if (musicBean != null) {
            hintTv.setVisibility(View.GONE);
            // The label reads "name - artist", and the cover is loaded as a circle.
            nameTv.setText(musicBean.getName() + " - " + musicBean.getArtist());
            ImageLoader.INSTANCE.loadCicCircle(getContext(), musicBean.getCoverUrl(), actorIv);
        } else {
            hintTv.setVisibility(View.VISIBLE);
        }
        // Uyghur mirrors the row to right-to-left, with the arrow at 0 degrees; otherwise the row
        // is left-to-right and the arrow is turned 180 degrees.
        if (LocaleUtils.isUyghur()) {
            itemLyt.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            leftIv.setRotation(0);
        } else {
            itemLyt.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            leftIv.setRotation(180);
        }
        imagePicker = new ImagePicker();
    }

    @Override
    public void onNetConnected(NetworkState networkState) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 572 result with data is handed to cropImage; the 318 result that follows reads the
        // picker's cropFile.
        if (resultCode == RESULT_OK && requestCode == 572) { // 打开相册订阅回调
            if (data != null) {
                imagePicker.cropImage(this, true, data);
            }
        } else if (resultCode == RESULT_OK && requestCode == 318) {// 截图订阅回调
            String file = imagePicker.cropFile.getPath();
            // An empty crop path is ignored; otherwise the cropped image replaces the cover hint.
            if (!file.isEmpty()) {
                ImageLoader.INSTANCE.load(_mActivity, file, editActorIv);
                coverTv.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Scans the whole list, so if several entries are active the last one wins; if none is
        // active, the label gets whatever activeText already held.
        if (MusicClonePage.cloneList != null && !MusicClonePage.cloneList.isEmpty()) {
            for (int i = 0; i < MusicClonePage.cloneList.size(); i++) {
                if (MusicClonePage.cloneList.get(i).getIs_active() == 1) {
                    if (LocaleUtils.isUyghur()) {
                        activeText = MusicClonePage.cloneList.get(i).getName_ug();
                    } else {
                        activeText = MusicClonePage.cloneList.get(i).getName_zh();
                    }
                    speaker_id = MusicClonePage.cloneList.get(i).getSpeaker_id();
                }
            }
            activeTv.setText(activeText);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // 208 matches the request code used in onCloneRequested.
        if (requestCode == 208 && resultCode == RESULT_OK) {
            MusicCloneSingFragment.getIsClone();
        }
    }
}
