/*
 * Generic callback that reports success with any number of untyped values.
 */
package cn.vellavio.film.app.interfaces;

public interface CallBack {
    void onSuccess(Object... args);
}
