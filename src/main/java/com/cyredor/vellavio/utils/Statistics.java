package com.cyredor.vellavio.utils;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps which list rows are expanded, by adapter position, for lists whose rows open a child
 * view under a header. One shared instance serves every list; reset() forgets all open rows when
 * a list gets new data. When the config is enabled only one row stays open: opening a row closes
 * the one opened before.
 */
public class Statistics {

    private static final long ANIM_DURATION = 200;

    private static Statistics instance;

    private final Set<Integer> expandedPositions = new HashSet<>();
    private final Config config = new Config();
    /**
     * The holder of the row opened last, so it can be closed when another row opens.
     */
    private WeakReference<RecyclerView.ViewHolder> openedHolder;
    private int openedPosition = RecyclerView.NO_POSITION;

    private Statistics() {
    }

    public static synchronized Statistics getInstance() {
        if (instance == null) {
            instance = new Statistics();
        }
        return instance;
    }

    public static boolean isExpanded(int position) {
        return getInstance().expandedPositions.contains(position);
    }

    public Config getConfig() {
        return config;
    }

    /**
     * The same settings as getConfig().
     */
    public Config getSettings() {
        return config;
    }

    /**
     * Closes every row in the state kept here; rows bound afterwards show collapsed.
     */
    public void reset() {
        expandedPositions.clear();
        openedHolder = null;
        openedPosition = RecyclerView.NO_POSITION;
    }

    public <T extends RecyclerView.ViewHolder & ExpandHolder> ExpandHelper<T> createExpandHelper() {
        return new ExpandHelper<>();
    }

    /**
     * Turns an arrow from one angle to another around its centre and keeps the end angle.
     */
    public void animateArrow(View arrow, float fromDegrees, float toDegrees) {
        if (arrow == null) {
            return;
        }
        arrow.setRotation(0);
        RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(ANIM_DURATION);
        rotate.setFillAfter(true);
        arrow.startAnimation(rotate);
    }

    public static class Config {
        private boolean enabled;

        /**
         * true keeps at most one row open at a time.
         */
        public Config setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public boolean isEnabled() {
            return enabled;
        }
    }

    /**
     * A row holder that has a view to open and close.
     */
    public interface ExpandHolder {
        /**
         * Called on the holder of a row that is closed because another row opened.
         */
        void resetHolder(RecyclerView.ViewHolder holder);

        View getExpandView();

        /**
         * Called before the row changes; isExpanded is the state the row had until now.
         */
        void onExpandToggled(boolean isExpanded);
    }

    /**
     * Per-holder helper: bind() shows the stored state, toggle() opens or closes the row.
     */
    public static class ExpandHelper<T extends RecyclerView.ViewHolder & ExpandHolder> {

        public void bind(T holder, int position) {
            Statistics statistics = getInstance();
            boolean expanded = statistics.expandedPositions.contains(position);
            setExpandViewVisible(holder.getExpandView(), expanded, false);
            if (expanded) {
                statistics.openedHolder = new WeakReference<>(holder);
                statistics.openedPosition = position;
            }
        }

        public void toggle(T holder, boolean animate) {
            int position = holder.getAbsoluteAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Statistics statistics = getInstance();
            boolean expanded = statistics.expandedPositions.contains(position);
            holder.onExpandToggled(expanded);
            if (expanded) {
                statistics.expandedPositions.remove(position);
                if (statistics.openedPosition == position) {
                    statistics.openedHolder = null;
                    statistics.openedPosition = RecyclerView.NO_POSITION;
                }
                setExpandViewVisible(holder.getExpandView(), false, animate);
                return;
            }
            if (statistics.config.isEnabled()) {
                closeOpenedRow(statistics, holder, animate);
                statistics.expandedPositions.clear();
            }
            statistics.expandedPositions.add(position);
            statistics.openedHolder = new WeakReference<>(holder);
            statistics.openedPosition = position;
            setExpandViewVisible(holder.getExpandView(), true, animate);
        }

        /**
         * The previous holder is only touched while it still shows the row that was opened;
         * a recycled holder gets its look from bind() instead.
         */
        private void closeOpenedRow(Statistics statistics, T current, boolean animate) {
            RecyclerView.ViewHolder previous = statistics.openedHolder == null ? null : statistics.openedHolder.get();
            if (previous == null || previous == current
                    || previous.getAbsoluteAdapterPosition() != statistics.openedPosition) {
                return;
            }
            if (previous instanceof ExpandHolder) {
                ExpandHolder expandHolder = (ExpandHolder) previous;
                expandHolder.resetHolder(previous);
                setExpandViewVisible(expandHolder.getExpandView(), false, animate);
            }
        }

        private static void setExpandViewVisible(View view, boolean visible, boolean animate) {
            if (view == null) {
                return;
            }
            if (!animate) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
                return;
            }
            if (visible) {
                expand(view);
            } else {
                collapse(view);
            }
        }

        private static void expand(View view) {
            View parent = view.getParent() instanceof View ? (View) view.getParent() : null;
            int widthSpec = parent != null && parent.getWidth() > 0
                    ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int target = view.getMeasuredHeight();
            view.getLayoutParams().height = 0;
            view.setVisibility(View.VISIBLE);
            animateHeight(view, 0, target, true);
        }

        private static void collapse(View view) {
            animateHeight(view, view.getHeight(), 0, false);
        }

        private static void animateHeight(View view, int from, int to, boolean expanding) {
            ValueAnimator animator = ValueAnimator.ofInt(from, to);
            animator.setDuration(ANIM_DURATION);
            animator.addUpdateListener(animation -> {
                view.getLayoutParams().height = (int) animation.getAnimatedValue();
                view.requestLayout();
                if (animation.getAnimatedFraction() >= 1f) {
                    // Back to wrap_content so the open row follows later content changes.
                    view.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    view.setVisibility(expanding ? View.VISIBLE : View.GONE);
                    view.requestLayout();
                }
            });
            animator.start();
        }
    }
}
