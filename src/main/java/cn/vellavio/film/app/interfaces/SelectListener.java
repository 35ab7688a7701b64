/*
 * Callback that reports a selected position as an int index.
 */
package cn.vellavio.film.app.interfaces;

public interface SelectListener {
    void onSelect(int position);
}
