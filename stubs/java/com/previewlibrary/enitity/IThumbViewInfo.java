// Stand-in for GPreview (com.previewlibrary): not served by any registry; an image the preview can show.
package com.previewlibrary.enitity;

public interface IThumbViewInfo {
    /** http(s), content:// or file:// URL, or a file path. */
    String getUrl();
}
