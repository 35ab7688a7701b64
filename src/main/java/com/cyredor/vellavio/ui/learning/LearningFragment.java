/*
 * Shows the learning hub as a three-column grid of learning items whose order the user can
 * rearrange by dragging, and opens each item's page on tap. The item list comes from a cached JSON
 * copy under the key "dragListData", or from the default items when no copy exists. Every drag and
 * every collection-count update writes the current list back to that same key, so the order and
 * the badge value persist. A tap first checks a union id or a phone number, depending on the item,
 * then runs the VIP check before the page is started. The collection badge is fetched after the
 * enter animation ends, and fetched again when an ON_COLLECTION_CODE event arrives.
 */
package com.cyredor.vellavio.ui.learning;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyredor.vellavio.R;
import com.cyredor.vellavio.base.BaseFragment;
import com.cyredor.vellavio.bean.HomeRandomBean;
import com.cyredor.vellavio.bean.LearningBean;
import com.cyredor.vellavio.ui.DialogueFragment;
import com.cyredor.vellavio.ui.learning.ai_video_translation.AiVideoTranslationListFragment;
import com.cyredor.vellavio.ui.learning.commonly_chinese_word.CommonlyChineseWordFragment;
import com.cyredor.vellavio.ui.learning.commonly_dictionary.SentenceFragment;
import com.cyredor.vellavio.ui.learning.grammar.GrammarListFragment;
import com.cyredor.vellavio.ui.learning.idiom.IdiomFragment;
import com.cyredor.vellavio.ui.learning.mandarinTest.NewMandarinFragment;
import com.cyredor.vellavio.ui.learning.music_clone.MusicClonePage;
import com.cyredor.vellavio.ui.learning.pronunciation.PronunciationListFragment;
import com.cyredor.vellavio.ui.learning.recommendation.RecommendationListFragment;
import com.cyredor.vellavio.ui.learning.sentence.SentenceListFragment;
import com.cyredor.vellavio.ui.learning.tongue_twister.TongueTwisterFragment;
import com.cyredor.vellavio.ui.learning.video_translation.VideoTranslationFragment;
import com.cyredor.vellavio.ui.learning.vocabulary.VocabularyFragment;
import com.cyredor.vellavio.ui.user.collection.CollectionFragment;
import com.cyredor.vellavio.utils.AppConstants;
import com.cyredor.vellavio.utils.CacheManager;
import com.cyredor.vellavio.utils.ClickUtils;
import com.cyredor.vellavio.utils.GeneralUtils;
import com.cyredor.vellavio.view.UIText;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import com.cyredor.vellavio.event.EventMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.cyredor.vellavio.language.LocaleUtils;

import com.cyredor.vellavio.listener.HttpCallback;
import com.cyredor.vellavio.listener.LoginCallback;

import app.network.GsonUtils;
import app.network.XutilsHttpClient;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.cyredor.vellavio.receiver.NetworkState;

import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.view.annotation.ViewInject;

public class LearningFragment extends BaseFragment {
    /**
     * Event code handled in onEventMessage; posting an EventMessage with this code makes the
     * fragment reload the collection count.
     */
    public final static int ON_COLLECTION_CODE = 1524;
    private BaseQuickAdapter<LearningBean, BaseViewHolder> learningBeanAdapter;

    /**
     * Set by request() before the adapter is built in initView, so the adapter starts out on this
     * same list object; drag swaps and click lookups index into it.
     */
    private List<LearningBean> learningBeans = new ArrayList<>();
    private CacheManager cache;

    /**
     * Latest collection total, capped at 99. The item renderer shows this field as the badge text,
     * not the per-item count.
     */
    private int collectionCount =0;

    @ViewInject(R.id.learning_list)
    RecyclerView learningList;

