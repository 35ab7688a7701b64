package com.cyredor.vellavio.receiver;

import org.android.agoo.mezu.MeizuPushReceiver;

/**
 *
 * Meizu通知栏消息，自定义接收器
 *
 */
public class MfrMzMessageReceiver extends MeizuPushReceiver {
}
