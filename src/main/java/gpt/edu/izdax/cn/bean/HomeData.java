/*
 * One entry in a multi-type list: getItemType returns itemViewType, which the adapter uses to pick
 * the row layout. The entry also carries message text, an image list and state flags.
 */
package gpt.edu.izdax.cn.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class HomeData implements MultiItemEntity {

    /**
     * Values for itemViewType; the field defaults to 0, which equals TYPE_ME.
     */
    public static final int TYPE_ME = 0;
    public static final int TYPE_GPT = 1;
    public static final int TYPE_IMG = 2;
    private int itemViewType;



    private boolean isMoreLoad;


    /**
     * The text fields and lang start as empty strings, so their getters return non-null until a
     * setter passes null.
     */
    private String meContent = "";

    private String gptContent = "";
    /**
     * Stays null until setImgList is called.
     */
    private List<UserViewInfo> imgList;





    private boolean isRequestStop;

    private String lang = "";

    private boolean isPrintAnimStop;


    @Override
    public int getItemType() {
        return getItemViewType();
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }

    public String getMeContent() {
        return meContent;
    }

    public void setMeContent(String meContent) {
        this.meContent = meContent;
    }


    public String getGptContent() {
        return gptContent;
    }

    public void setGptContent(String gptContent) {
        this.gptContent = gptContent;
    }


    public boolean isMoreLoad() {
        return isMoreLoad;
    }

    public void setMoreLoad(boolean moreLoad) {
        isMoreLoad = moreLoad;
    }

    public List<UserViewInfo> getImgList() {
        return imgList;
    }

    public void setImgList(List<UserViewInfo> imgList) {
        this.imgList = imgList;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public boolean isRequestStop() {
        return isRequestStop;
    }

    public void setRequestStop(boolean requestStop) {
        isRequestStop = requestStop;
    }
}
