/* Stand-in for the game's native library libcocos2dcpp, which is not in this project: each
 * native method the Java side declares is implemented here by reporting its call on stderr. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    fprintf(stderr, "[cocos2dcpp] loaded\n");
    return JNI_VERSION_1_6;
}
