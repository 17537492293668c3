/*
 * Stand-in for the native stitching library "sdk" behind com.quavarel.stitching.Stitcher (the
 * library does not ship), written from its callers (Stitcher.java, StitchingProvider,
 * PhotoStitchingManager). It joins the pictures side by side, left to right, top-aligned, into
 * one JPEG: the pictures are decoded, drawn and encoded through the Android graphics classes
 * (BitmapFactory, Bitmap, Canvas) called back through JNI, so no outside library is needed.
 *
 * nativeStitchMultiImage adds its pictures to the running panorama (the pictures added since the
 * last init or release) and writes the whole panorama; nativeStitchDeletePre takes the last one
 * out again; nativeStitch joins a folder of pictures (by file name) or one picture, on its own.
 * maxWidth (0 = no limit) scales the result down to that width; the scale is the result's
 * inputScale.
 *
 * Build (on the host that runs the tests):
 *   gcc -shared -fPIC -O2 -I$JAVA_HOME/include -I$JAVA_HOME/include/linux \
 *       -o <dir>/libsdk.so stubs/native/stitcher.c -lpthread
 * and run the JVM with -Djava.library.path=<dir>.
 */
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <dirent.h>
#include <errno.h>
#include <sys/stat.h>

static pthread_mutex_t g_lock = PTHREAD_MUTEX_INITIALIZER;
/* The running panorama's pictures, oldest (leftmost) first. */
static char **g_paths = NULL;
static int g_count = 0;
static int g_capacity = 0;
static int g_max_width = 0;

/* What one join produced. */
typedef struct {
    int width;
    int height;
    double scale;
    int *x;      /* left edge of each picture in the result */
    int *w;      /* width of each picture in the result */
    int *h;      /* height of each picture in the result */
    char error[256];
} JoinInfo;

static void clear_state(void) {
    int i;
    for (i = 0; i < g_count; i++) {
        free(g_paths[i]);
    }
    g_count = 0;
}

static int add_path(const char *path) {
    if (g_count == g_capacity) {
        int capacity = g_capacity == 0 ? 16 : g_capacity * 2;
        char **paths = realloc(g_paths, sizeof(char *) * capacity);
        if (paths == NULL) {
            return 0;
        }
        g_paths = paths;
        g_capacity = capacity;
    }
    g_paths[g_count] = strdup(path);
    if (g_paths[g_count] == NULL) {
        return 0;
    }
    g_count++;
    return 1;
}

static void remove_last(int n) {
    while (n-- > 0 && g_count > 0) {
        g_count--;
        free(g_paths[g_count]);
    }
}

/* Makes the folders above a file path, like mkdir -p on its parent. */
static void make_parent_dirs(const char *file) {
    char buf[4096];
    char *p;
    size_t len = strlen(file);
    if (len == 0 || len >= sizeof(buf)) {
        return;
    }
    memcpy(buf, file, len + 1);
    p = strrchr(buf, '/');
    if (p == NULL || p == buf) {
        return;
    }
    *p = '\0';
    for (p = buf + 1; *p; p++) {
        if (*p == '/') {
            *p = '\0';
            mkdir(buf, 0775);
            *p = '/';
        }
    }
    mkdir(buf, 0775);
}

static int failed(JNIEnv *env, JoinInfo *info, const char *what) {
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    snprintf(info->error, sizeof(info->error), "%s", what);
    return 0;
}

/* Inside join_pictures' local frame: a pending exception ends the join. */
#define CHECK(env, info, what) do { \
        if ((*env)->ExceptionCheck(env)) { \
            (*env)->PopLocalFrame(env, NULL); \
            return failed(env, info, what); \
        } \
    } while (0)

/*
 * Joins the pictures side by side into outputPath (JPEG). Returns 1 on success and fills info;
 * info's arrays are allocated here and freed by the caller.
 */
