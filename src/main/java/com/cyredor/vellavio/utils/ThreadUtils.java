package com.cyredor.vellavio.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helpers that queue Runnables on a Looper instead of running them on the calling thread.
 */
public class ThreadUtils {

    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    public static void postToCurrentLooper(Runnable runnable) {
        // 先从当前线程中获取循环器；
        // 再把循环器作为参数传递给 Handler 对象；
        // 最后使用这个 Handler 来发送消息。
        Handler handler = new Handler(Looper.myLooper());
        handler.post(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // 利用主线程的 Looper 创建 Handler，
        // 使用该 Handler 对象来发送的消息就会在主线程中得到执行。
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    public static void runOnMainThreadDelayed(Runnable runnable, long ms) {
        // 利用主线程的 Looper 创建 Handler，
        // 使用该 Handler 对象来发送的消息就会在主线程中得到执行。
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(runnable, ms);
    }

    public static void runOnMain(Runnable runnable) {
        runOnMainThread(runnable);
    }

    public static void postDelayed(Runnable runnable, long ms) {
        runOnMainThreadDelayed(runnable, ms);
    }

    /**
     * Runs the Runnable on a shared background thread pool.
     */
    public static void runOnWorker(Runnable runnable) {
        WORKER.execute(runnable);
    }

    public static void execute(Runnable runnable) {
        runOnWorker(runnable);
    }
}
