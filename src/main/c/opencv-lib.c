// The app's native library "opencv-lib": the invisible watermark of PhotoSavedFragment
// (addInvisibleWatermark) and DecodeInvisibleWMFragment (getInvisibleWM). Plain C, no OpenCV.
//
// The text is drawn with the 5x7 font below into a mask of one bit per 8x8 pixel block, tiled over
// the image. Each block carries its bit in two mid-frequency DCT coefficients of its luminance,
// (u,v) = (1,2) and (2,1), by quantisation index modulation: the coefficient is moved to the
// nearest multiple of QIM_STEP (bit 0) or the nearest odd multiple of QIM_STEP / 2 (bit 1). The
// same change is added to R, G and B, so only the luminance moves and the colours stay. JPEG
// quantises these coefficients far more finely than QIM_STEP / 4 at the app's save quality, so
// the bits survive the save. Decoding reads each block's bit back and paints the block white (1)
// or black (0): the text shows as white letters on black, tiled over the picture.
//
// Mask layout, in blocks: a tile of 1 + 6 * cols blocks by 1 + 8 * lines blocks, with a blank
// first column and first row; each character is 5x7 blocks plus one blank column and one blank
// row. Lines wrap when the text is wider than the image. Block (bx, by) holds tile bit
// (bx % tileW, by % tileH).
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define BLOCK 8
#define QIM_STEP 24.0
#define GLYPH_W 5
#define GLYPH_H 7
#define CELL_W 6
#define CELL_H 8

