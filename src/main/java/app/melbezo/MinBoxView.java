/*
 * Keeps the three tray pieces in blocks and paints them into one bitmap. The constructor deals
 * groups 1 to 3 through replaceBlock. changeBlock turns a piece and replaceBlock deals a fresh
 * one, and both hand a new NativeChannel to drawBlock. drawBlock stores the piece and then
 * repaints all 16 cells of its group, so blocks and the picture stay in step.
 */
package app.melbezo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.Random;

/**
 * The tray: three pieces side by side on 12 columns by 4 rows of cells, sized as BoardView sizes
 * its grid, so that BoardView's groups 1, 2 and 3 lie over pieces 1, 2 and 3.
 */
public class MinBoxView extends CanvasView {

    public int cellSize;
    /**
     * Indexed by group; index 0 is the empty piece, for a press that hit no group.
     */
    public NativeChannel[] blocks;
    public Random random;

    public MinBoxView(Context context, int boardWidth, int boardHeight, int offset) {
        super(context);
        // The same cell size as BoardView.initGrid(12, 16).
        cellSize = boardWidth / 12 < (boardHeight - offset) / 16 ? boardWidth / 12 : (boardHeight - offset) / 16;
        initCanvas(12 * cellSize, 4 * cellSize, Color.WHITE);
        random = new Random();
        // Index 0 is made here and not drawn; groups 1 to 3 are filled just below.
        blocks = new NativeChannel[4];
        blocks[0] = new NativeChannel(0);
        for (int i = 1; i <= 3; i++) {
            replaceBlock(i);
        }
    }

    public NativeChannel getBlock(int i) {
        return blocks[i];
    }

    /**
     * A handle is piece * 4 + turn, so the next turn keeps the piece and wraps after turn 3.
     */
    public void changeBlock(int i) {
        // The empty piece has no turn to show.
        if (i >= 1) {
            int handle = blocks[i].handle;
            // Worked: handle 13, piece 3 turn 1, gives 13 - 1 + 2 = 14. Handle 15, turn 3, gives
            // 15 - 3 + 0 = 12, back to turn 0.
            drawBlock(i, new NativeChannel(handle - handle % 4 + (handle + 1) % 4));
        }
    }

    /**
     * Deals one of the seven pieces, in any of its turns.
     */
    public void replaceBlock(int i) {
        // Pieces 1 to 7 times 4, plus turns 0 to 3, give handles 4 to 31, so piece 0 is never
        // dealt here.
        drawBlock(i, new NativeChannel((random.nextInt(7) + 1) * 4 + random.nextInt(4)));
    }

    /**
     * Slot s of group i's 4 x 4 template lies in column (i - 1) * 4 + (s - 1) % 4 and row
     * (s - 1) / 4, counted from 0 and from the bottom left, as PuzzleBoard.neighbors lays slots.
     */
    public final void drawBlock(int i, NativeChannel block) {
        // Stored before painting, so getBlock already returns the piece being shown.
        blocks[i] = block;
        for (int s = 1; s <= 16; s++) {
            int left = ((i - 1) * 4 + (s - 1) % 4) * cellSize;
            // Rows count up from the bottom, so slots 1 to 4 land on canvas row 3. Worked: group
            // 2, slot 6 gives column 4 + 1 = 5 and top (3 - 1) * cellSize.
            int top = (3 - (s - 1) / 4) * cellSize;
            // Every slot is painted whatever its value, so a new piece paints over all 16 cells of
            // the one it replaces.
            int c = block.readValue(s);
            // Drawn as PuzzleBoard.drawCell draws a cell: a frame inset 1 pixel in the first
            // shade, then a square inset 4 pixels in the second.
            for (int k = 0; k < 2; k++) {
                int inset = k == 0 ? 1 : 4;
                paint.setColor(THEME_COLOR[c][k]);
                canvas.drawRect(new RectF(left + inset, top + inset, left + cellSize - inset, top + cellSize - inset), paint);
            }
        }
    }
}
