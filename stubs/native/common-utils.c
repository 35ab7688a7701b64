/* Stand-in for the absent native library libcommon-utils.so (utils/common/CommonUtils).
 * It recovers nothing: decode hands the text through as the server sent it, and geturl answers
 * the server setting (system property vellavio.server, empty when unset). */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_cyredor_vellavio_utils_common_CommonUtils_geturl(
        JNIEnv *env, jclass cls, jobject context, jint area) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID getProperty = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    return (jstring) (*env)->CallStaticObjectMethod(env, system, getProperty,
            (*env)->NewStringUTF(env, "vellavio.server"), (*env)->NewStringUTF(env, ""));
}

JNIEXPORT jstring JNICALL Java_com_cyredor_vellavio_utils_common_CommonUtils_decode(
        JNIEnv *env, jclass cls, jobject context, jstring keyIndex, jstring keyText, jstring text) {
    return text;
}