// Printable ASCII 0x20..0x7E, 5 columns each, bit 0 = top row.
static const unsigned char FONT5X7[95][5] = {
    {0x00, 0x00, 0x00, 0x00, 0x00}, {0x00, 0x00, 0x5F, 0x00, 0x00}, {0x00, 0x07, 0x00, 0x07, 0x00},
    {0x14, 0x7F, 0x14, 0x7F, 0x14}, {0x24, 0x2A, 0x7F, 0x2A, 0x12}, {0x23, 0x13, 0x08, 0x64, 0x62},
    {0x36, 0x49, 0x55, 0x22, 0x50}, {0x00, 0x05, 0x03, 0x00, 0x00}, {0x00, 0x1C, 0x22, 0x41, 0x00},
    {0x00, 0x41, 0x22, 0x1C, 0x00}, {0x08, 0x2A, 0x1C, 0x2A, 0x08}, {0x08, 0x08, 0x3E, 0x08, 0x08},
    {0x00, 0x50, 0x30, 0x00, 0x00}, {0x08, 0x08, 0x08, 0x08, 0x08}, {0x00, 0x60, 0x60, 0x00, 0x00},
    {0x20, 0x10, 0x08, 0x04, 0x02}, {0x3E, 0x51, 0x49, 0x45, 0x3E}, {0x00, 0x42, 0x7F, 0x40, 0x00},
    {0x42, 0x61, 0x51, 0x49, 0x46}, {0x21, 0x41, 0x45, 0x4B, 0x31}, {0x18, 0x14, 0x12, 0x7F, 0x10},
    {0x27, 0x45, 0x45, 0x45, 0x39}, {0x3C, 0x4A, 0x49, 0x49, 0x30}, {0x01, 0x71, 0x09, 0x05, 0x03},
    {0x36, 0x49, 0x49, 0x49, 0x36}, {0x06, 0x49, 0x49, 0x29, 0x1E}, {0x00, 0x36, 0x36, 0x00, 0x00},
    {0x00, 0x56, 0x36, 0x00, 0x00}, {0x08, 0x14, 0x22, 0x41, 0x00}, {0x14, 0x14, 0x14, 0x14, 0x14},
    {0x00, 0x41, 0x22, 0x14, 0x08}, {0x02, 0x01, 0x51, 0x09, 0x06}, {0x32, 0x49, 0x79, 0x41, 0x3E},
    {0x7E, 0x11, 0x11, 0x11, 0x7E}, {0x7F, 0x49, 0x49, 0x49, 0x36}, {0x3E, 0x41, 0x41, 0x41, 0x22},
    {0x7F, 0x41, 0x41, 0x22, 0x1C}, {0x7F, 0x49, 0x49, 0x49, 0x41}, {0x7F, 0x09, 0x09, 0x09, 0x01},
    {0x3E, 0x41, 0x49, 0x49, 0x7A}, {0x7F, 0x08, 0x08, 0x08, 0x7F}, {0x00, 0x41, 0x7F, 0x41, 0x00},
    {0x20, 0x40, 0x41, 0x3F, 0x01}, {0x7F, 0x08, 0x14, 0x22, 0x41}, {0x7F, 0x40, 0x40, 0x40, 0x40},
    {0x7F, 0x02, 0x0C, 0x02, 0x7F}, {0x7F, 0x04, 0x08, 0x10, 0x7F}, {0x3E, 0x41, 0x41, 0x41, 0x3E},
    {0x7F, 0x09, 0x09, 0x09, 0x06}, {0x3E, 0x41, 0x51, 0x21, 0x5E}, {0x7F, 0x09, 0x19, 0x29, 0x46},
    {0x46, 0x49, 0x49, 0x49, 0x31}, {0x01, 0x01, 0x7F, 0x01, 0x01}, {0x3F, 0x40, 0x40, 0x40, 0x3F},
    {0x1F, 0x20, 0x40, 0x20, 0x1F}, {0x3F, 0x40, 0x38, 0x40, 0x3F}, {0x63, 0x14, 0x08, 0x14, 0x63},
    {0x07, 0x08, 0x70, 0x08, 0x07}, {0x61, 0x51, 0x49, 0x45, 0x43}, {0x00, 0x7F, 0x41, 0x41, 0x00},
    {0x02, 0x04, 0x08, 0x10, 0x20}, {0x00, 0x41, 0x41, 0x7F, 0x00}, {0x04, 0x02, 0x01, 0x02, 0x04},
    {0x40, 0x40, 0x40, 0x40, 0x40}, {0x00, 0x01, 0x02, 0x04, 0x00}, {0x20, 0x54, 0x54, 0x54, 0x78},
    {0x7F, 0x48, 0x44, 0x44, 0x38}, {0x38, 0x44, 0x44, 0x44, 0x20}, {0x38, 0x44, 0x44, 0x48, 0x7F},
    {0x38, 0x54, 0x54, 0x54, 0x18}, {0x08, 0x7E, 0x09, 0x01, 0x02}, {0x0C, 0x52, 0x52, 0x52, 0x3E},
    {0x7F, 0x08, 0x04, 0x04, 0x78}, {0x00, 0x44, 0x7D, 0x40, 0x00}, {0x20, 0x40, 0x44, 0x3D, 0x00},
    {0x7F, 0x10, 0x28, 0x44, 0x00}, {0x00, 0x41, 0x7F, 0x40, 0x00}, {0x7C, 0x04, 0x18, 0x04, 0x78},
    {0x7C, 0x08, 0x04, 0x04, 0x78}, {0x38, 0x44, 0x44, 0x44, 0x38}, {0x7C, 0x14, 0x14, 0x14, 0x08},
    {0x08, 0x14, 0x14, 0x18, 0x7C}, {0x7C, 0x08, 0x04, 0x04, 0x08}, {0x48, 0x54, 0x54, 0x54, 0x20},
    {0x04, 0x3F, 0x44, 0x40, 0x20}, {0x3C, 0x40, 0x40, 0x20, 0x7C}, {0x1C, 0x20, 0x40, 0x20, 0x1C},
    {0x3C, 0x40, 0x30, 0x40, 0x3C}, {0x44, 0x28, 0x10, 0x28, 0x44}, {0x0C, 0x50, 0x50, 0x50, 0x3C},
    {0x44, 0x64, 0x54, 0x4C, 0x44}, {0x00, 0x08, 0x36, 0x41, 0x00}, {0x00, 0x00, 0x7F, 0x00, 0x00},
    {0x00, 0x41, 0x36, 0x08, 0x00}, {0x08, 0x04, 0x08, 0x10, 0x08},
};

// The two coefficients that carry the bit, as (u = horizontal, v = vertical) frequencies.
static const int COEF_U[2] = {1, 2};
static const int COEF_V[2] = {2, 1};

// basis[k][y][x]: the orthonormal 8x8 DCT-II basis image of coefficient k (the same transform as
// JPEG's forward DCT).
static double basis[2][BLOCK][BLOCK];
static int basisReady = 0;

