/*
 * Listener for request outcomes; each of its three hooks defaults to a no-op.
 */
package cn.vellavio.film.app.network;

public interface HttpCallback {

    //成功回调
    default void onSuccess(String result){}

    //失败回调
    default void onNotFound(String result){}

    //错误回调
    default void onError(Throwable e){}
}
