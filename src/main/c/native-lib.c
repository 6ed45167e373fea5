/* native-lib, loaded by MainActivity. No Java code declares a native method, so the library
 * only tells the VM which JNI version it speaks. */
#include <jni.h>

JNIEXPORT jint JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
