package cn.vellavio.film.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import cn.vellavio.film.app.App;
import cn.vellavio.film.app.R;
import cn.vellavio.film.app.base.BaseActivity;
import cn.vellavio.film.app.bean.TabBarHotBean;
import cn.vellavio.film.app.config.Constants;
import cn.vellavio.film.app.fragment.HotFragment;
import cn.vellavio.film.app.network.HttpCallback;
import cn.vellavio.film.app.network.RetrofitHelper;
import cn.vellavio.film.app.utils.GsonUtils;

/**
 * The film ranking screen: loads its tabs from the server ("ranking/tabs") and shows them in a
 * HotFragment, over the blurred picture of the shown list's first film. The host starts it; the
 * "lang" extra "ug" shows it in Uyghur, anything else in Chinese.
 */
public class RankingActivityNew extends BaseActivity {
    private static RankingActivityNew current;
    private ImageView backgroundIv;
    private HotFragment hotFragment;

    /** Sets the screen's background (the lists call it with their first film's blurred picture). */
    public static void setBackGroundImage(Bitmap bitmap) {
        if (current != null && bitmap != null) {
            current.backgroundIv.setImageBitmap(bitmap);
        }
    }

    public HotFragment getHotFragment() {
        return hotFragment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.mContext = getApplicationContext();
        RetrofitHelper.mContext = this;
        Constants.setLanguage(!"ug".equals(getIntent().getStringExtra("lang")));
        current = this;
        setContentView(R.layout.activity_ranking_new);
        backgroundIv = findViewById(R.id.backgroundIv);
        RetrofitHelper.getInstance().getRequest("ranking/tabs", new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                hotFragment = HotFragment.getInstance(GsonUtils.parseJsonWithGson(result, TabBarHotBean.class));
                loadRootFragment(R.id.rankingContainer, hotFragment);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
