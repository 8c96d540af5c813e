/*
 * Draws a strip of square cells, four rows by twelve columns, onto an off-screen bitmap and maps
 * touch points to one of three groups of four columns. Each touch handler first calls hitTest,
 * which repaints the bitmap and returns 1, 5, 9 or 0. It then passes that value to applyAction
 * with an action code: 1 press, 2 release, 3 drag, 4 redraw. The fields highlighted and
 * pendingType carry the group chosen on press into later release and drag events.
 */
package app.melbezo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.dalvelio.colorbrick.Main;

public class BoardView extends CanvasView {

    /**
     * Indexed by cell number 1 to 48, with slot 0 left empty; each entry holds {left, top, right,
     * bottom} in bitmap pixels.
     */
    public int[][] cellBounds;
    public int boardWidth;
    public int boardHeight;
    public int cellSize;
    public int bottomLimit;
    public int minIndex;
    /**
     * Set by a press and cleared by the next drag; while it is set, release and drag act on
     * pendingType instead of the hit-tested type.
     */
    public boolean highlighted;
    public int pendingType;
    /**
     * CLEAR mode makes whatever it draws fully transparent instead of painting a colour.
     */
    public Paint clearPaint;

    public BoardView(Context context, int boardWidth, int boardHeight, int offset) {
        super(context);
        this.boardWidth = boardWidth;
        this.boardHeight = boardHeight - offset;
        initGrid(12, 16);
        // Example: a height of 800 after the offset, with a cell size of 40, gives 800 - 480 =
        // 320.
        this.bottomLimit = this.boardHeight - cellSize * 12;
        highlighted = false;
        pendingType = 0;
        clearPaint = new Paint();
        clearPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Nothing is highlighted yet, so this takes the drag branch for group 1 and clears columns
        // 1 to 4 to transparent.
        applyAction(1, 3);
        minIndex = 1;
    }

    public int onPress(float x, float y) {
        int type = hitTest(x, y);
        // Stores 1 to 3 for the pressed group, or 0 when the point missed every group.
        minIndex = applyAction(type, 1);
        return type;
    }

    public int onRelease(float x, float y) {
        int type = hitTest(x, y);
        applyAction(type, 2);
        return type;
    }

    public int onDrag(float x, float y) {
        int type = hitTest(x, y);
        applyAction(type, 3);
        return type;
    }