static int join_pictures(JNIEnv *env, char **paths, int count, const char *outputPath,
                         int maxWidth, JoinInfo *info) {
    jclass factoryClass, bitmapClass, configClass, canvasClass, rectClass, formatClass, streamClass;
    jmethodID decodeFile, getWidth, getHeight, createBitmap, recycle, compress;
    jmethodID canvasInit, drawColor, drawBitmap, rectInit, streamInit, streamClose;
    jfieldID argbField, jpegField;
    jobject *bitmaps, config, result, canvas, format, stream;
    int i, total = 0, maxHeight = 0, left = 0;
    double scale = 1.0;

    memset(info, 0, sizeof(*info));
    if (count <= 0) {
        return failed(env, info, "no picture");
    }
    if ((*env)->PushLocalFrame(env, count + 32) != 0) {
        return failed(env, info, "out of memory");
    }

    factoryClass = (*env)->FindClass(env, "android/graphics/BitmapFactory");
    CHECK(env, info, "no BitmapFactory");
    bitmapClass = (*env)->FindClass(env, "android/graphics/Bitmap");
    CHECK(env, info, "no Bitmap");
    configClass = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
    CHECK(env, info, "no Bitmap.Config");
    canvasClass = (*env)->FindClass(env, "android/graphics/Canvas");
    CHECK(env, info, "no Canvas");
    rectClass = (*env)->FindClass(env, "android/graphics/Rect");
    CHECK(env, info, "no Rect");
    formatClass = (*env)->FindClass(env, "android/graphics/Bitmap$CompressFormat");
    CHECK(env, info, "no Bitmap.CompressFormat");
    streamClass = (*env)->FindClass(env, "java/io/FileOutputStream");
    CHECK(env, info, "no FileOutputStream");

    decodeFile = (*env)->GetStaticMethodID(env, factoryClass, "decodeFile",
                                           "(Ljava/lang/String;)Landroid/graphics/Bitmap;");
    getWidth = (*env)->GetMethodID(env, bitmapClass, "getWidth", "()I");
    getHeight = (*env)->GetMethodID(env, bitmapClass, "getHeight", "()I");
    recycle = (*env)->GetMethodID(env, bitmapClass, "recycle", "()V");
    createBitmap = (*env)->GetStaticMethodID(env, bitmapClass, "createBitmap",
                                             "(IILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
    compress = (*env)->GetMethodID(env, bitmapClass, "compress",
                                   "(Landroid/graphics/Bitmap$CompressFormat;ILjava/io/OutputStream;)Z");
    canvasInit = (*env)->GetMethodID(env, canvasClass, "<init>", "(Landroid/graphics/Bitmap;)V");
    drawColor = (*env)->GetMethodID(env, canvasClass, "drawColor", "(I)V");
    drawBitmap = (*env)->GetMethodID(env, canvasClass, "drawBitmap",
                                     "(Landroid/graphics/Bitmap;Landroid/graphics/Rect;Landroid/graphics/Rect;Landroid/graphics/Paint;)V");
    rectInit = (*env)->GetMethodID(env, rectClass, "<init>", "(IIII)V");
    streamInit = (*env)->GetMethodID(env, streamClass, "<init>", "(Ljava/lang/String;)V");
    streamClose = (*env)->GetMethodID(env, streamClass, "close", "()V");
    argbField = (*env)->GetStaticFieldID(env, configClass, "ARGB_8888", "Landroid/graphics/Bitmap$Config;");
    jpegField = (*env)->GetStaticFieldID(env, formatClass, "JPEG", "Landroid/graphics/Bitmap$CompressFormat;");
    CHECK(env, info, "graphics API not found");

    bitmaps = calloc(count, sizeof(jobject));
    info->x = calloc(count, sizeof(int));
    info->w = calloc(count, sizeof(int));
    info->h = calloc(count, sizeof(int));
    if (bitmaps == NULL || info->x == NULL || info->w == NULL || info->h == NULL) {
        free(bitmaps);
        (*env)->PopLocalFrame(env, NULL);
        return failed(env, info, "out of memory");
    }

    for (i = 0; i < count; i++) {
        jstring path = (*env)->NewStringUTF(env, paths[i]);
        bitmaps[i] = (*env)->CallStaticObjectMethod(env, factoryClass, decodeFile, path);
        if ((*env)->ExceptionCheck(env) || bitmaps[i] == NULL) {
            char what[256];
            snprintf(what, sizeof(what), "cannot decode %s", paths[i]);
            free(bitmaps);
            (*env)->PopLocalFrame(env, NULL);
            return failed(env, info, what);
        }
        info->w[i] = (*env)->CallIntMethod(env, bitmaps[i], getWidth);
        if (!(*env)->ExceptionCheck(env)) {
            info->h[i] = (*env)->CallIntMethod(env, bitmaps[i], getHeight);
        }
        if ((*env)->ExceptionCheck(env)) {
            free(bitmaps);
            (*env)->PopLocalFrame(env, NULL);
            return failed(env, info, "cannot read a picture's size");
        }
        total += info->w[i];
        if (info->h[i] > maxHeight) {
            maxHeight = info->h[i];
        }
    }
    if (total <= 0 || maxHeight <= 0) {
        free(bitmaps);
        (*env)->PopLocalFrame(env, NULL);
        return failed(env, info, "empty picture");
    }
    if (maxWidth > 0 && total > maxWidth) {
        scale = (double) maxWidth / (double) total;
    }
    info->scale = scale;
    info->width = (int) (total * scale);
    info->height = (int) (maxHeight * scale);
    if (info->width < 1) info->width = 1;
    if (info->height < 1) info->height = 1;

    config = (*env)->GetStaticObjectField(env, configClass, argbField);
    result = (*env)->CallStaticObjectMethod(env, bitmapClass, createBitmap, info->width, info->height, config);
    if ((*env)->ExceptionCheck(env) || result == NULL) {
        free(bitmaps);
        (*env)->PopLocalFrame(env, NULL);
        return failed(env, info, "cannot create the result picture");
    }
    canvas = (*env)->NewObject(env, canvasClass, canvasInit, result);
    if (!(*env)->ExceptionCheck(env)) {
        (*env)->CallVoidMethod(env, canvas, drawColor, (jint) 0xFFFFFFFF);
    }
    if ((*env)->ExceptionCheck(env)) {
        free(bitmaps);
        (*env)->PopLocalFrame(env, NULL);
        return failed(env, info, "cannot draw");
    }

    for (i = 0; i < count; i++) {
        int w = (int) (info->w[i] * scale);
        int h = (int) (info->h[i] * scale);
        jobject dst;
        if (i == count - 1) {
            w = info->width - left; /* the last picture takes what rounding left over */
        }
        dst = (*env)->NewObject(env, rectClass, rectInit, left, 0, left + w, h);
        if (!(*env)->ExceptionCheck(env)) {
            (*env)->CallVoidMethod(env, canvas, drawBitmap, bitmaps[i], NULL, dst, NULL);
        }
        if (!(*env)->ExceptionCheck(env)) {
            (*env)->CallVoidMethod(env, bitmaps[i], recycle);
        }
        if ((*env)->ExceptionCheck(env)) {
            free(bitmaps);
            (*env)->PopLocalFrame(env, NULL);
            return failed(env, info, "cannot draw");
        }
        info->x[i] = left;
        info->w[i] = w;
        info->h[i] = h;
        left += w;
    }
    free(bitmaps);

    make_parent_dirs(outputPath);
    stream = (*env)->NewObject(env, streamClass, streamInit, (*env)->NewStringUTF(env, outputPath));
    if ((*env)->ExceptionCheck(env)) {
        (*env)->PopLocalFrame(env, NULL);
        return failed(env, info, "cannot write the result");
    }
    format = (*env)->GetStaticObjectField(env, formatClass, jpegField);
    if (!(*env)->CallBooleanMethod(env, result, compress, format, 90, stream)
            || (*env)->ExceptionCheck(env)) {
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
        }
        (*env)->CallVoidMethod(env, stream, streamClose);
        (*env)->PopLocalFrame(env, NULL);
        return failed(env, info, "cannot encode the result");
    }
    (*env)->CallVoidMethod(env, stream, streamClose);
    if (!(*env)->ExceptionCheck(env)) {
        (*env)->CallVoidMethod(env, result, recycle);
    }
    if ((*env)->ExceptionCheck(env)) {
        (*env)->PopLocalFrame(env, NULL);
        return failed(env, info, "cannot write the result");
    }
    (*env)->PopLocalFrame(env, NULL);
    return 1;
}

