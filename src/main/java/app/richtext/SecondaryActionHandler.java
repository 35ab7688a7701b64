package app.richtext;

import java.util.List;

/**
 * Long click on an image of a rich text. Returns true when the long click was handled.
 */
public interface SecondaryActionHandler {
    boolean onImageLongClick(List<String> imageUrls, int position);
}
