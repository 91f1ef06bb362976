/* Stand-in for ijkplayer's ffmpeg command library (libijkffmpegCmd): not a decoder. getVideoInfo
 * answers for a file that exists (the VideoInfo bean carries its own values) and null otherwise;
 * the frame calls convert and decode nothing. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT jobject JNICALL Java_com_altavan_ijkplayer_IjkFFmpegInvoke_getVideoInfo(JNIEnv *env, jobject self, jstring path) {
    const char *file = (*env)->GetStringUTFChars(env, path, NULL);
    FILE *f = file == NULL ? NULL : fopen(file, "rb");
    if (file != NULL) {
        (*env)->ReleaseStringUTFChars(env, path, file);
    }
    if (f == NULL) {
        return NULL;
    }
    fclose(f);
    jclass cls = (*env)->FindClass(env, "com/altavan/ijkplayer/bean/VideoInfo");
    jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "()V");
    return (*env)->NewObject(env, cls, init);
}

JNIEXPORT jbyteArray JNICALL Java_com_altavan_ijkplayer_IjkFFmpegInvoke_idrFrameToJpeg(JNIEnv *env, jobject self, jbyteArray frame) {
    return NULL;
}

JNIEXPORT jint JNICALL Java_com_altavan_ijkplayer_NewFFmengDecoder_initDecoder(JNIEnv *env, jobject self, jstring url, jobject surface) {
    return -1;
}

JNIEXPORT jlong JNICALL Java_com_altavan_ijkplayer_NewFFmengDecoder_decodeNextFrame(JNIEnv *env, jobject self) {
    return -1;
}

JNIEXPORT void JNICALL Java_com_altavan_ijkplayer_NewFFmengDecoder_release(JNIEnv *env, jobject self) {
}