static void free_info(JoinInfo *info) {
    free(info->x);
    free(info->w);
    free(info->h);
}

static void write_log(const char *logPath, char **paths, int count, const char *outputPath,
                      int ok, const JoinInfo *info) {
    FILE *f;
    int i;
    if (logPath == NULL || logPath[0] == '\0') {
        return;
    }
    make_parent_dirs(logPath);
    f = fopen(logPath, "a");
    if (f == NULL) {
        return;
    }
    fprintf(f, "stitch %d picture(s) -> %s\n", count, outputPath);
    for (i = 0; i < count; i++) {
        fprintf(f, "  %d: %s\n", i, paths[i]);
    }
    if (ok) {
        fprintf(f, "ok: %dx%d, scale %.4f\n", info->width, info->height, info->scale);
    } else {
        fprintf(f, "failed: %s\n", info->error);
    }
    fclose(f);
}

/* Adds a new Point(x, y) to list; returns 0 when an exception is pending. */
static int add_point(JNIEnv *env, jobject list, jmethodID listAdd, jclass pointClass,
                     jmethodID pointInit, double x, double y) {
    jobject p = (*env)->NewObject(env, pointClass, pointInit, (jdouble) x, (jdouble) y);
    if ((*env)->ExceptionCheck(env)) {
        return 0;
    }
    (*env)->CallBooleanMethod(env, list, listAdd, p);
    (*env)->DeleteLocalRef(env, p);
    return !(*env)->ExceptionCheck(env);
}

