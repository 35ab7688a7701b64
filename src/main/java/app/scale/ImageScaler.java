/*
 * Scales and rotates an Android view so that an image of known pixel size follows a ScaleType,
 * with factors of 1 on both axes meaning the image is stretched to the view's bounds. Calls to
 * rotate or applyScaleType made before a positive size is known are stored as pending values with
 * a weak view reference. setSize replays them through applyPending. Each apply method works out
 * per-axis factors and passes them to applyScale, which remaps them for quarter turns.
 */
package app.scale;

import android.graphics.Point;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

public class ImageScaler {
    /**
     * Size as it appears after rotation; (0, 0) means unknown, and then rotate and applyScaleType
     * defer.
     */
    @NonNull
    protected Point imageSize = new Point(0, 0);
    /**
     * The parity of this value's quarter turns decides whether imageSize is swapped and whether
     * applyScale remaps the axes.
     */
    @IntRange(from = 0, to = 359)
    protected int rotation = 0;
    @NonNull
    protected ScaleType scaleType = ScaleType.FIT_CENTER;
    @Nullable
    protected Integer pendingRotation = null;
    @Nullable
    protected ScaleType pendingScaleType = null;
    /**
     * Held weakly so that a deferred request does not keep the view alive.
     */
    @NonNull
    protected WeakReference<View> view = new WeakReference<View>(null);

    /**
     * Shows the image at its pixel size: a 200x100 image in a 400x400 view gives factors 0.5 and
     * 0.25.
     */
    protected void applyCenter(@NonNull View view) {
        this.applyScale(view, (float) this.imageSize.x / (float) view.getWidth(), (float) this.imageSize.y / (float) view.getHeight());
    }

    /**
     * The larger ratio fills the view and crops the overflow: a 400x200 view and a 100x100 image
     * give ratios 4 and 2, scale 4 and factors 1 and 2, so the image covers 400x400.
     */
    protected void applyCenterCrop(@NonNull View view) {
        float widthRatio = (float) view.getWidth() / (float) this.imageSize.x;
        float heightRatio = (float) view.getHeight() / (float) this.imageSize.y;
        float scale = Math.max(widthRatio, heightRatio);
        this.applyScale(view, scale / widthRatio, scale / heightRatio);
    }

    protected void applyCenterInside(@NonNull View view) {
        if (this.imageSize.x <= view.getWidth() && this.imageSize.y <= view.getHeight()) {
            this.applyCenter(view);
            return;
        }
        this.applyFitCenter(view);
    }

    /**
     * The smaller ratio keeps the whole image visible: the same 400x200 view and 100x100 image
     * give scale 2 and factors 0.5 and 1, an image of 200x200.
     */
    protected void applyFitCenter(@NonNull View view) {
        float widthRatio = (float) view.getWidth() / (float) this.imageSize.x;
        float heightRatio = (float) view.getHeight() / (float) this.imageSize.y;
        float scale = Math.min(widthRatio, heightRatio);
        this.applyScale(view, scale / widthRatio, scale / heightRatio);
    }

    protected void applyFitXY(@NonNull View view) {
        this.applyScale(view, 1.0f, 1.0f);
    }

    /**
     * Rotation is replayed before the scale type because the scale depends on the axis swap. If
     * the view has been collected, the pending values stay set, but the reference is still
     * cleared.
     */
    protected void applyPending() {
        View view = this.view.get();
        if (view != null) {
            ScaleType scaleType;
            if (this.pendingRotation != null) {
                this.rotate(view, this.pendingRotation);
                this.pendingRotation = null;
            }
            if ((scaleType = this.pendingScaleType) != null) {
                this.applyScaleType(view, scaleType);
                this.pendingScaleType = null;
            }
        }
        this.view = new WeakReference<View>(null);
    }

    @NonNull
    public ScaleType getScaleType() {
        return this.pendingScaleType != null ? this.pendingScaleType : this.scaleType;
    }

    public boolean hasSize() {
        return this.imageSize.x > 0 && this.imageSize.y > 0;
    }

    /**
     * A quarter turn means degrees / 90 is odd (90–179, 270–359). When that parity changes, the
     * size is swapped and the scale is reapplied after rotation is updated, because applyScale
     * reads it: going from 0 to 90 turns 200x100 into 100x200.
     */
    public void rotate(@NonNull View view, @IntRange(from = 0, to = 359) int degrees) {
        if (!this.hasSize()) {
            this.pendingRotation = degrees;
            this.view = new WeakReference<View>(view);
            return;
        }
        boolean newQuarterTurn = degrees / 90 % 2 == 1;
        boolean oldQuarterTurn = this.rotation / 90 % 2 == 1;
        if (newQuarterTurn != oldQuarterTurn) {
            int x = this.imageSize.x;
            Point point = this.imageSize;
            point.x = this.imageSize.y;
            point.y = x;
            this.rotation = degrees;
            this.applyScaleType(view, this.scaleType);
        }
        this.rotation = degrees;
        view.setRotation((float) degrees);
    }

    /**
     * Returns true only when the scale was applied now. It returns false when the request is
     * deferred because no size is known, or when it is dropped.
     */
    public boolean applyScaleType(@NonNull View view, @NonNull ScaleType scaleType) {
        if (!this.hasSize()) {
            this.pendingScaleType = scaleType;
            this.view = new WeakReference<View>(view);
            return false;
        }
        // A zero view dimension would divide by zero in the ratios, so the type is then neither
        // stored nor deferred.
        if (view.getHeight() != 0 && view.getWidth() != 0) {
            this.scaleType = scaleType;
            switch (scaleType) {
                case CENTER: {
                    this.applyCenter(view);
                    break;
                }
                case CENTER_CROP: {
                    this.applyCenterCrop(view);
                    break;
                }
                default: {
                    break;
                }
                case CENTER_INSIDE: {
                    this.applyCenterInside(view);
                    break;
                }
                case FIT_CENTER: {
                    this.applyFitCenter(view);
                    break;
                }
                case FIT_XY: {
                    this.applyFitXY(view);
                    break;
                }
                case NONE: {
                    this.applyScale(view, 1.0f, 1.0f);
                }
            }
            return true;
        }
        StringBuilder message = new StringBuilder();
        message.append("Unable to apply scale with a view size of (");
        message.append(view.getWidth());
        message.append(", ");
        message.append(view.getHeight());
        message.append(")");
        return false;
    }

    /**
     * Callers pass the unrotated size. Pending requests replay only once both dimensions are
     * positive.
     */
    public void setSize(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        boolean rotated = this.rotation / 90 % 2 == 1;
        this.imageSize.x = rotated ? height : width;
        Point point = this.imageSize;
        point.y = rotated ? width : height;
        if (this.hasSize()) {
            this.applyPending();
        }
    }

    /**
     * Rotated example: a 400x200 view with factors 1 and 0.5 yields scaleX 0.5*200/400 = 0.25 and
     * scaleY 1*400/200 = 2.
     */
    protected void applyScale(@NonNull View view, float scaleX, float scaleY) {
        boolean rotated = this.rotation / 90 % 2 == 1;
        float resultX = scaleX;
        float resultY = scaleY;
        // A quarter-turn swaps the view's axes, so each scale is mapped onto the other one.
        if (rotated) {
            resultX = scaleY * (float) view.getHeight() / (float) view.getWidth();
            resultY = scaleX * (float) view.getWidth() / (float) view.getHeight();
        }
        view.setScaleX(resultX);
        view.setScaleY(resultY);
    }
}
