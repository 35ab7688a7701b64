package app.richtext;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;
import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * An image span that knows every image url of its text and its own index among them, and passes
 * clicks and long clicks to the handlers it was built with (either may be null).
 */
public class ClickableImageSpan extends ImageSpan {
    private final List<String> imageUrls;
    private final int position;
    private final ActionHandler actionHandler;
    private final SecondaryActionHandler secondaryActionHandler;

    public ClickableImageSpan(Drawable drawable, List<String> imageUrls, int position,
            ActionHandler actionHandler, SecondaryActionHandler secondaryActionHandler) {
        super(drawable, imageUrls.get(position));
        this.imageUrls = imageUrls;
        this.position = position;
        this.actionHandler = actionHandler;
        this.secondaryActionHandler = secondaryActionHandler;
    }

    /** Rebuilds an existing span around a new drawable and new handlers. */
    public ClickableImageSpan(Drawable drawable, ClickableImageSpan span,
            ActionHandler actionHandler, SecondaryActionHandler secondaryActionHandler) {
        super(drawable, span.getSource());
        this.imageUrls = span.imageUrls;
        this.position = span.position;
        this.actionHandler = actionHandler;
        this.secondaryActionHandler = secondaryActionHandler;
    }

    public List<String> getImageUrls() {
        return Collections.unmodifiableList(imageUrls);
    }

    public int getPosition() {
        return position;
    }

    public void onClick(View widget) {
        if (actionHandler != null) {
            actionHandler.onImageClick(imageUrls, position);
        }
    }

    /** Returns true when the long click was handled. */
    public boolean onLongClick(View widget) {
        return secondaryActionHandler != null
                && secondaryActionHandler.onImageLongClick(imageUrls, position);
    }
}
