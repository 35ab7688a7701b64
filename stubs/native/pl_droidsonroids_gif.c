/* Stand-in for android-gif-drawable's native decoder libpl_droidsonroids_gif.so, whose builds are
 * for Android only. It decodes nothing: every way of opening a GIF fails with GifIOException
 * (OPEN_FAILED, 101), which the library answers by showing the resource as a still image
 * (GifImageView falls back to ImageView). No GIF handle is ever made, so the other natives are
 * never reached. */
#include <jni.h>

static void openFailed(JNIEnv *env) {
    jclass cls = (*env)->FindClass(env, "pl/droidsonroids/gif/GifIOException");
    if (cls == NULL) return;
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;)V");
    if (init == NULL) return;
    jobject error = (*env)->NewObject(env, cls, init, (jint) 101, (jstring) NULL);
    if (error != NULL) (*env)->Throw(env, (jthrowable) error);
}

#define OPEN(name, ...) \
    JNIEXPORT jlong JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_##name(JNIEnv *env, jclass cls, __VA_ARGS__) { \
        openFailed(env); \
        return 0; \
    }

OPEN(openNativeFileDescriptor, jint fd, jlong offset)
OPEN(openByteArray, jbyteArray bytes)
OPEN(openDirectByteBuffer, jobject buffer)
OPEN(openStream, jobject stream)
OPEN(openFile, jstring path)

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_extractNativeFileDescriptor(
        JNIEnv *env, jclass cls, jobject fd, jboolean closeOriginal) {
    openFailed(env);
    return -1;
}

JNIEXPORT jint JNICALL Java_pl_droidsonroids_gif_GifInfoHandle_createTempNativeFileDescriptor(
        JNIEnv *env, jclass cls) {
    openFailed(env);
    return -1;
}
