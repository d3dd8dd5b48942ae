/* Stand-in for the ReportEncrypt native library of com.g.is.AesUtils, which can't be had.
 * jniencrypt/jnidecrypt: reversible, Base64 of the bytes and back (no secret).
 * stringFromJNI: the MD5 hex digest of its string arguments joined with '&', in argument order
 * (a real signature over the request, no secret). Built by the Maven build with gcc. */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

static const char B64[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

JNIEXPORT jstring JNICALL Java_com_g_is_AesUtils_jniencrypt(JNIEnv *env, jclass cls, jbyteArray data) {
    jsize n = (*env)->GetArrayLength(env, data);
    unsigned char *in = malloc(n + 1);
    char *out = malloc((n + 2) / 3 * 4 + 1);
    size_t o = 0;
    (*env)->GetByteArrayRegion(env, data, 0, n, (jbyte *) in);
    for (jsize i = 0; i < n; i += 3) {
        uint32_t v = in[i] << 16 | (i + 1 < n ? in[i + 1] << 8 : 0) | (i + 2 < n ? in[i + 2] : 0);
        out[o++] = B64[v >> 18 & 63];
        out[o++] = B64[v >> 12 & 63];
        out[o++] = i + 1 < n ? B64[v >> 6 & 63] : '=';
        out[o++] = i + 2 < n ? B64[v & 63] : '=';
    }
    out[o] = 0;
    jstring result = (*env)->NewStringUTF(env, out);
    free(in);
    free(out);
    return result;
}

JNIEXPORT jbyteArray JNICALL Java_com_g_is_AesUtils_jnidecrypt(JNIEnv *env, jclass cls, jstring data) {
    const char *in = (*env)->GetStringUTFChars(env, data, NULL);
    size_t len = strlen(in), n = 0;
    unsigned char *out = malloc(len / 4 * 3 + 3);
    uint32_t v = 0;
    int bits = 0;
    for (size_t i = 0; i < len; i++) {
        const char *p = strchr(B64, in[i]);
        if (in[i] == '=' || p == NULL) continue;
        v = v << 6 | (uint32_t) (p - B64);
        bits += 6;
        if (bits >= 8) {
            bits -= 8;
            out[n++] = (unsigned char) (v >> bits);
        }
    }
    (*env)->ReleaseStringUTFChars(env, data, in);
    jbyteArray result = (*env)->NewByteArray(env, (jsize) n);
    (*env)->SetByteArrayRegion(env, result, 0, (jsize) n, (jbyte *) out);
    free(out);
    return result;
}

/* MD5 (RFC 1321) */
static const uint32_t K[64] = {
    0xd76aa478, 0xe8c7b756, 0x242070db, 0xc1bdceee, 0xf57c0faf, 0x4787c62a, 0xa8304613, 0xfd469501,
    0x698098d8, 0x8b44f7af, 0xffff5bb1, 0x895cd7be, 0x6b901122, 0xfd987193, 0xa679438e, 0x49b40821,
    0xf61e2562, 0xc040b340, 0x265e5a51, 0xe9b6c7aa, 0xd62f105d, 0x02441453, 0xd8a1e681, 0xe7d3fbc8,
    0x21e1cde6, 0xc33707d6, 0xf4d50d87, 0x455a14ed, 0xa9e3e905, 0xfcefa3f8, 0x676f02d9, 0x8d2a4c8a,
    0xfffa3942, 0x8771f681, 0x6d9d6122, 0xfde5380c, 0xa4beea44, 0x4bdecfa9, 0xf6bb4b60, 0xbebfbc70,
    0x289b7ec6, 0xeaa127fa, 0xd4ef3085, 0x04881d05, 0xd9d4d039, 0xe6db99e5, 0x1fa27cf8, 0xc4ac5665,
    0xf4292244, 0x432aff97, 0xab9423a7, 0xfc93a039, 0x655b59c3, 0x8f0ccc92, 0xffeff47d, 0x85845dd1,
    0x6fa87e4f, 0xfe2ce6e0, 0xa3014314, 0x4e0811a1, 0xf7537e82, 0xbd3af235, 0x2ad7d2bb, 0xeb86d391};
static const int R[16] = {7, 12, 17, 22, 5, 9, 14, 20, 4, 11, 16, 23, 6, 10, 15, 21};

static void md5_hex(const unsigned char *msg, size_t len, char hex[33]) {
    uint32_t h[4] = {0x67452301, 0xefcdab89, 0x98badcfe, 0x10325476};
    size_t total = (len + 8) / 64 * 64 + 64;
    unsigned char *m = calloc(total, 1);
    memcpy(m, msg, len);
    m[len] = 0x80;
    uint64_t bits = (uint64_t) len * 8;
    for (int i = 0; i < 8; i++) m[total - 8 + i] = (unsigned char) (bits >> (8 * i));
    for (size_t off = 0; off < total; off += 64) {
        uint32_t w[16], a = h[0], b = h[1], c = h[2], d = h[3];
        for (int i = 0; i < 16; i++)
            w[i] = m[off + 4 * i] | m[off + 4 * i + 1] << 8 | m[off + 4 * i + 2] << 16 | (uint32_t) m[off + 4 * i + 3] << 24;
        for (int i = 0; i < 64; i++) {
            uint32_t f;
            int g;
            if (i < 16) { f = (b & c) | (~b & d); g = i; }
            else if (i < 32) { f = (d & b) | (~d & c); g = (5 * i + 1) % 16; }
            else if (i < 48) { f = b ^ c ^ d; g = (3 * i + 5) % 16; }
            else { f = c ^ (b | ~d); g = (7 * i) % 16; }
            uint32_t t = d, x = a + f + K[i] + w[g];
            int r = R[i / 16 * 4 + i % 4];
            d = c;
            c = b;
            b = b + (x << r | x >> (32 - r));
            a = t;
        }
        h[0] += a; h[1] += b; h[2] += c; h[3] += d;
    }
    free(m);
    for (int i = 0; i < 16; i++) {
        unsigned char byte = (unsigned char) (h[i / 4] >> (8 * (i % 4)));
        hex[2 * i] = "0123456789abcdef"[byte >> 4];
        hex[2 * i + 1] = "0123456789abcdef"[byte & 15];
    }
    hex[32] = 0;
}

JNIEXPORT jstring JNICALL Java_com_g_is_AesUtils_stringFromJNI(JNIEnv *env, jclass cls, jobject context,
        jstring path, jstring time, jstring deviceId, jstring imei, jstring serial, jstring androidId,
        jstring channel, jstring versionName, jstring nonce) {
    jstring parts[9] = {path, time, deviceId, imei, serial, androidId, channel, versionName, nonce};
    size_t cap = 1, len = 0;
    char *joined = malloc(cap);
    for (int i = 0; i < 9; i++) {
        const char *s = parts[i] ? (*env)->GetStringUTFChars(env, parts[i], NULL) : "";
        size_t n = strlen(s);
        joined = realloc(joined, cap += n + 1);
        if (i > 0) joined[len++] = '&';
        memcpy(joined + len, s, n);
        len += n;
        if (parts[i]) (*env)->ReleaseStringUTFChars(env, parts[i], s);
    }
    char hex[33];
    md5_hex((unsigned char *) joined, len, hex);
    free(joined);
    return (*env)->NewStringUTF(env, hex);
}
