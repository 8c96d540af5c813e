/*
 * Base view that owns an off-screen ARGB bitmap, a canvas drawing into it and a shared
 * anti-aliased paint. Subclasses must call initCanvas before drawing, because bitmap and canvas
 * stay null until then.
 */
package app.melbezo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class CanvasView extends View {

    public Bitmap bitmap;
    public Canvas canvas;
    public Paint paint = new Paint();
    /**
     * Eight colour pairs; in each pair the second colour is lighter, except pair 0, whose two
     * entries are equal.
     */
    public int[][] THEME_COLOR;

    public CanvasView(Context context) {
        super(context);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        THEME_COLOR = new int[8][2];
        THEME_COLOR[0][0] = Color.rgb(0xE0, 0xFF, 0xE0);
        THEME_COLOR[0][1] = Color.rgb(0xE0, 0xFF, 0xE0);
        THEME_COLOR[1][0] = Color.rgb(0x98, 0x28, 0x25);
        THEME_COLOR[1][1] = Color.rgb(0xC0, 0x50, 0x4D);
        THEME_COLOR[2][0] = Color.rgb(0x73, 0x93, 0x31);
        THEME_COLOR[2][1] = Color.rgb(0x9B, 0xBB, 0x59);
        THEME_COLOR[3][0] = Color.rgb(0x27, 0x59, 0x95);
        THEME_COLOR[3][1] = Color.rgb(0x3B, 0x6D, 0xA9);
        THEME_COLOR[4][0] = Color.rgb(0xCF, 0x6E, 0x1E);
        THEME_COLOR[4][1] = Color.rgb(0xF7, 0x96, 0x46);
        THEME_COLOR[5][0] = Color.rgb(0x23, 0x84, 0x9E);
        THEME_COLOR[5][1] = Color.rgb(0x5F, 0xC0, 0xDA);
        THEME_COLOR[6][0] = Color.rgb(0x58, 0x3C, 0x7A);
        THEME_COLOR[6][1] = Color.rgb(0x80, 0x64, 0xA2);
        THEME_COLOR[7][0] = Color.rgb(0x57, 0x57, 0x57);
        THEME_COLOR[7][1] = Color.rgb(0x7F, 0x7F, 0x7F);
    }

    /**
     * Replaces any earlier bitmap and fills it with bgColor. Bitmap.createBitmap throws when
     * either size is zero or less, for example when cell size rounds down to 0. Always returns
     * true.
     */
    public boolean initCanvas(int canvasWidth,int canvasHeight, int bgColor) {
        bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        return true;
    }

    public Bitmap getBmp(){
        return bitmap;
    }
}
