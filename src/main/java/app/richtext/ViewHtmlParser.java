/*
 * Parses HTML through HtmlConverter with no image getter, passing along the TextView given at
 * construction.
 */
package app.richtext;

import android.text.Spanned;
import android.widget.TextView;

import app.richtext.HtmlConverter;

public class ViewHtmlParser implements HtmlParser {
    private TextView textView;

    public ViewHtmlParser(TextView textView){
        this.textView=textView;
    }

    @Override
    public Spanned parse(String html) {
       return HtmlConverter.fromHtml(html,null,textView);
    }
}
