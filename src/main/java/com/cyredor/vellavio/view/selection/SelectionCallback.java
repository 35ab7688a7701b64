package com.cyredor.vellavio.view.selection;

/**
 * Told about the text chosen with a {@link SelectableTextHelper}.
 */
public interface SelectionCallback {
    /** Called whenever the selected text changes (not called when it is cleared). */
    void onTextSelected(CharSequence content);
}