/* StitchingResult(true, appPoints, cornerPoints, cameraParams, resultSize, inputScale). */
static jobject success_result(JNIEnv *env, int count, const JoinInfo *info) {
    jclass resultClass = (*env)->FindClass(env, "com/quavarel/stitching/bean/StitchingResult");
    jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
    jclass pointClass = (*env)->FindClass(env, "com/quavarel/stitching/bean/Point");
    jclass paramsClass = (*env)->FindClass(env, "com/quavarel/stitching/bean/CameraParams");
    jmethodID resultInit, listInit, listAdd, pointInit, paramsInit;
    jobject appPoints, cornerPoints, cameraParams, result;
    jintArray size;
    jint sizeValues[2];
    int i;

    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }
    resultInit = (*env)->GetMethodID(env, resultClass, "<init>",
                                     "(ZLjava/util/ArrayList;Ljava/util/ArrayList;Ljava/util/ArrayList;[ID)V");
    listInit = (*env)->GetMethodID(env, listClass, "<init>", "()V");
    listAdd = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
    pointInit = (*env)->GetMethodID(env, pointClass, "<init>", "(DD)V");
    paramsInit = (*env)->GetMethodID(env, paramsClass, "<init>", "(DDDD[D[D)V");
    if ((*env)->ExceptionCheck(env)) {
        return NULL;
    }

    appPoints = (*env)->NewObject(env, listClass, listInit);
    cornerPoints = (*env)->NewObject(env, listClass, listInit);
    cameraParams = (*env)->NewObject(env, listClass, listInit);
    for (i = 0; i < count; i++) {
        double x = info->x[i], w = info->w[i], h = info->h[i];
        jobject corners = (*env)->NewObject(env, listClass, listInit);
        jdouble rotation[9] = {1, 0, 0, 0, 1, 0, 0, 0, 1};
        jdouble translation[3];
        jdoubleArray r = (*env)->NewDoubleArray(env, 9);
        jdoubleArray t = (*env)->NewDoubleArray(env, 3);
        jobject p;

        if (!add_point(env, appPoints, listAdd, pointClass, pointInit, x, 0)
                || !add_point(env, corners, listAdd, pointClass, pointInit, x, 0)
                || !add_point(env, corners, listAdd, pointClass, pointInit, x + w, 0)
                || !add_point(env, corners, listAdd, pointClass, pointInit, x + w, h)
                || !add_point(env, corners, listAdd, pointClass, pointInit, x, h)) {
            return NULL;
        }
        (*env)->CallBooleanMethod(env, cornerPoints, listAdd, corners);
        (*env)->DeleteLocalRef(env, corners);
        if ((*env)->ExceptionCheck(env)) {
            return NULL;
        }

        /* A flat camera looking straight at its picture, moved right by the picture's left edge. */
        translation[0] = x;
        translation[1] = 0;
        translation[2] = 0;
        (*env)->SetDoubleArrayRegion(env, r, 0, 9, rotation);
        (*env)->SetDoubleArrayRegion(env, t, 0, 3, translation);
        p = (*env)->NewObject(env, paramsClass, paramsInit, (jdouble) 1.0, (jdouble) w,
                              (jdouble) (w / 2), (jdouble) (h / 2), r, t);
        if ((*env)->ExceptionCheck(env)) {
            return NULL;
        }
        (*env)->CallBooleanMethod(env, cameraParams, listAdd, p);
        (*env)->DeleteLocalRef(env, p);
        (*env)->DeleteLocalRef(env, r);
        (*env)->DeleteLocalRef(env, t);
        if ((*env)->ExceptionCheck(env)) {
            return NULL;
        }
    }

    size = (*env)->NewIntArray(env, 2);
    sizeValues[0] = info->width;
    sizeValues[1] = info->height;
    (*env)->SetIntArrayRegion(env, size, 0, 2, sizeValues);
    result = (*env)->NewObject(env, resultClass, resultInit, JNI_TRUE, appPoints, cornerPoints,
                               cameraParams, size, (jdouble) info->scale);
    return result;
}

