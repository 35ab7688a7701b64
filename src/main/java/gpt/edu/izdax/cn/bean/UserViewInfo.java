package gpt.edu.izdax.cn.bean;

import com.previewlibrary.enitity.IThumbViewInfo;

/** One image of an image reply, as the preview screen shows it. */
public class UserViewInfo implements IThumbViewInfo {
    private final String url;

    public UserViewInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
