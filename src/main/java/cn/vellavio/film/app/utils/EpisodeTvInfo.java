package cn.vellavio.film.app.utils;

import android.view.View;
import android.widget.TextView;

import cn.vellavio.film.app.config.Constants;

/**
 * The episode line of a film: a single film (total 0 or 1) shows its rating, a finished series
 * "all N episodes", a running one "up to episode N" with the total beside it.
 */
public class EpisodeTvInfo {
    public static void episodeInfo(int totalEpisode, int episodesCount, int rating,
                                   TextView episodeTv, TextView totalTv, View extra) {
        boolean zh = Constants.getLanguage();
        if (totalEpisode <= 1) {
            episodeTv.setText(String.valueOf(rating / 2f));
            totalTv.setText("");
        } else if (episodesCount >= totalEpisode) {
            episodeTv.setText(zh ? "全" + totalEpisode + "集" : "جەمئىي " + totalEpisode + " قىسىم");
            totalTv.setText("");
        } else {
            episodeTv.setText(zh ? "更新至" + episodesCount + "集" : episodesCount + "-قىسىمغىچە");
            totalTv.setText("/" + totalEpisode);
        }
        if (extra != null) {
            extra.setVisibility(totalEpisode > 1 ? View.VISIBLE : View.GONE);
        }
    }
}