static jobject failure_result(JNIEnv *env) {
    jclass resultClass;
    jmethodID resultInit;
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
    }
    resultClass = (*env)->FindClass(env, "com/quavarel/stitching/bean/StitchingResult");
    resultInit = (*env)->GetMethodID(env, resultClass, "<init>", "(Z)V");
    return (*env)->NewObject(env, resultClass, resultInit, JNI_FALSE);
}

static char *copy_string(JNIEnv *env, jstring s) {
    const char *chars;
    char *copy;
    if (s == NULL) {
        return strdup("");
    }
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    if (chars == NULL) {
        return NULL;
    }
    copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

JNIEXPORT jboolean JNICALL
Java_com_quavarel_stitching_Stitcher_nativeInit(JNIEnv *env, jclass clazz, jint maxWidth) {
    pthread_mutex_lock(&g_lock);
    clear_state();
    g_max_width = maxWidth > 0 ? maxWidth : 0;
    pthread_mutex_unlock(&g_lock);
    return JNI_TRUE;
}

JNIEXPORT void JNICALL
Java_com_quavarel_stitching_Stitcher_nativeRelease(JNIEnv *env, jclass clazz) {
    pthread_mutex_lock(&g_lock);
    clear_state();
    pthread_mutex_unlock(&g_lock);
}

JNIEXPORT jobject JNICALL
Java_com_quavarel_stitching_Stitcher_nativeStitchMultiImage(JNIEnv *env, jobject thiz,
                                                            jobjectArray inputArr,
                                                            jstring outputPath, jstring logPath) {
    JoinInfo info;
    jobject result = NULL;
    char *output = copy_string(env, outputPath);
    char *log = copy_string(env, logPath);
    int added = 0, ok, i, n = inputArr == NULL ? 0 : (*env)->GetArrayLength(env, inputArr);

    if (output == NULL || log == NULL) {
        free(output);
        free(log);
        return failure_result(env);
    }
    pthread_mutex_lock(&g_lock);
    for (i = 0; i < n; i++) {
        char *path = copy_string(env, (jstring) (*env)->GetObjectArrayElement(env, inputArr, i));
        if (path != NULL && add_path(path)) {
            added++;
        }
        free(path);
    }
    ok = join_pictures(env, g_paths, g_count, output, g_max_width, &info);
    write_log(log, g_paths, g_count, output, ok, &info);
    if (ok) {
        result = success_result(env, g_count, &info);
    } else {
        /* A picture that could not be joined does not stay in the panorama. */
        remove_last(added);
    }
    pthread_mutex_unlock(&g_lock);
    free_info(&info);
    free(output);
    free(log);
    return result != NULL ? result : failure_result(env);
}

JNIEXPORT jboolean JNICALL
Java_com_quavarel_stitching_Stitcher_nativeStitchDeletePre(JNIEnv *env, jobject thiz, jstring path) {
    jboolean removed = JNI_FALSE;
    pthread_mutex_lock(&g_lock);
    if (g_count > 0) {
        remove_last(1);
        removed = JNI_TRUE;
    }
    pthread_mutex_unlock(&g_lock);
    return removed;
}

static int is_picture(const char *name) {
    const char *dot = strrchr(name, '.');
    return dot != NULL && (strcasecmp(dot, ".jpg") == 0 || strcasecmp(dot, ".jpeg") == 0
                           || strcasecmp(dot, ".png") == 0 || strcasecmp(dot, ".webp") == 0);
}

static int compare_names(const void *a, const void *b) {
    return strcmp(*(char *const *) a, *(char *const *) b);
}

JNIEXPORT jboolean JNICALL
Java_com_quavarel_stitching_Stitcher_nativeStitch(JNIEnv *env, jclass clazz, jstring inputPath,
                                                  jstring outputPath, jboolean filenameIsLeft2Right) {
    JoinInfo info;
    struct stat st;
    char **paths = NULL;
    int count = 0, capacity = 0, ok = 0, i;
    char *input = copy_string(env, inputPath);
    char *output = copy_string(env, outputPath);
    int maxWidth;

    if (input == NULL || output == NULL || stat(input, &st) != 0) {
        free(input);
        free(output);
        return JNI_FALSE;
    }
    if (S_ISDIR(st.st_mode)) {
        DIR *dir = opendir(input);
        struct dirent *entry;
        if (dir == NULL) {
            free(input);
            free(output);
            return JNI_FALSE;
        }
        while ((entry = readdir(dir)) != NULL) {
            char full[4096];
            if (!is_picture(entry->d_name)) {
                continue;
            }
            snprintf(full, sizeof(full), "%s/%s", input, entry->d_name);
            if (count == capacity) {
                capacity = capacity == 0 ? 16 : capacity * 2;
                paths = realloc(paths, sizeof(char *) * capacity);
            }
            paths[count++] = strdup(full);
        }
        closedir(dir);
        qsort(paths, count, sizeof(char *), compare_names);
        if (!filenameIsLeft2Right) {
            for (i = 0; i < count / 2; i++) {
                char *tmp = paths[i];
                paths[i] = paths[count - 1 - i];
                paths[count - 1 - i] = tmp;
            }
        }
    } else {
        paths = malloc(sizeof(char *));
        paths[count++] = strdup(input);
    }

    pthread_mutex_lock(&g_lock);
    maxWidth = g_max_width;
    pthread_mutex_unlock(&g_lock);
    if (count > 0) {
        ok = join_pictures(env, paths, count, output, maxWidth, &info);
        free_info(&info);
    }
    for (i = 0; i < count; i++) {
        free(paths[i]);
    }
    free(paths);
    free(input);
    free(output);
    return ok ? JNI_TRUE : JNI_FALSE;
}
