/*
 * Gives typed access to five views of one layout: a header row, a plain divider View, an image, a
 * hint text and a wave view. They are final fields that the subclass constructor fills from a
 * resolved view array. Only construction and field access are defined here.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.cyredor.vellavio.view.UIText;
import com.cyredor.vellavio.view.LineWaveVoiceView;

public abstract class VoiceWaveLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivWave;

  @NonNull
  public final UIText txtHint;

  @NonNull
  public final LineWaveVoiceView waveView;

  protected VoiceWaveLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llHeader, View divider, ImageView ivWave, UIText txtHint,
      LineWaveVoiceView waveView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llHeader = llHeader;
    this.divider = divider;
    this.ivWave = ivWave;
    this.txtHint = txtHint;
    this.waveView = waveView;
  }
}
