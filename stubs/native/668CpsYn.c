/*
 * Stand-in for the native library 668CpsYn (JNI for com.selvarel.core.NativeLib), which can't be
 * had here. It returns the crypto names the SDK's protocol needs, a fresh random 16-character key
 * per call, MD5 hex, and the hex of the stand-in server's public key (stubs/server holds the
 * private half of this key pair, made once for the stand-ins). It decodes nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

/* The stand-in server's RSA public key: X.509 SubjectPublicKeyInfo DER, base64. */
static const char PUBLIC_KEY_B64[] =
    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDC6Y4Z1mQVV8Wn+4GukcMwn1Mmd07j2g/+rgu0Qx7EJ+N+HWtW3iJjYQx/j2BUjzBdmQ+DFIOT1TaaLNrfsWo9wNbJDL9avXxTDJ1pLqPg+wFSn90EYVb8h9VZGa3VbAGqxnAsrkTpJwp2KC/gctr/X3rW3wYT5/yu6SNd8ajEwwIDAQAB";

static const char HEX[] = "0123456789abcdef";

JNIEXPORT jstring JNICALL Java_com_selvarel_core_NativeLib__1mti(JNIEnv *env, jobject self, jobject assets) {
    return (*env)->NewStringUTF(env, "1");
}

JNIEXPORT jstring JNICALL Java_com_selvarel_core_NativeLib__1me0(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "AES/CBC/PKCS5Padding");
}

JNIEXPORT jstring JNICALL Java_com_selvarel_core_NativeLib__1me1(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "AES");
}

JNIEXPORT jstring JNICALL Java_com_selvarel_core_NativeLib__1mc0(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "RSA/ECB/PKCS1Padding");
}

JNIEXPORT jstring JNICALL Java_com_selvarel_core_NativeLib__1mc1(JNIEnv *env, jobject self) {
    return (*env)->NewStringUTF(env, "RSA");
}

/* Hex of the UTF-8 text of the public key's base64. */
JNIEXPORT jstring JNICALL Java_com_selvarel_core_NativeLib__1mt0(JNIEnv *env, jobject self) {
    char out[2 * sizeof(PUBLIC_KEY_B64) + 1];
    size_t i, n = strlen(PUBLIC_KEY_B64);
    for (i = 0; i < n; i++) {
        out[2 * i] = HEX[(unsigned char) PUBLIC_KEY_B64[i] >> 4];
        out[2 * i + 1] = HEX[(unsigned char) PUBLIC_KEY_B64[i] & 15];
    }
    out[2 * n] = 0;
    return (*env)->NewStringUTF(env, out);
}

/* A fresh random 16-character alphanumeric key. */
JNIEXPORT jstring JNICALL Java_com_selvarel_core_NativeLib__1mt1(JNIEnv *env, jobject self) {
    static const char ALNUM[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    char key[17];
    int n = 0, c;
    FILE *f = fopen("/dev/urandom", "rb");
    if (f == NULL) {
        return NULL;
    }
    while (n < 16 && (c = fgetc(f)) != EOF) {
        if (c < 248) { /* 248 = 4 * 62: keeps the choice uniform */
            key[n++] = ALNUM[c % 62];
        }
    }
    fclose(f);
    if (n < 16) {
        return NULL;
    }
    key[16] = 0;
    return (*env)->NewStringUTF(env, key);
}

/* Lowercase MD5 hex of the UTF-8 bytes of str, through java.security.MessageDigest. */
JNIEXPORT jstring JNICALL Java_com_selvarel_core_NativeLib__1mt2(JNIEnv *env, jobject self, jstring str) {
    jclass stringClass, mdClass;
    jmethodID getBytes, getInstance, digest;
    jobject md;
    jbyteArray input, hash;
    jbyte bytes[16];
    char out[33];
    int i;

    if (str == NULL) {
        return NULL;
    }
    stringClass = (*env)->FindClass(env, "java/lang/String");
    getBytes = (*env)->GetMethodID(env, stringClass, "getBytes", "(Ljava/lang/String;)[B");
    input = (jbyteArray) (*env)->CallObjectMethod(env, str, getBytes, (*env)->NewStringUTF(env, "UTF-8"));
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    mdClass = (*env)->FindClass(env, "java/security/MessageDigest");
    getInstance = (*env)->GetStaticMethodID(env, mdClass, "getInstance", "(Ljava/lang/String;)Ljava/security/MessageDigest;");
    md = (*env)->CallStaticObjectMethod(env, mdClass, getInstance, (*env)->NewStringUTF(env, "MD5"));
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    digest = (*env)->GetMethodID(env, mdClass, "digest", "([B)[B");
    hash = (jbyteArray) (*env)->CallObjectMethod(env, md, digest, input);
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    (*env)->GetByteArrayRegion(env, hash, 0, 16, bytes);
    for (i = 0; i < 16; i++) {
        out[2 * i] = HEX[(unsigned char) bytes[i] >> 4];
        out[2 * i + 1] = HEX[(unsigned char) bytes[i] & 15];
    }
    out[32] = 0;
    return (*env)->NewStringUTF(env, out);
}
