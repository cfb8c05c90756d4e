/*
 * Stand-in for the native game library libcigoldroid.so (the Cocos2d-x Lua game itself). It holds
 * the natives the Java side calls and writes what each receives to android.util.Log, tag
 * "cigoldroid".
 */
#include <jni.h>
#include <stdio.h>

static void log_line(JNIEnv *env, const char *text)
{
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    jstring tag = (*env)->NewStringUTF(env, "cigoldroid");
    jstring msg = (*env)->NewStringUTF(env, text);
    (*env)->CallStaticIntMethod(env, log, d, tag, msg);
}

static const char *chars(JNIEnv *env, jstring s)
{
    return s == NULL ? NULL : (*env)->GetStringUTFChars(env, s, NULL);
}

JNIEXPORT void JNICALL Java_com_ixlevio_blade2_YLTUserHandler_nativeLoginResult(
        JNIEnv *env, jclass cls, jstring token, jstring imei, jstring uid)
{
    const char *t = chars(env, token), *i = chars(env, imei), *u = chars(env, uid);
    char text[1024];
    snprintf(text, sizeof text, "nativeLoginResult token=%s imei=%s uid=%s",
             t ? t : "null", i ? i : "null", u ? u : "null");
    if (t) (*env)->ReleaseStringUTFChars(env, token, t);
    if (i) (*env)->ReleaseStringUTFChars(env, imei, i);
    if (u) (*env)->ReleaseStringUTFChars(env, uid, u);
    log_line(env, text);
}

JNIEXPORT void JNICALL Java_com_ixlevio_blade2_YLTUserHandler_nativeLogout(JNIEnv *env, jclass cls)
{
    log_line(env, "nativeLogout");
}

JNIEXPORT void JNICALL Java_org_cocos2dx_common_Cocos2dxVideoPlayer_nativeVideoFinishCallback(
        JNIEnv *env, jclass cls)
{
    log_line(env, "nativeVideoFinishCallback");
}