static void initBasis(void) {
    if (basisReady) return;
    for (int k = 0; k < 2; k++) {
        double cu = COEF_U[k] == 0 ? sqrt(1.0 / BLOCK) : sqrt(2.0 / BLOCK);
        double cv = COEF_V[k] == 0 ? sqrt(1.0 / BLOCK) : sqrt(2.0 / BLOCK);
        for (int y = 0; y < BLOCK; y++)
            for (int x = 0; x < BLOCK; x++)
                basis[k][y][x] = cu * cv * cos((2 * x + 1) * COEF_U[k] * M_PI / (2.0 * BLOCK))
                                 * cos((2 * y + 1) * COEF_V[k] * M_PI / (2.0 * BLOCK));
    }
    basisReady = 1;
}

static double luma(jint argb) {
    return 0.299 * ((argb >> 16) & 0xFF) + 0.587 * ((argb >> 8) & 0xFF) + 0.114 * (argb & 0xFF);
}

// DCT coefficient k of the luminance of the block whose top-left pixel is (x0, y0).
static double blockCoef(const jint *px, int width, int x0, int y0, int k) {
    double sum = 0;
    for (int y = 0; y < BLOCK; y++)
        for (int x = 0; x < BLOCK; x++)
            sum += luma(px[(y0 + y) * width + x0 + x]) * basis[k][y][x];
    return sum;
}

// The nearest value to c on the lattice of the bit: multiples of QIM_STEP for 0, shifted by half a
// step for 1.
static double qimTarget(double c, int bit) {
    double offset = bit ? QIM_STEP / 2 : 0;
    return floor((c - offset) / QIM_STEP + 0.5) * QIM_STEP + offset;
}

// How strongly c reads as a 1 (positive) or a 0 (negative), in [-QIM_STEP/4, QIM_STEP/4].
static double qimSoftBit(double c) {
    double d0 = fabs(c - qimTarget(c, 0));
    double d1 = fabs(c - qimTarget(c, 1));
    return (d0 - d1) / 2;
}

static int clamp255(double v) {
    int i = (int) lround(v);
    return i < 0 ? 0 : (i > 255 ? 255 : i);
}

// The text as font indexes: printable ASCII as is, every other character (a UTF-8 sequence counts
// once) as '?'. Returns the count.
static int textGlyphs(const char *utf, int **out) {
    int len = (int) strlen(utf), n = 0;
    int *glyphs = malloc(sizeof(int) * (len + 1));
    if (!glyphs) return -1;
    for (int i = 0; i < len; i++) {
        unsigned char ch = (unsigned char) utf[i];
        if ((ch & 0xC0) == 0x80) continue;  // UTF-8 continuation byte
        glyphs[n++] = (ch >= 0x20 && ch <= 0x7E) ? ch - 0x20 : '?' - 0x20;
    }
    *out = glyphs;
    return n;
}

// The tiled mask, one byte per block of a blocksW x blocksH grid.
static unsigned char *textMask(const int *glyphs, int n, int blocksW, int blocksH) {
    unsigned char *mask = calloc((size_t) blocksW * blocksH, 1);
    if (!mask || n == 0) return mask;
    int cols = (blocksW - 1) / CELL_W;
    if (cols < 1) cols = 1;
    if (cols > n) cols = n;
    int lines = (n + cols - 1) / cols;
    int tileW = 1 + CELL_W * cols, tileH = 1 + CELL_H * lines;
    for (int by = 0; by < blocksH; by++) {
        int ly = by % tileH;
        if (ly == 0) continue;
        int line = (ly - 1) / CELL_H, row = (ly - 1) % CELL_H;
        if (row >= GLYPH_H) continue;
        for (int bx = 0; bx < blocksW; bx++) {
            int lx = bx % tileW;
            if (lx == 0) continue;
            int ci = line * cols + (lx - 1) / CELL_W, col = (lx - 1) % CELL_W;
            if (col >= GLYPH_W || ci >= n) continue;
            mask[(size_t) by * blocksW + bx] = (FONT5X7[glyphs[ci]][col] >> row) & 1;
        }
    }
    return mask;
}

