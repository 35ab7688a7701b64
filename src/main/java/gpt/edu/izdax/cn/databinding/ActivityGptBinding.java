package gpt.edu.izdax.cn.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import gpt.edu.vellavio.cn.view.AudioView;
import gpt.edu.vellavio.cn.view.LineWaveVoiceView;

/** Binding of activity_gpt: the chat list, the voice and text input rows and their controls. */
public abstract class ActivityGptBinding extends ViewDataBinding {
  @NonNull public final ImageView backIv;
  @NonNull public final RecyclerView recyclerView;
  @NonNull public final LineWaveVoiceView waveformView;
  @NonNull public final ImageView modeToggleIv;
  @NonNull public final LinearLayout voiceLayout;
  @NonNull public final AudioView audioView;
  @NonNull public final TextView loadingVoiceTv;
  @NonNull public final LinearLayout textLayout;
  @NonNull public final EditText inputEt;
  @NonNull public final TextView loadingTextTv;
  @NonNull public final Button sendBtn;

  protected ActivityGptBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backIv, RecyclerView recyclerView, LineWaveVoiceView waveformView,
      ImageView modeToggleIv, LinearLayout voiceLayout, AudioView audioView,
      TextView loadingVoiceTv, LinearLayout textLayout, EditText inputEt,
      TextView loadingTextTv, Button sendBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backIv = backIv;
    this.recyclerView = recyclerView;
    this.waveformView = waveformView;
    this.modeToggleIv = modeToggleIv;
    this.voiceLayout = voiceLayout;
    this.audioView = audioView;
    this.loadingVoiceTv = loadingVoiceTv;
    this.textLayout = textLayout;
    this.inputEt = inputEt;
    this.loadingTextTv = loadingTextTv;
    this.sendBtn = sendBtn;
  }
}
