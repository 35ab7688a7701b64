/*
 * Shows one article line. The third constructor inflates a layout into this frame, fills its text
 * view with a formatted string resource and sets the text direction from the current locale. The
 * two attribute-based constructors only call the superclass, so a view created from XML gets no
 * content.
 */
package com.cyredor.vellavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyredor.vellavio.R;

import com.cyredor.vellavio.language.LocaleUtils;

public class ArticleView extends FrameLayout {
    public ArticleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ArticleView(Context context, String articleContent, double articleScore) {
        super(context);
        // Passing this as the root attaches the layout's contents directly to this FrameLayout.
        View root = inflate(context, R.layout.widget_article_content_layout, this);
        String value = String.format(context.getResources().getString(R.string.article_content), articleContent, articleScore);
        TextView textView = (UIText) root.findViewById(R.id.textView_article);
        textView.setText(value);
        // RTL languages get TEXT_DIRECTION_ANY_RTL and all others are forced to LTR.
        if(LocaleUtils.isRtlLanguage()){
            textView.setTextDirection(TEXT_DIRECTION_ANY_RTL);
        }else{
            textView.setTextDirection(TEXT_DIRECTION_LTR);
        }
    }
}