// Moves the block's two coefficients onto the lattice of its bit. Pixels clipped at 0 or 255 lose
// part of the change, so the remainder is applied again, a few rounds at most.
static void embedBlock(jint *px, int width, int x0, int y0, int bit) {
    for (int round = 0; round < 3; round++) {
        double delta[2];
        int moved = 0;
        for (int k = 0; k < 2; k++) {
            double c = blockCoef(px, width, x0, y0, k);
            double target = qimTarget(c, bit);
            // Aim at the lattice point, not its edge: a round that falls short is finished next time.
            delta[k] = target - c;
            if (fabs(delta[k]) > 0.5) moved = 1;
        }
        if (!moved) return;
        for (int y = 0; y < BLOCK; y++) {
            for (int x = 0; x < BLOCK; x++) {
                jint *p = &px[(y0 + y) * width + x0 + x];
                double d = delta[0] * basis[0][y][x] + delta[1] * basis[1][y][x];
                int a = (*p >> 24) & 0xFF;
                int r = clamp255(((*p >> 16) & 0xFF) + d);
                int g = clamp255(((*p >> 8) & 0xFF) + d);
                int b = clamp255((*p & 0xFF) + d);
                *p = (jint) (((unsigned) a << 24) | (r << 16) | (g << 8) | b);
            }
        }
    }
}

// Result array: width, height, then width * height ARGB pixels. NULL when out of memory.
static jintArray newResult(JNIEnv *env, int width, int height, const jint *pixels) {
    jintArray result = (*env)->NewIntArray(env, 2 + width * height);
    if (!result) return NULL;
    jint size[2] = {width, height};
    (*env)->SetIntArrayRegion(env, result, 0, 2, size);
    (*env)->SetIntArrayRegion(env, result, 2, width * height, pixels);
    return result;
}

static jint *copyPixels(JNIEnv *env, jintArray imgData, int width, int height) {
    if (!imgData || width <= 0 || height <= 0) return NULL;
    if ((*env)->GetArrayLength(env, imgData) < width * height) return NULL;
    jint *px = malloc(sizeof(jint) * (size_t) width * height);
    if (px) (*env)->GetIntArrayRegion(env, imgData, 0, width * height, px);
    return px;
}

JNIEXPORT jintArray JNICALL
Java_cn_calmebex_photomarker_ui_fragment_PhotoSavedFragment_addInvisibleWatermark(
        JNIEnv *env, jobject thiz, jintArray imgData, jint width, jint height, jstring text) {
    (void) thiz;
    initBasis();
    jint *px = copyPixels(env, imgData, width, height);
    if (!px) return NULL;
    const char *utf = text ? (*env)->GetStringUTFChars(env, text, NULL) : "";
    int *glyphs = NULL;
    int n = utf ? textGlyphs(utf, &glyphs) : -1;
    if (text && utf) (*env)->ReleaseStringUTFChars(env, text, utf);
    int blocksW = width / BLOCK, blocksH = height / BLOCK;
    unsigned char *mask = n >= 0 ? textMask(glyphs, n, blocksW, blocksH) : NULL;
    free(glyphs);
    if (!mask) {
        free(px);
        return NULL;
    }
    for (int by = 0; by < blocksH; by++)
        for (int bx = 0; bx < blocksW; bx++)
            embedBlock(px, width, bx * BLOCK, by * BLOCK, mask[(size_t) by * blocksW + bx]);
    free(mask);
    jintArray result = newResult(env, width, height, px);
    free(px);
    return result;
}

JNIEXPORT jintArray JNICALL
Java_cn_calmebex_photomarker_ui_fragment_DecodeInvisibleWMFragment_getInvisibleWM(
        JNIEnv *env, jobject thiz, jintArray imgData, jint width, jint height) {
    (void) thiz;
    initBasis();
    jint *px = copyPixels(env, imgData, width, height);
    if (!px) return NULL;
    const jint black = (jint) 0xFF000000u, white = (jint) 0xFFFFFFFFu;
    int blocksW = width / BLOCK, blocksH = height / BLOCK;
    jint *out = malloc(sizeof(jint) * (size_t) width * height);
    if (!out) {
        free(px);
        return NULL;
    }
    for (size_t i = 0; i < (size_t) width * height; i++) out[i] = black;
    for (int by = 0; by < blocksH; by++) {
        for (int bx = 0; bx < blocksW; bx++) {
            double soft = 0;
            for (int k = 0; k < 2; k++)
                soft += qimSoftBit(blockCoef(px, width, bx * BLOCK, by * BLOCK, k));
            if (soft <= 0) continue;
            for (int y = 0; y < BLOCK; y++)
                for (int x = 0; x < BLOCK; x++)
                    out[(by * BLOCK + y) * width + bx * BLOCK + x] = white;
        }
    }
    free(px);
    jintArray result = newResult(env, width, height, out);
    free(out);
    return result;
}
