/*
 * Holds one row of the Mandarin test home list and exposes its type to the adapter library through
 * MultiItemEntity, so a multi-type adapter can choose a layout for each row. The banner and exam
 * fields reuse the nested beans of MandarinDataRequest, so lists from a decoded reply can be set
 * on a row without conversion. A row reads only the fields of its own type, and the grid cells use
 * the small GridBean defined here.
 */
package com.cyredor.vellavio.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * One row of the Mandarin test home list, built in code. type picks the row layout:
 * 0 banner (bannerData), 1 practice grid (headerTitle, footerTitle, gridBeans), 2 exam list (dataLists).
 */
public class MandarinData implements MultiItemEntity {
    /**
     * Returned unchanged by getItemType. An unset row keeps the int default 0 and so is treated as
     * a banner row.
     */
    private int type;
    /**
     * The element type is the reply's carousel bean, so a reply's carouselData list can be passed
     * in as is.
     */
    private List<MandarinDataRequest.DataBean.CarouselDataBean> bannerData;
    private String headerTitle;
    private String footerTitle;
    /**
     * Cells of a type 1 row, one GridBean for each practice part.
     */
    private List<GridBean> gridBeans;
    /**
     * Exam entries of a type 2 row, using the same bean as the reply's examsData.
     */
    private List<MandarinDataRequest.DataBean.ExamsDataBean> dataLists;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<MandarinDataRequest.DataBean.CarouselDataBean> getBannerData() {
        return bannerData;
    }

    public void setBannerData(List<MandarinDataRequest.DataBean.CarouselDataBean> bannerData) {
        this.bannerData = bannerData;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public String getFooterTitle() {
        return footerTitle;
    }

    public void setFooterTitle(String footerTitle) {
        this.footerTitle = footerTitle;
    }

    public List<GridBean> getGridBeans() {
        return gridBeans;
    }

    public void setGridBeans(List<GridBean> gridBeans) {
        this.gridBeans = gridBeans;
    }

    public List<MandarinDataRequest.DataBean.ExamsDataBean> getDataLists() {
        return dataLists;
    }

    public void setDataLists(List<MandarinDataRequest.DataBean.ExamsDataBean> dataLists) {
        this.dataLists = dataLists;
    }

    /**
     * The adapter library calls this to pick the view type. It returns type directly, so the
     * layout keys are the values given in the class comment.
     */
    @Override
    public int getItemType() {
        return type;
    }

    /**
     * One practice cell: title, icon drawable id and item count.
     */
    public static class GridBean {
        private String title;
        private int icons;
        /**
         * An int, so a cell built without setCount shows 0.
         */
        private int count;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getIcons() {
            return icons;
        }

        public void setIcons(int icons) {
            this.icons = icons;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
