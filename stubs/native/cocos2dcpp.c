/* Stand-in for the game's native library libcocos2dcpp, which is not in this project: each
 * native method the Java side declares is implemented here by reporting its call, on stderr and
 * to standin.NativeCalls so that a run or test can read it back. */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *call) {
    fprintf(stderr, "[cocos2dcpp] %s\n", call);
    jclass calls = (*env)->FindClass(env, "standin/NativeCalls");
    if (calls == NULL) {
        (*env)->ExceptionClear(env);
        return;
    }
    jmethodID record = (*env)->GetStaticMethodID(env, calls, "record", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, calls, record, (*env)->NewStringUTF(env, call));
}

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    fprintf(stderr, "[cocos2dcpp] loaded\n");
    return JNI_VERSION_1_6;
}

JNIEXPORT void JNICALL Java_kr_co_sysavan_anicommon_CameraProxy_nativeNotifyOnCameraProxyState(JNIEnv *env, jclass cls, jint state) {
    char call[64];
    snprintf(call, sizeof call, "CameraProxyState %d", (int) state);
    report(env, call);
}

JNIEXPORT void JNICALL Java_kr_co_sysavan_anicommon_CameraProxy_nativeNotifyOnCameraProxyRegisterPhotoAlbumComplete(JNIEnv *env, jclass cls, jstring album, jint result) {
    char call[512];
    const char *name = (*env)->GetStringUTFChars(env, album, NULL);
    snprintf(call, sizeof call, "RegisterPhotoAlbumComplete %s %d", name, (int) result);
    (*env)->ReleaseStringUTFChars(env, album, name);
    report(env, call);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_lib_Cocos2dxActivity_nativeSetEnvJson(JNIEnv *env, jclass cls, jstring json) {
    char call[1024];
    const char *text = (*env)->GetStringUTFChars(env, json, NULL);
    snprintf(call, sizeof call, "SetEnvJson %s", text);
    (*env)->ReleaseStringUTFChars(env, json, text);
    report(env, call);
}
