/*
 * Shows the ranking for one exam and lets the user share it as an image. initView reads exam_id
 * from the arguments and builds the list adapter with its header. When the enter animation ends,
 * initData calls request, which posts exam_id to the ranking endpoint. On success it fills the
 * user's own rank, exam count, score and level, the rank rows, and a QR code made from the
 * returned share URL. The share button opens a choice dialog, and either answer renders contentLyt
 * into a bitmap and sends it through ShareManager to WeChat.
 */
package com.cyredor.vellavio.ui.learning.mandarinTest;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.FastJsonUtils;
import app.network.XutilsHttpClient;
import app.wxpay.ShareManager;

import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.RankingData;
import com.cyredor.vellavio.dialog.ChoiceDialog;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.utils.ImageLoader;
import com.cyredor.vellavio.utils.QrCodeUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cyredor.vellavio.R;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.HashMap;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.xutils.ex.HttpException;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import com.cyredor.vellavio.receiver.NetworkState;

public class RankingListFragment extends BaseFragment {

    @ViewInject(R.id.content_list)
    RecyclerView contentList;

    @ViewInject(R.id.content_lyt)
    RelativeLayout contentLyt;

    @ViewInject(R.id.scrollView)
    NestedScrollView scrollView;

    @ViewInject(R.id.share_lyt)
    RelativeLayout shareLyt;

    @ViewInject(R.id.avatar_iv)
    ImageView avatarIv;

    @ViewInject(R.id.user_name_tv)
    UIText userNameTv;

    @ViewInject(R.id.ranking_tv)
    TextView rankingTv;

    @ViewInject(R.id.ping_count_tv)
    TextView pingCountTv;

    @ViewInject(R.id.average_tv)
    TextView averageTv;

    @ViewInject(R.id.level_tv)
    TextView levelTv;

    @ViewInject(R.id.qrcode_iv)
    ImageView qrcodeIv;

    /**
     * Read from the "exam_id" argument in initView; if there are no arguments it stays 0, and 0 is
     * what request sends.
     */
    private int exam_id;

    /**
     * Overwritten by every successful response; it is null when the body fails to parse, which
     * sends request to its error toast.
     */
    private RankingData rankingData;

    /**
     * Created in initView, so initView must run before any response arrives. request replaces its
     * rows with setList, while the header view added in initView stays in place.
     */
    private BaseQuickAdapter<RankingData.DataBean.RankDataBean, BaseViewHolder> ranKingAdapter;

