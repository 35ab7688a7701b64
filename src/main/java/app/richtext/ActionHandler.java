package app.richtext;

import java.util.List;

/**
 * Click on an image of a rich text: gets every image url of the text and the clicked one's index.
 */
public interface ActionHandler {
    void onImageClick(List<String> imageUrls, int position);
}
