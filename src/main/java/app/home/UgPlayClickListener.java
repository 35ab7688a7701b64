/*
 * Click listener that captures one row's bean, holder and audio views (progress bar, icon, wave
 * view and caption) when the row is bound. On click it passes them, with the clicked view, to
 * UgTextProvider.dispatchPlayClick, which forwards to the provider's private play request. The
 * fields are fixed at construction, so each bind creates a new instance.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyredor.vellavio.bean.HomeBean;
import com.cyredor.vellavio.view.MediaPlayerWaveView;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public final class UgPlayClickListener implements View.OnClickListener {
    public final UgTextProvider provider;

    public final HomeBean bean;

    public final BaseViewHolder holder;

    public final ProgressBar bar;

    public final ImageView icon;

    public final MediaPlayerWaveView waveView;

    public final UIText text;

    public UgPlayClickListener(UgTextProvider provider, HomeBean bean, BaseViewHolder holder, ProgressBar bar, ImageView icon, MediaPlayerWaveView waveView, UIText text) {
        this.provider = provider;
        this.bean = bean;
        this.holder = holder;
        this.bar = bar;
        this.icon = icon;
        this.waveView = waveView;
        this.text = text;
    }

    @Override
    public final void onClick(View v) {
        UgTextProvider.dispatchPlayClick(this.provider, this.bean, this.holder,
                this.bar, this.icon, this.waveView, this.text, v);
    }
}