    /**
     * Returns 1 for columns 1-4, 2 for columns 5-8 and 3 for columns 9-12, in any row, and 0 for
     * any other type. Action 1 plays the rotation sound if enabled, records the type and falls
     * into 4, which draws a translucent yellow block over the group. Action 2 redraws the block
     * for pendingType by recursing with action 4. Action 3 clears the block.
     */
    public final int applyAction(int type, int action) {
        // A drag after a press ends the highlight and acts on the pressed group, even if the
        // finger has left it.
        if(highlighted == true && action == 3) {
            type = pendingType;
            highlighted = false;
        }
        if(highlighted == true && action == 2) {
            type = pendingType;
        }
        int rc = 0;
        // Example: type 14 is row 2, column 2 (12 + 2), so it falls into the first group and rc
        // becomes 1.
        switch (type) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 13:
            case 14:
            case 15:
            case 16:
            case 25:
            case 26:
            case 27:
            case 28:
            case 37:
            case 38:
            case 39:
            case 40:
                rc = 1;
                switch (action) {
                    case 1:
                        if(Main.game.soundEnabled) Main.game.playSound(Main.game.rotationSound);
                        highlighted = true;
                        pendingType = type;
                        // falls through to draw the highlight
                    case 4:
                        paint.setColor(Color.argb(0x44, 0xFF, 0xFF, 0));
                        // The corners come from cell 1, at bottom-left, and cell 40, at top-right
                        // (row 4, column 4), so the block covers all four rows of the group.
                        canvas.drawRect(new RectF(cellBounds[1][0], cellBounds[1][3], cellBounds[40][2], cellBounds[40][1]), paint);
                        break;
                    case 2:
                        // pendingType stays 0 until the first press; until then this recursion
                        // draws nothing and returns 0.
                        rc = applyAction(pendingType, 4);
                        break;
                    case 3:
                        canvas.drawRect(new RectF(cellBounds[1][0], cellBounds[1][3], cellBounds[40][2], cellBounds[40][1]), clearPaint);
                        break;
                    default:
                }
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 17:
            case 18:
            case 19:
            case 20:
            case 29:
            case 30:
            case 31:
            case 32:
            case 41:
            case 42:
            case 43:
            case 44:
                rc = 2;
                switch (action) {
                    case 1:
                        if(Main.game.soundEnabled) Main.game.playSound(Main.game.rotationSound);
                        highlighted = true;
                        pendingType = type;
                        // falls through to draw the highlight
                    case 4:
                        paint.setColor(Color.argb(0x44, 0xFF, 0xFF, 0));
                        canvas.drawRect(new RectF(cellBounds[5][0], cellBounds[5][3], cellBounds[44][2], cellBounds[44][1]), paint);
                        break;
                    case 2:
                        rc = applyAction(pendingType, 4);
                        break;
                    case 3:
                        canvas.drawRect(new RectF(cellBounds[5][0], cellBounds[5][3], cellBounds[44][2], cellBounds[44][1]), clearPaint);
                        break;
                    default:
                }
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 21:
            case 22:
            case 23:
            case 24:
            case 33:
            case 34:
            case 35:
            case 36:
            case 45:
            case 46:
            case 47:
            case 48:
                rc = 3;
                switch (action) {
                    case 1:
                        if(Main.game.soundEnabled) Main.game.playSound(Main.game.rotationSound);
                        highlighted = true;
                        pendingType = type;
                        // falls through to draw the highlight
                    case 4:
                        paint.setColor(Color.argb(0x44, 0xFF, 0xFF, 0));
                        canvas.drawRect(new RectF(cellBounds[9][0], cellBounds[9][3], cellBounds[48][2], cellBounds[48][1]), paint);
                        break;
                    case 2:
                        rc = applyAction(pendingType, 4);
                        break;
                    case 3:
                        canvas.drawRect(new RectF(cellBounds[9][0], cellBounds[9][3], cellBounds[48][2], cellBounds[48][1]), clearPaint);
                        break;
                    default:
                }
                break;
            default:
                rc = 0;
        }
        return rc;
    }

    /**
     * Each call wipes the bitmap and refills it with translucent black, erasing earlier highlights
     * and holes. It returns 1, 5 or 9 when the point lies in that group's columns, from the top of
     * row 4 down to bottomLimit, and 0 otherwise. The first matching range wins.
     */
    public final int hitTest(float x, float y) {
        int type = 0;
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawColor(Color.argb(0x44,0,0,0));
        if (x >= cellBounds[1][0] && x <= cellBounds[4][2] && y >= cellBounds[37][1] && y <= bottomLimit) {
            type = 1;
        } else if (x >= cellBounds[5][0] && x <= cellBounds[8][2] && y >= cellBounds[41][1] && y <= bottomLimit) {
            type = 5;
        } else if (x >= cellBounds[9][0] && x <= cellBounds[12][2] && y >= cellBounds[45][1] && y <= bottomLimit) {
            type = 9;
        }
        return type;
    }

    /**
     * Cells are numbered left to right, rows bottom to top, so row r, column c has index (r - 1) *
     * cols + c. It always returns true.
     */
    public final boolean initGrid(int cols,int rows){
        int i, r, c;
        cellBounds = new int[49][4];
        // The smaller quotient keeps cells square; for example, 480 by 800 with 12 and 16 gives
        // min(40, 50) = 40.
        cellSize = boardWidth / cols < boardHeight / rows ? boardWidth / cols : boardHeight / rows;
        // the canvas only covers four rows of cells
        initCanvas(0 + cols * cellSize, 0 + 4 * cellSize, Color.argb(0x44,0,0,0));
        paint.setAntiAlias(true);
        for (r = 1, i = 1; r <= 4; r++) {
            for (c = 1; c <= cols; c++, i++) {
                cellBounds[i][0] = 0 + (c - 1) * cellSize;
                // Row 1 sits at the bottom; with cellSize 40 its top is (4 - 1) * 40 = 120.
                cellBounds[i][1] = 0 + (4 - r) * cellSize;
                cellBounds[i][2] = 0 + c * cellSize;
                cellBounds[i][3] = 0 + (4 - r + 1) * cellSize;
            }
        }
        return true;
    }

    public int getMinIndex() {
        return minIndex;
    }
}
