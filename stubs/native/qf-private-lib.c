/*
 * Stand-in for the app's native library libqf-private-lib, which com.sohu.qianfan.key.KeyUtil loads and
 * which is not in the tree: it holds the keys that sign the app's requests. This stand-in has no keys, so
 * every key it gives is empty and a server would refuse what is signed with it. Built for this machine by
 * the pom (gcc), for the JVM that hosts the app.
 */
#include <jni.h>

static jstring no_key(JNIEnv *env) {
    return (*env)->NewStringUTF(env, "");
}

#define KEY(name) \
    JNIEXPORT jstring JNICALL Java_com_sohu_qianfan_key_KeyUtil_##name(JNIEnv *env, jclass type, jstring input) { \
        return no_key(env); \
    }

KEY(getPayOrderKey)
KEY(getPayDemandOrderKey)
KEY(getConsumeKey)
KEY(getRegisterKey)
KEY(getMusicKey)
KEY(getSsKey)
