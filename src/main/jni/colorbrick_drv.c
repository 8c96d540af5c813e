/*
 * _dalvelio_colorbrick_drv: the native side of com.dalvelio.colorbrick.Linuxc.
 * a1..a3 keep the board's cell registers 0..144; b1 and b2 give the pieces.
 */
#include <jni.h>

#define REGISTERS 145

static jint registers[REGISTERS];

/*
 * A piece handle is piece * 4 + turn: pieces 1..7 (1 I, 2 O, 3 T, 4 and 5 the two L shapes,
 * 6 and 7 the two S shapes), turns 0..3 clockwise; handles 0..3 are the empty piece. Bit s - 1
 * of a mask is template slot s; slots 1..4 are the lowest row, four slots to a row. Each layout
 * is the one that PuzzleBoard.setBlock keeps in shape and turn.
 */
static const unsigned short turns[8][4] = {
    {0x0000, 0x0000, 0x0000, 0x0000},
    {0x2222, 0x0F00, 0x2222, 0x0F00},
    {0x0660, 0x0660, 0x0660, 0x0660},
    {0x0270, 0x0131, 0x0072, 0x0464},
    {0x2260, 0x0071, 0x0644, 0x0470},
    {0x0622, 0x0740, 0x0446, 0x0170},
    {0x0360, 0x4620, 0x0360, 0x4620},
    {0x0630, 0x04C8, 0x0630, 0x04C8},
};

JNIEXPORT jint JNICALL Java_com_dalvelio_colorbrick_Linuxc_test(JNIEnv *env, jclass cls)
{
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dalvelio_colorbrick_Linuxc_a1(JNIEnv *env, jclass cls)
{
    for (int i = 0; i < REGISTERS; i++) {
        registers[i] = 0;
    }
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dalvelio_colorbrick_Linuxc_a2(JNIEnv *env, jclass cls, jint i, jint j)
{
    if (i < 0 || i >= REGISTERS) {
        return -1;
    }
    registers[i] = j;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_dalvelio_colorbrick_Linuxc_a3(JNIEnv *env, jclass cls, jint i)
{
    return i < 0 || i >= REGISTERS ? 0 : registers[i];
}

/* Opens a piece handle: 0 when it names a piece turn, -1 when it does not. */
JNIEXPORT jint JNICALL Java_com_dalvelio_colorbrick_Linuxc_b1(JNIEnv *env, jclass cls, jint handle)
{
    return handle < 0 || handle >= 32 ? -1 : 0;
}

/* The piece's value in template slot 1..16, 0 where the piece is not. */
JNIEXPORT jint JNICALL Java_com_dalvelio_colorbrick_Linuxc_b2(JNIEnv *env, jclass cls, jint handle, jint slot)
{
    if (Java_com_dalvelio_colorbrick_Linuxc_b1(env, cls, handle) != 0 || slot < 1 || slot > 16) {
        return 0;
    }
    return (turns[handle / 4][handle % 4] >> (slot - 1)) & 1 ? handle / 4 : 0;
}
