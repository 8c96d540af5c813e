/*
 * Maps touches to board cells through cellAt and keeps the latest one in lastIndex. Press and drag
 * redraw the preview on a cleared canvas, and release clears it. getPutYN then judges the piece at
 * that same lastIndex, so it is only meaningful after a release. neighbors gives slot i's cell and
 * state[i] its value. onBoard is the one test that both the preview and getPutYN use, so the
 * preview shows exactly the slots that would count.
 */
package app.melbezo;

import android.content.Context;
import android.graphics.PorterDuff;

/**
 * See-through overlay with the board's geometry. It previews the set piece under the finger,
 * anchored and laid out as the board places it, and tells whether it lies wholly on the board.
 * Being a PuzzleBoard, it empties the cell registers when made, as a new board does.
 */
public class MaxBoxTouchView extends PuzzleBoard {

    /**
     * The cell under the last touch, 1..144, or 0 off the board.
     */
    public int lastIndex;

    public MaxBoxTouchView(Context context, int width, int height, int bottomPad) {
        super(context, width, height, bottomPad);
        // Starts fully transparent, so the board shows through until a drag draws the preview.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        lastIndex = 0;
    }

    public int onPress(float x, float y) {
        return onDrag(x, y);
    }

    public int onDrag(float x, float y) {
        lastIndex = cellAt(x, y);
        // Each move wipes the previous preview first, so earlier positions don't trail behind the
        // finger.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        int[] n = neighbors(lastIndex);
        for (int i = 1; i <= 16; i++) {
            // Slots that are empty or off the board are skipped, so a piece hanging over an edge
            // previews only the part that fits.
            if (onBoard(n[i], i)) {
                drawCell(n[i], state[i]);
            }
        }
        return lastIndex;
    }

    public int onRelease(float x, float y) {
        lastIndex = cellAt(x, y);
        // Release leaves an empty overlay but keeps lastIndex for getPutYN.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        return lastIndex;
    }

    /**
     * True when every slot of a non-empty piece lies on the board at the last index.
     */
    public boolean getPutYN() {
        int[] n = neighbors(lastIndex);
        // Starts false, so a piece with no slot of 1 or more is never put.
        boolean put = false;
        for (int i = 1; i <= 16; i++) {
            if (state[i] >= 1) {
                if (!onBoard(n[i], i)) {
                    return false;
                }
                put = true;
            }
        }
        return put;
    }

    /**
     * Whether the piece has slot i and its cell lies on the board in the column that the slot's
     * offset from the last index gives, not wrapped into another row.
     */
    public final boolean onBoard(int cell, int i) {
        // Worked: at lastIndex 30, column 5 counted from 0, slot 1 needs column 3, an offset of
        // -2, and passes. At lastIndex 25, column 0, slot 1 would need column -2, which no cell
        // has, so it fails. A lastIndex of 0 fails every slot.
        return state[i] >= 1 && lastIndex >= 1 && cell >= 1 && cell <= 144
                && (cell - 1) % 12 - (lastIndex - 1) % 12 == (i - 1) % 4 - 2;
    }

    public final int cellAt(float x, float y) {
        // Tests each rectangle as left, top, right, bottom. The right and bottom edges are
        // excluded, so a point on a shared edge falls in only one cell.
        for (int k = 1; k <= 144; k++) {
            if (x >= rects[k][0] && x < rects[k][2] && y >= rects[k][1] && y < rects[k][3]) {
                return k;
            }
        }
        return 0;
    }
}