    /**
     * The key "exam_id" must match the one initView reads back, or the fragment requests exam 0.
     */
    public static RankingListFragment newInstance(int exam_id) {
        Bundle args = new Bundle();
        args.putInt("exam_id", exam_id);

        RankingListFragment fragment = new RankingListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Both dialog answers do the same thing except for the WeChat scene: positive posts to the
     * timeline (WXSceneTimeline) and negative sends to a chat (WXSceneSession) with an empty title
     * and description. view is the tapped share button.
     */
    @Event(R.id.share_tv)
    private void click(View view) {
        ChoiceDialog choiceDialog = new ChoiceDialog(_mActivity, 1);
        choiceDialog.show();
        choiceDialog.setListener(new ChoiceDialog.ChoiceListener() {
            @Override
            public void onPositive() {
                // The share layout is shown and the button hidden before capture so the image
                // includes the one and leaves out the other. The capture is posted to run after
                // this callback returns, so those visibility changes can be laid out first.
                shareLyt.setVisibility(View.VISIBLE);
                view.setVisibility(View.INVISIBLE);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        // Builds a bitmap of contentLyt painted over the rectangle drawable; see
                        // getLinearLayoutBitmap for how its size is chosen.
                        Bitmap bitmap = getLinearLayoutBitmap(contentLyt, getResources().getDrawable(R.drawable.shape_rectangle_share_item_21));
                        //微信分享
                        ShareManager.getInstance().setTransaction("share")
                                .setCancelListener(msg -> {
                                    showToast(getResources().getString(R.string.wechat_share_cancel));
                                })
                                .setFailListener(msg -> {
                                    showToast(getResources().getString(R.string.share_failed));
                                })
                                .setSuccessListener(msg -> {
                                    showToast(getResources().getString(R.string.wechat_share_success));
                                })
                                .setErrorListener((code, msg, msg1) -> {
                                    showToast(getResources().getString(R.string.data_exception));
                                })
                                .shareImage(ShareManager.getInstance().compressBitmap(bitmap, true),
                                        "1111", "2222", null, SendMessageToWX.Req.WXSceneTimeline);
                    }
                });
            }

            @Override
            public void onNegative() {
                // Same capture as onPositive, but it shares to a single chat session.
                shareLyt.setVisibility(View.VISIBLE);
                view.setVisibility(View.INVISIBLE);
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = getLinearLayoutBitmap(contentLyt, getResources().getDrawable(R.drawable.shape_rectangle_share_item_21));
                        //微信分享
                        ShareManager.getInstance().setTransaction("share")
                                .setCancelListener(msg -> {
                                    showToast(getResources().getString(R.string.wechat_share_cancel));
                                })
                                .setFailListener(msg -> {
                                    showToast(getResources().getString(R.string.share_failed));
                                })
                                .setSuccessListener(msg -> {
                                    showToast(getResources().getString(R.string.wechat_share_success));
                                })
                                .setErrorListener((code, msg, msg1) -> {
                                    showToast(getResources().getString(R.string.data_exception));
                                })
                                .shareImage(ShareManager.getInstance().compressBitmap(bitmap, true),
                                        "", "", null, SendMessageToWX.Req.WXSceneSession);
                    }
                });
            }
        });
        // Runs whenever the dialog closes, for any reason. It undoes the visibility changes so the
        // screen goes back to its normal state.
        choiceDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                shareLyt.setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Passes contentList as the parent only so the layout params resolve; attachToRoot is false
     * because the adapter adds the header itself.
     */
    private View headerView() {
        return LayoutInflater.from(_mActivity).inflate(R.layout.item_ranking_list_header, contentList, false);
    }

    /**
     * Shows the loading dialog, then posts exam_id. onFinish hides the dialog on a normal finish,
     * and onNoNetwork hides it when the request never runs.
     */
    private void request() {
        mandarinLoadingShow("");
        HashMap<String, Object> map = new HashMap<>();
        map.put("exam_id", exam_id);
        XutilsHttpClient.getInstance().sendRequest("https://ext.edu.example/mandarin/api_mandarin_get_ranking_data.action", map, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onNoNetwork() {
                mandarinHiddenDialog();
            }

            @Override
            public void onHttpError(HttpException e) {
                // Checks that the fragment is still attached, because getResources would throw
                // once it has been detached.
                if (isAdded() && !isDetached()) {
                    showToast(getResources().getString(R.string.data_exception));
                }
            }

            @Override
            public void onSuccess2(String result) {
                if (isAdded() && !isDetached()) {
                    rankingData = FastJsonUtils.getInstance().parseObject(result, RankingData.class);
                    // Only status 1 counts as success; a null parse or any other status shows the
                    // data-exception toast.
                    if (rankingData != null && rankingData.getStatus() == 1) {
                        RankingData.DataBean.UserScoreBean userScoreBean = rankingData.getData().getUserScore();
                        // Appending "" turns the numbers into strings; setText with a bare int
                        // would be read as a resource id.
                        rankingTv.setText(userScoreBean.getRank() + "");
                        pingCountTv.setText(userScoreBean.getNumOfExam() + "");
                        averageTv.setText(userScoreBean.getScore() + "");
                        levelTv.setText(userScoreBean.getLevel());
                        // Avatar and nickname come from the locally stored user bean, not from
                        // this response.
                        ImageLoader.INSTANCE.loadCicCircle(_mActivity, getUserBean().getData().getUserInfo().getWechat().getHeadimgurl(), avatarIv);
                        userNameTv.setText(getUserBean().getData().getUserInfo().getWechat().getNickname());
                        ranKingAdapter.setList(rankingData.getData().getRankData());
                        // If no QR bitmap is created, the ImageView keeps whatever it showed
                        // before.
                        Bitmap qrCodeBitmap = QrCodeUtils.createQrCode(rankingData.getData().getShareUrl());
                        if (qrCodeBitmap != null) {
                            qrcodeIv.setImageBitmap(qrCodeBitmap);
                        }
                    } else {
                        showToast(getResources().getString(R.string.data_exception));
                    }
                }
            }

            @Override
            public void onFinish() {
                mandarinHiddenDialog();
            }
        });
    }


    /**
     * Width comes from the layout's measured width, but height is the sum of the scrollView
     * children's measured heights. This captures the full scrolled content rather than only the
     * visible part. For example, one child measured at 2400 px and a layout 1080 px wide give a
     * 1080×2400 ARGB_8888 bitmap of about 10 MB. A zero width or height makes Bitmap.createBitmap
     * throw, so the views must already be measured.
     */
    public Bitmap getLinearLayoutBitmap(RelativeLayout layout, Drawable background) {
        int h = 0;
        // 获取scrollView实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getMeasuredHeight();
        }
        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(layout.getMeasuredWidth(), h,
                Bitmap.Config.ARGB_8888);
        // The background is stretched to the whole bitmap and drawn first, so the layout paints on
        // top of it.
        background.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Canvas canvas = new Canvas(bitmap);
        background.draw(canvas);
        layout.draw(canvas);
        return bitmap;
    }

    /**
     * Called from onEnterAnimationEnd, so the network request starts only after the transition
     * finishes.
     */
    @Override
    public void initData() {
        super.initData();
        request();
    }

    @Override
    public int getLayout() {
        return R.layout.activity_ranking_list;
    }

    /**
     * Connectivity changes are ignored; the data is loaded only through initData.
     */
    @Override
    public void onNetConnected(NetworkState type) {

    }

    @Override
    public void onNetDisconnected() {
    }

    @Override
    public void initView() {
        if (getArguments() != null) {
            exam_id = getArguments().getInt("exam_id");
        }
        setTitle("skin:mandarin_chinese_proficiency_test:text");

        contentList.setLayoutManager(new LinearLayoutManager(_mActivity));
        // Lets the enclosing NestedScrollView do all the scrolling, so the list scrolls together
        // with the header area.
        contentList.setNestedScrollingEnabled(false);
        ranKingAdapter = new BaseQuickAdapter<RankingData.DataBean.RankDataBean, BaseViewHolder>(R.layout.item_ranking_list) {
            @Override
            protected void convert(BaseViewHolder helper, RankingData.DataBean.RankDataBean item) {
                helper.setText(R.id.user_name_tv, item.getNickname());
                // The score is rounded to one decimal by GeneralUtils before it is shown.
                helper.setText(R.id.point_number_tv, "" + GeneralUtils.roundToOneDecimal(item.getScore()));
                ImageView rankingImg = (ImageView) helper.getView(R.id.ranking_img);
                TextView rankingNumberTv = (TextView) helper.getView(R.id.ranking_number_tv);
                if (item.getIndex() == 1 || item.getIndex() == 2 || item.getIndex() == 3) {
                    rankingImg.setVisibility(View.VISIBLE);
                    rankingNumberTv.setVisibility(View.INVISIBLE);
                    if (item.getIndex() == 1) {
                        rankingImg.setImageResource(R.drawable.ic_ranking_gold_medal_291);
                    } else if (item.getIndex() == 2) {
                        rankingImg.setImageResource(R.drawable.ic_ranking_silver_medal_293);
                    } else {
                        rankingImg.setImageResource(R.drawable.ic_ranking_bronze_medal_292);
                    }
                } else {
                    rankingNumberTv.setVisibility(View.VISIBLE);
                    rankingImg.setVisibility(View.INVISIBLE);
                    rankingNumberTv.setText(item.getIndex() + "");
                }
            }
        };
        // The header is added before the adapter is attached, so it appears above the first rank
        // row.
        ranKingAdapter.addHeaderView(headerView());
        contentList.setAdapter(ranKingAdapter);


    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        initData();
    }
}
