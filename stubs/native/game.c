/* Stand-in for the game's native library (libgame.so): the JNI functions the Java side declares.
 * The ad ids stay with the caller: each is handed back as given. The vendor is "Q" (YSDK build). */
#include <jni.h>

JNIEXPORT jstring JNICALL
Java_com_renvabex_snowoffroad_ADDefaultId_nativeGetADDefaultId(JNIEnv *env, jclass cls, jstring input)
{
    (void)env; (void)cls;
    return input;
}

JNIEXPORT jstring JNICALL
Java_org_cocos2dx_lib_Cocos2dxActivity_nativeGetVendor(JNIEnv *env, jclass cls)
{
    (void)cls;
    return (*env)->NewStringUTF(env, "Q");
}
