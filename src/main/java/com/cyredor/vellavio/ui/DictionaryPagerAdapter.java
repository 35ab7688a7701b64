/*
 * Builds both pager pages once in the constructor and hands the same two views to the ViewPager
 * whenever it asks for them. The history list's adapter is filled from a JSON array string stored
 * in SharedPreferences. addRecord keeps the two in step by inserting the new record at the top of
 * the adapter and rewriting the stored array with that record first. The speak and copy buttons
 * read whatever the result page currently shows and report to an optional TextActionListener.
 */
package com.cyredor.vellavio.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cyredor.vellavio.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dictionary screen's two pages: page 0 the latest translation (source and result, with speak
 * and copy buttons for each), page 1 the history of translations, newest first. The history is
 * kept in the app's preferences ("dictionary_history"), so it stays until it is cleared.
 */
public class DictionaryPagerAdapter extends PagerAdapter {
    private static final String PREFS = "dictionary_history";
    /**
     * Holds the whole history as one JSON array string of objects with type, source and result;
     * index 0 is the newest.
     */
    private static final String KEY_RECORDS = "records";

    private final SharedPreferences prefs;
    private final View resultPage;
    private final View historyPage;
    /**
     * Resource id 0 is passed because getView inflates its own rows and never uses it.
     */
    private final ArrayAdapter<JSONObject> historyAdapter;
    /**
     * Optional. While it is null, speak does nothing, and copy still fills the clipboard.
     */
    private TextActionListener textActionListener;

    public DictionaryPagerAdapter(Context context, ViewPager viewPager) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        LayoutInflater inflater = LayoutInflater.from(context);
        resultPage = inflater.inflate(R.layout.dictionary_pager_result, viewPager, false);
        // The id names which TextView of the result page is read at click time, so the buttons act
        // on the translation currently shown.
        resultPage.findViewById(R.id.imgv_dictionaryresult_speak_source).setOnClickListener(v -> speak(R.id.txtv_dictionaryresult_source));
        resultPage.findViewById(R.id.imgv_dictionaryresult_speak_result).setOnClickListener(v -> speak(R.id.txtv_dictionaryresult_result));
        resultPage.findViewById(R.id.imgv_dictionaryresult_copy_source).setOnClickListener(v -> copy(context, R.id.txtv_dictionaryresult_source));
        resultPage.findViewById(R.id.imgv_dictionaryresult_copy_result).setOnClickListener(v -> copy(context, R.id.txtv_dictionaryresult_result));

        historyPage = inflater.inflate(R.layout.dictionary_pager_history, viewPager, false);
        historyAdapter = new ArrayAdapter<JSONObject>(context, 0) {
            @NonNull
            @Override
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                // Reuses the recycled row when the ListView offers one. optString gives an empty
                // string for a missing field.
                View row = convertView != null ? convertView : inflater.inflate(R.layout.dictionary_history_item, parent, false);
                JSONObject record = getItem(position);
                ((TextView) row.findViewById(R.id.txtv_dictionaryhistory_source)).setText(record.optString("source"));
                ((TextView) row.findViewById(R.id.txtv_dictionaryhistory_result)).setText(record.optString("result"));
                return row;
            }
        };
        ((ListView) historyPage.findViewById(R.id.listview_dictionaryhistory)).setAdapter(historyAdapter);
        // The stored order is already newest first, so appending keeps it. The result page stays
        // empty until the first addRecord.
        JSONArray records = loadRecords();
        for (int i = 0; i < records.length(); i++) {
            historyAdapter.add(records.optJSONObject(i));
        }
    }

    public void setTextActionListener(TextActionListener listener) {
        this.textActionListener = listener;
    }

    /** Shows a translation on the result page and puts it first in the history, with the type
     *  the screen gives it ("ch" when the result is Uyghur, "ug" when it is Chinese). */
    public void addRecord(String type, String source, String result) {
        JSONObject record = new JSONObject();
        try {
            // Puts with string values do not throw here. If one did, nothing would be shown or
            // stored.
            record.put("type", type).put("source", source).put("result", result);
        } catch (JSONException e) {
            return;
        }
        ((TextView) resultPage.findViewById(R.id.txtv_dictionaryresult_source)).setText(source);
        ((TextView) resultPage.findViewById(R.id.txtv_dictionaryresult_result)).setText(result);
        // Mirrors the stored order in the list without reloading it.
        historyAdapter.insert(record, 0);
        // Rebuilds the array with the new record first. For example, stored [B, A] plus C is
        // written as [C, B, A].
        JSONArray records = new JSONArray();
        records.put(record);
        JSONArray old = loadRecords();
        for (int i = 0; i < old.length(); i++) {
            records.put(old.opt(i));
        }
        prefs.edit().putString(KEY_RECORDS, records.toString()).apply();
    }

    public void clearHistory() {
        historyAdapter.clear();
        // With the key removed, loadRecords falls back to "[]".
        prefs.edit().remove(KEY_RECORDS).apply();
    }

    private JSONArray loadRecords() {
        try {
            // A missing key yields "[]". An unparsable value yields an empty array, so the next
            // addRecord writes only its own record over it.
            return new JSONArray(prefs.getString(KEY_RECORDS, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private String text(int id) {
        return ((TextView) resultPage.findViewById(id)).getText().toString();
    }

    private void speak(int id) {
        // Empty text is not spoken, so nothing is sent before a translation is shown.
        if (textActionListener != null && !text(id).isEmpty()) {
            textActionListener.onSpeakClick(text(id));
        }
    }

    private void copy(Context context, int id) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copies even empty text; "translation" is only the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText("translation", text(id)));
        if (textActionListener != null) {
            textActionListener.onCopyClick(text(id));
        }
    }

    @Override
    public int getCount() {
        return 2;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Any position other than 0 gets the history page.
        View page = position == 0 ? resultPage : historyPage;
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the view. The field keeps it, and the next instantiateItem adds it back.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key.
        return view == object;
    }
}
