/*
 * Base for list adapters that adds multi-select. Checked flags are kept per position; bulk select
 * or clear redraws the list and reports the checked count to a SelectListener, and the ids of
 * checked VideoBean rows can be read back as strings. A type value lets subclasses switch display
 * modes, and changing it clears the selection. nkName builds an HTML snippet of pale filler
 * characters, sized from a name, followed by a second string.
 */
package cn.vellavio.film.app.base;

import android.util.SparseBooleanArray;

import cn.vellavio.film.app.bean.VideoBean;
import cn.vellavio.film.app.config.Constants;
import cn.vellavio.film.app.interfaces.SelectListener;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickItemAdapter extends BaseQuickAdapter {
    protected int type = 0;
    /**
     * Keys are list positions, not item ids, so flags stay on their index when items are added or
     * removed; a position never set reads as false.
     */
    private SparseBooleanArray mSelectedPositions = new SparseBooleanArray();
    public SelectListener listener;
    private final String[] nameUg = new String[]{
            "\u0686",
            "\u06cb",
            "\u06d0",
            "\u0631",
            "\u062a",
            "\u064a",
            "\u06c7",
            "\u06ad",
            "\u0648",
            "\u067e",
            "\u06be",
            "\u0633",
            "\u062f",
            "\u0627",
            "\u06d5",
            "\u0649",
            "\u0642",
            "\u0643",
            "\u0644",
            "\u0632",
            "\u0634",
            "\u063a",
            "\u06c8",
            "\u0628",
            "\u0646",
            "\u0645",
            "\u0698",
            "\u0641",
            "\u06af",
            "\u062e",
            "\u062c",
            "\u06c6",
            "\u0644\u0627",
            "\u0626"};
    private final String[] nameEn = new String[]{"q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s", "d", "f", "g", "h", "j", "k", "l", "z", "x", "c", "v", "b", "n", "m"};
    private final String[] nameNm = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9"};

    public BaseQuickItemAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    /**
     * Changing mode clears every check; isSelect already redraws, so the list is notified twice.
     */
    public void setType(int type) {
        this.type = type;
        isSelect(false);
        notifyDataSetChanged();
    }

    /**
     * Sets every row of the current data to the same flag, reports the new count to the listener
     * if one is set (0 after clearing, the number of VideoBean rows after selecting all), then
     * redraws.
     */
    public void isSelect(boolean isSelect) {
        if (isSelect) {
            for (int i = 0; i < getData().size(); i++) {
                setItemChecked(i, true);
            }
            if (listener != null)
                listener.onSelect(getSelectedItem().size());
        } else {
            for (int i = 0; i < getData().size(); i++) {
                setItemChecked(i, false);
            }
            if (listener != null)
                listener.onSelect(getSelectedItem().size());
        }
        notifyDataSetChanged();
    }

    public boolean isItemChecked(int position) {
        return mSelectedPositions.get(position);
    }

    public void setItemChecked(int position, boolean isSelected) {
        mSelectedPositions.put(position, isSelected);
    }

    /**
     * Only VideoBean rows count; a checked row of another type is skipped, so the size can be
     * smaller than the number of checked positions. selectedId builds the same list.
     */
    public List<String> getSelectedItem() {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (isItemChecked(i)) {
                if (getData().get(i) instanceof VideoBean) {
                    stringList.add(((VideoBean) getData().get(i)).id + "");
                }
            }
        }
        return stringList;
    }

    public List<String> selectedId() {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < getData().size(); i++) {
            if (isItemChecked(i)) {
                if (getData().get(i) instanceof VideoBean) {
                    stringList.add(((VideoBean) getData().get(i)).id + "");
                }
            }
        }
        return stringList;
    }

    public void setSelect(SelectListener listener) {
        this.listener = listener;
    }

    /**
     * Returns str itself when it equals any entry ignoring case, else "", so callers test
     * membership by comparing the result with str.
     */
    private String sKey(String str, String[] key) {
        for (String s : key) {
            if (s.equalsIgnoreCase(str)) {
                return str;
            }
        }
        return "";
    }

    /**
     * @param name 昵称
     */
    public String nkName(String name,String sex) {
        StringBuilder builder = new StringBuilder();
        String ss = name.substring(0, 1);
        int sLength = name.length();
        boolean isFilter = true;
        Boolean isChinese = Constants.getLanguage();
        if (sKey(ss, nameUg).equalsIgnoreCase(ss)) {
            sLength = sLength - 2;
            isFilter = false;
        } else if (sKey(ss, nameEn).equalsIgnoreCase(ss) || sKey(ss, nameNm).equalsIgnoreCase(ss)) {
            isFilter = false;
        } else {
            sLength = sLength + 3;
        }
        if (isChinese)
            sLength = name.length();
        // A one-character name starting with an nameUg entry gives a length of -1, so the loop
        // does not run and the filler is empty.
        for (int j = 0; j < sLength; j++) {
            String string = "";
            if (isChinese) {
                string = "\u3000";
            } else {
                string = "\u0633";
            }
            builder.append(string);
        }
        return isFilter ? ("<font color='#f5f5f5'>" + "\u3000" + "\u3000" + builder.toString() + " " + "</font>" + sex)
                :
                (isChinese ? ("<font color='#f5f5f5'>" + builder.toString() + " " + "</font>" + sex) : ("<font color='#f5f5f5'>" + "\u3000" + "\u3000" + builder.toString() + " " + "</font>" + sex));
    }

}
