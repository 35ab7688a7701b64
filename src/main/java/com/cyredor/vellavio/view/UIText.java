/*
 * Text view that loads a TTF font from the app's assets in every constructor and uses it as its
 * typeface. Subclasses such as the typing view get the same face without further setup.
 */
package com.cyredor.vellavio.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

@SuppressLint("AppCompatCustomView")
public class UIText extends AppCompatTextView {
    public UIText(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // No Typeface is cached between views, so each new instance reads the asset file again
        // during construction.
        Typeface type = Typeface.createFromAsset(context.getAssets( ), "fonts/AlpEkran.ttf");
        this.setTypeface(type);
    }

    public UIText(Context context, AttributeSet attrs) {
        super(context, attrs);
        @SuppressLint("WrongConstant")
        Typeface type = Typeface.createFromAsset(context.getAssets( ), "fonts/AlpEkran.ttf");
        this.setTypeface(type);
    }

    public UIText(Context context) {
        super(context);
        @SuppressLint("WrongConstant")
        Typeface type = Typeface.createFromAsset(context.getAssets( ), "fonts/AlpEkran.ttf");
        this.setTypeface(type);
    }
}
