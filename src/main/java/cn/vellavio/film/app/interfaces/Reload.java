/*
 * Single-method callback that asks its implementer to load again.
 */
package cn.vellavio.film.app.interfaces;

public interface Reload {
    void onLoad();
}
