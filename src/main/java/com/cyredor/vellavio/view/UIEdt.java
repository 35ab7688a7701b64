/*
 * Each constructor applies UIFont after the super constructor, so the Uyghur font replaces the
 * typeface from XML while keeping its bold or italic style; if the font asset cannot be read, the
 * field keeps its default font.
 */
package com.cyredor.vellavio.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * The input-field counterpart of UIText: an EditText drawn in the app's Uyghur font.
 */
public class UIEdt extends AppCompatEditText {
    public UIEdt(@NonNull Context context) {
        super(context);
        UIFont.apply(this);
    }

    public UIEdt(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        UIFont.apply(this);
    }

    public UIEdt(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        UIFont.apply(this);
    }
}
