/* Stand-in for the Go library behind zenranex.Zenranex: no server here; startServer only
   records that it ran by writing the udid to <ovpnDir>/udid. */
#include <jni.h>
#include <stdio.h>

static jobject errListenerClosed;

JNIEXPORT void JNICALL Java_zenranex_Zenranex__1init(JNIEnv *env, jclass c) {}

JNIEXPORT void JNICALL Java_zenranex_Zenranex_startServer(JNIEnv *env, jclass c, jstring dir, jstring udid) {
    if (!dir) return;
    const char *d = (*env)->GetStringUTFChars(env, dir, NULL);
    const char *u = udid ? (*env)->GetStringUTFChars(env, udid, NULL) : NULL;
    char path[4096];
    snprintf(path, sizeof path, "%s/udid", d);
    FILE *f = fopen(path, "w");
    if (f) {
        if (u) fputs(u, f);
        fclose(f);
    }
    (*env)->ReleaseStringUTFChars(env, dir, d);
    if (u) (*env)->ReleaseStringUTFChars(env, udid, u);
}

JNIEXPORT jobject JNICALL Java_zenranex_Zenranex_getErrListenerClosed(JNIEnv *env, jclass c) {
    return errListenerClosed ? (*env)->NewLocalRef(env, errListenerClosed) : NULL;
}

JNIEXPORT void JNICALL Java_zenranex_Zenranex_setErrListenerClosed(JNIEnv *env, jclass c, jobject e) {
    if (errListenerClosed) (*env)->DeleteGlobalRef(env, errListenerClosed);
    errListenerClosed = e ? (*env)->NewGlobalRef(env, e) : NULL;
}