    /**
     * Does nothing when the user is not logged in. Otherwise it fetches the total and stores it on
     * every item whose content is "collect", redrawing and re-caching each one. Network errors,
     * no-network and finish callbacks are ignored.
     */
    private void getCollectionCount(){
        if (!GeneralUtils.isLoggedIn()){
            return;
        }

        XutilsHttpClient.getInstance().request("https://uc.edu.example/api/collect/get_user_collect_count", null, new XutilsHttpClient.RequestCallback() {
            @Override
            public void onSuccess2(String result) {
                // The response can arrive after the fragment has left its activity; touching the
                // adapter or the cache is skipped in that case.
                if(LearningFragment.this.isAdded() && !LearningFragment.this.isDetached()) {
                    try {
                        if (GeneralUtils.isSuccessCode(result)) {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONObject data = jsonObject.getJSONObject("data");
                            collectionCount = data.getInt("total");
                            // Caps the badge at two digits, for example a total of 250 is stored
                            // as 99.
                            collectionCount = Math.min(collectionCount,99);
                            if (learningBeanAdapter!=null) {
                                for (int i = 0; i < learningBeanAdapter.getData().size(); i++) {
                                    if (learningBeanAdapter.getData().get(i).getContent().equals("collect")) {
                                        learningBeanAdapter.getData().get(i).setCollectionCount(collectionCount);
                                        learningBeanAdapter.notifyItemChanged(i);
                                        // Persists the list so the updated count survives a
                                        // restart, reusing the same key the drag handler writes.
                                        cache.putString("dragListData", GsonUtils.getInstance().toJson(learningBeanAdapter.getData()));
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onHttpError(HttpException httpException) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    public static LearningFragment newInstance () {
        Bundle args = new Bundle();
        LearningFragment fragment = new LearningFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Restores the user's saved order. If the cached JSON parses to null or an empty list, the
     * default items from getLearningItems(true) are used instead. The adapter is only refreshed
     * when it already exists; on the first call from initView it does not exist yet.
     */
    private void request() {
        String json = cache.getString("dragListData");
        List<LearningBean> savedList = GsonUtils.getInstance().fromJsonList(json, LearningBean.class);
        learningBeans = savedList;
        if (learningBeans == null || learningBeans.isEmpty()) {
            learningBeans = AppConstants.getLearningItems(true);
        }
        if (learningBeanAdapter != null) {
            learningBeanAdapter.setNewData(learningBeans);
        }
    }

    /**
     * Passes the tapped item back to the fragment that opened this one. It is wrapped as a
     * HomeRandomBean under the key "data", with result code -1.
     */
    private void setResult(HomeRandomBean homeRandomBean) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", homeRandomBean);
        setFragmentResult(-1, bundle);
    }

    @Override
    protected void getChangeLang() {
        super.getChangeLang();
        // A GridLayoutManager is a LinearLayoutManager, so the cast holds for the grid set in
        // initView. Only rows outside the visible range are marked changed, so they rebind with
        // the new language text when scrolled into view.
        if (learningList != null && learningBeanAdapter != null && learningList.getLayoutManager() != null) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) learningList.getLayoutManager();
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            for (int i = 0; i < learningBeanAdapter.getData().size(); i++) {
                if (i < first || i > last) {
                    learningBeanAdapter.notifyItemChanged(i);
                }
            }
        }
    }

    @Override
    public void onEnterAnimationEnd(Bundle savedInstanceState) {
        super.onEnterAnimationEnd(savedInstanceState);
        // Loading is deferred until the transition finishes, so the network request does not
        // compete with the enter animation.
        initData();
    }

    @Override
    public void initData() {
        super.initData();
        // unionId is filled from getUnionId in initView, so the count is only fetched when a
        // union id exists.
        if (!AppConstants.unionId.isEmpty()){
            getCollectionCount();
        }
    }

    // Opens the page that belongs to the clicked learning item
    private void openLearningPage(int i) {
        // Drops rapid repeated taps so one gesture does not push the same page twice.
        if (ClickUtils.isFastClick()){
            return;
        }
        // Each content key selects its page. The keys "dialog", "video_translate" and "ai_video"
        // never reach here, because the click listener routes them separately.
        switch (learningBeans.get(i).getContent()){
            case "robot":
                startIntent(ChatBotFragment.newInstance());
                break;
            case "word_6000":
                startIntent(SentenceFragment.newInstance());
                break;
            case "grammar":
                startIntent(GrammarListFragment.newInstance());
                break;
            case "single_word_3650":
                startIntent(CommonlyChineseWordFragment.newInstance());
                break;
            case "sentence_1000":
                startIntent(SentenceListFragment.newInstance());
                break;
            case "collect":
                startIntent(CollectionFragment.newInstance());
                break;
            case "cloning":
                startIntent(MusicClonePage.newInstance());
                break;
            case "pronunciation":
                startIntent(PronunciationListFragment.newInstance());
                break;
            case "rkl":
                startIntent(TongueTwisterFragment.newInstance());
                break;
            case "recommend":
                startIntent(RecommendationListFragment.newInstance());
                break;
            case "psc":
                startIntent(NewMandarinFragment.newInstance());
                break;
            case "idiom":
                startIntent(IdiomFragment.newInstance());
                break;
            default:
                // Any unrecognised key is treated as a vocabulary category, and both the key and
                // its display text are handed to VocabularyFragment.
                startIntent(VocabularyFragment.newInstance(learningBeans.get(i).getContent(),learningBeans.get(i).getLangText()));
                break;
        }
    }

    @Override
    public void initView() {
        setTitle("skin:study:text");
        cache = CacheManager.getInstance(_mActivity);

        // Must run before request() and initData(), since initData reads AppConstants.unionId to
        // decide whether to fetch the count.
        AppConstants.unionId = getUnionId();

        request();

        // Three columns. getMovementFlags checks for this grid manager to allow sideways drags.
        learningList.setLayoutManager(new GridLayoutManager(_mActivity, 3));
        learningBeanAdapter = new BaseQuickAdapter<LearningBean, BaseViewHolder>(R.layout.learning_list_item, learningBeans) {
            @Override
            protected void convert(BaseViewHolder helper, LearningBean learningBean) {
                helper.setImageResource(R.id.learning_list_item_icon, learningBean.getIcon());
                TextView itemCountTips = helper.getView(R.id.item_count_tips);
                UIText itemTitle = helper.getView(R.id.learning_list_item_title);
                // The badge is shown only for items whose stored count is non-zero. With a zero
                // count it is hidden rather than shown as "0".
                if (learningBean.getCollectionCount()!=0) {
                    itemCountTips.setVisibility(View.VISIBLE);
                    itemCountTips.setText(collectionCount + "");
                }else {
                    itemCountTips.setVisibility(View.GONE);
                }
                // The language key is stored as a view tag. LocaleUtils reads it to set the
                // localized title, and direction follows the current locale's RTL setting.
                itemTitle.setTag(R.id.lang_text,learningBean.getLangText());
                LocaleUtils.getInstance().applyToView(itemTitle);
                if (LocaleUtils.isRtl()){
                    itemTitle.setTextDirection(View.TEXT_DIRECTION_RTL);
                }else {
                    itemTitle.setTextDirection(View.TEXT_DIRECTION_LTR);
                }
            }
        };
        learningList.setAdapter(learningBeanAdapter);
        learningBeanAdapter.setOnItemClickListener((baseQuickAdapter, view, i) -> {
            if (GeneralUtils.isLoggedIn()) {
                // Records which item was opened, but only for logged-in users.
                BaseFragment.isPageType = learningBeanAdapter.getData().get(i).getContent();
            }
            // Most items need a union id before they open. The three video and dialogue items
            // instead require a phone-number login.
            if (!learningBeans.get(i).getContent().equals("dialog")
                    && !learningBeans.get(i).getContent().equals("video_translate")
                    && !learningBeans.get(i).getContent().equals("ai_video")) {
                if (getUnionId().isEmpty()) {
                    wxBindingDialog(new HttpCallback() {
                        @Override
                        public void onHttpError(HttpException httpException) {
                            showToast(getResources().getString(2131820723));
                        }

                        @Override
                        public void onSuccess(String result) {
                            // After a successful binding, the original tap is replayed on the same
                            // view, so the whole checks run again with the new id in place.
                            view.performClick();
                        }

                        @Override
                        public void onNoNetwork() {

                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                } else {
                    // The page opens only through the VIP check's callback.
                    isVipLock(() -> openLearningPage(i), "");
                }
            } else {
                if (getPhoneNumber().isEmpty()) {
                    onDialogLogin(1, new LoginCallback() {
                        @Override
                        public void onFail() {
                            showToast(getResources().getString(2131820723));
                        }

                        @Override
                        public void onSuccess() {
                            view.performClick();
                        }
                    });
                    // Returning here skips setResult, so no result is posted until the login
                    // succeeds and the replayed click gets past this point.
                    return;
                }
                isVipLock(new BaseFragment.VipCheckCallback() {
                    @Override
                    public void onVipAllowed() {
                        // Picks one of the three pages by content key. Anything that is not
                        // "dialog" or "video_translate" can only be "ai_video" on this path.
                        if (learningBeans.get(i).getContent().equals("dialog")) {
                            startIntent(DialogueFragment.newInstance());
                        } else if (learningBeans.get(i).getContent().equals("video_translate")) {
                            startIntent(VideoTranslationFragment.newInstance());
                        } else {
                            startIntent(AiVideoTranslationListFragment.newInstance());
                        }
                    }
                }, "");
            }
            // Runs on every path except the login early return. This includes when the binding
            // dialog was shown or the VIP check has not yet allowed the page.
            setResult(new HomeRandomBean(learningBeans.get(i).getLangText(), learningBeans.get(i).getIcon(),
                    learningBeans.get(i).getContent()));
        });

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Grid layouts allow dragging in all four directions; any other layout allows only
                // vertical moves.
                final int dragFlags = recyclerView.getLayoutManager() instanceof GridLayoutManager ? ItemTouchHelper.UP|ItemTouchHelper.DOWN|ItemTouchHelper.RIGHT|ItemTouchHelper.LEFT:ItemTouchHelper.UP|ItemTouchHelper.DOWN;
                // Zero disables swiping, which is why onSwiped does nothing.
                final int swipeFlags= 0 ;
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAbsoluteAdapterPosition();//得到拖动ViewHolder的position
                int toPosition = target.getAbsoluteAdapterPosition();//得到目标ViewHolder的position
                // Adjacent swaps move the item one step at a time. Moving from 1 to 4 swaps (1,2),
                // (2,3) and (3,4), so the item lands at 4 and items 2 to 4 shift back one. Moving
                // from 4 to 1 swaps (4,3), (3,2) and (2,1).
                if (fromPosition < toPosition) {
                    //分别把中间所有的item的位置重新交换
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(learningBeans, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(learningBeans, i, i - 1);
                    }
                }
                // Must follow the swaps so the animated move matches the reordered data.
                learningBeanAdapter.notifyItemMoved(fromPosition, toPosition);
                // Saves the order after every single step of a drag, so request() restores exactly
                // the last arrangement.
                cache.putString("dragListData",GsonUtils.getInstance().toJson(learningBeanAdapter.getData()));

                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

            }
        });
        itemTouchHelper.attachToRecyclerView(learningList);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage eventMessage) {
        super.onEventMessage(eventMessage);
        // Only ON_COLLECTION_CODE is handled here; other codes are left to the base class call
        // above.
        switch (eventMessage.getCode()) {
            case ON_COLLECTION_CODE:
                getCollectionCount();
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.layout_fragment_learning_list;
    }

    @Override
    public void onNetConnected(NetworkState state) {

    }

    @Override
    public void onNetDisconnected() {

    }
}
