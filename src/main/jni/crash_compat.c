/*
 * Native half of com.yz.common.ept.EU: the protocol cipher. Each printable ASCII character
 * (0x20..0x7E) is moved within that range by the offset plus its position, so the output is as
 * long as the input and stays printable; other characters (escaped Chinese is already ASCII, raw
 * non-ASCII passes as it is) are copied. A negative offset moves the other way, so
 * d(d(s, n), -n) == s.
 */
#include <jni.h>

#define FIRST 0x20
#define SPAN 95

JNIEXPORT void JNICALL Java_com_yz_common_ept_EU_d(JNIEnv *env, jclass cls, jcharArray source,
                                                   jcharArray destination, jint offset) {
    jsize length = (*env)->GetArrayLength(env, source);
    jchar *in = (*env)->GetCharArrayElements(env, source, NULL);
    jchar *out = (*env)->GetCharArrayElements(env, destination, NULL);
    int sign = offset < 0 ? -1 : 1;
    long magnitude = offset < 0 ? -(long) offset : offset;
    for (jsize i = 0; i < length; i++) {
        jchar c = in[i];
        if (c >= FIRST && c < FIRST + SPAN) {
            long shift = sign * ((magnitude + i) % SPAN);
            out[i] = (jchar) (FIRST + ((c - FIRST + shift) % SPAN + SPAN) % SPAN);
        } else {
            out[i] = c;
        }
    }
    (*env)->ReleaseCharArrayElements(env, source, in, JNI_ABORT);
    (*env)->ReleaseCharArrayElements(env, destination, out, 0);
}
