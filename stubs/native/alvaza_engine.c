/* Stand-in for the video engine's native library (libalvaza): not the renderer. Its set-up calls
 * return; its licence check accepts no licence: native_init always refuses. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_alvaza_graphics_Canvas_nativeInit(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_alvaza_internal_editor_SurfaceRenderer_native_1init(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_alvaza_internal_editor_ExSurfaceTexture_native_1init(JNIEnv *env, jclass cls) {
}

JNIEXPORT void JNICALL Java_com_alvaza_base_ireader_ExImageReader_native_1init(JNIEnv *env, jclass cls) {
}

/* libLic: resource path, licence, "package-version", app signature, core path. No licence is
 * valid for this stand-in. */
JNIEXPORT void JNICALL Java_com_alvaza_internal_editor_EnhanceVideoEditor_native_1init(
        JNIEnv *env, jclass cls, jboolean debuggable, jstring libraryDir, jobjectArray libLic,
        jobject assets) {
    jclass error = (*env)->FindClass(env, "java/lang/SecurityException");
    if (error != NULL) {
        (*env)->ThrowNew(env, error, "AlvaZa licence not accepted");
    }
}
