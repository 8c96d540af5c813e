/*
 * Keeps a 12-by-12 board of numbered cells in a NativeController and paints it on the canvas
 * inherited from CanvasView. Cells 1 to 144 run left to right and bottom to top: setupBoard maps
 * each number to a pixel square in rects, and drawBorders, drawGrid and drawCell paint those
 * squares. A piece is held as a 4-by-4 template in state: setBlock loads it from a NativeChannel,
 * neighbors maps its slots to cell numbers around an anchor cell, isFree tests those cells and
 * commit writes and draws them. clearLine looks for a full row and hands it to shiftLines, which
 * moves the lines beyond it one step, redraws them and may drop one random cell into the top row.
 */
package app.melbezo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;

import java.util.Random;

/**
 * All fields are public and shared by the methods below, so state must be loaded by setBlock
 * before neighbors, isFree or commit give a meaningful result.
 */
public class PuzzleBoard extends CanvasView {
    /**
     * Filled by setupBoard and read by every draw method; index 0 is never filled, so it keeps the
     * Java default of four zeros.
     */
    public int[][] rects;
    /**
     * Width in pixels passed to the constructor; setupBoard divides it by the column count to get
     * one candidate cell size.
     */
    public int width;
    public int availableHeight;
	/**
	 * Cell values keyed by cell number; clearLine treats a 0 as a gap in a row, while isFree
	 * treats any value of 1 or more as taken.
	 */
	public NativeController cells;
	/**
	 * Current piece as a 4-by-4 template in slots 1 to 16, filled row by row, with slot 0 unused;
	 * a slot holds the piece value or 0 for no block.
	 */
	public int[] state;
	/**
	 * Shared generator for the single random cell that shiftLines may add to the top row.
	 */
	public Random random;
	/**
	 * Cell numbers of each board row; row1 is the bottom row on screen and row12 the top, because
	 * setupBoard places cell 1 at the lower left.
	 */
	public int[] row1={1,2,3,4,5,6,7,8,9,10,11,12};
	public int[] row2={13,14,15,16,17,18,19,20,21,22,23,24};
	public int[] row3={25,26,27,28,29,30,31,32,33,34,35,36};
	public int[] row4={37,38,39,40,41,42,43,44,45,46,47,48};
	public int[] row5={49,50,51,52,53,54,55,56,57,58,59,60};
	public int[] row6={61,62,63,64,65,66,67,68,69,70,71,72};
	public int[] row7={73,74,75,76,77,78,79,80,81,82,83,84};
	public int[] row8={85,86,87,88,89,90,91,92,93,94,95,96};
	public int[] row9={97,98,99,100,101,102,103,104,105,106,107,108};
	public int[] row10={109,110,111,112,113,114,115,116,117,118,119,120};
	public int[] row11={121,122,123,124,125,126,127,128,129,130,131,132};
	public int[] row12={133,134,135,136,137,138,139,140,141,142,143,144};
	/**
	 * Cell numbers of each board column, col1 leftmost; colN[j-1] is the same cell as rowj[N-1],
	 * e.g. col3[1] and row2[2] are both 15.
	 */
	public int[] col1={1,13,25,37,49,61,73,85,97,109,121,133};
	public int[] col2={2,14,26,38,50,62,74,86,98,110,122,134};
	public int[] col3={3,15,27,39,51,63,75,87,99,111,123,135};
	public int[] col4={4,16,28,40,52,64,76,88,100,112,124,136};
	public int[] col5={5,17,29,41,53,65,77,89,101,113,125,137};
	public int[] col6={6,18,30,42,54,66,78,90,102,114,126,138};
	public int[] col7={7,19,31,43,55,67,79,91,103,115,127,139};
	public int[] col8={8,20,32,44,56,68,80,92,104,116,128,140};
	public int[] col9={9,21,33,45,57,69,81,93,105,117,129,141};
	public int[] col10={10,22,34,46,58,70,82,94,106,118,130,142};
	public int[] col11={11,23,35,47,59,71,83,95,107,119,131,143};
	public int[] col12={12,24,36,48,60,72,84,96,108,120,132,144};

    /**
     * Builds the pixel geometry and paints the empty grid first, then creates an empty piece
     * template, the cell store and the random source; setupBoard reads no cells, so the store can
     * be created after it.
     */
    public PuzzleBoard(Context context, int width,int height,int bottomPad) {
        super(context);
		 this.width = width;
		 this.availableHeight = height - bottomPad;
         // setupBoard reads width and availableHeight, so both must be set before the call. It is the
         // height left after bottomPad, e.g. 1280 - 80 = 1200.
         this.setupBoard(12,16);
		 // Size 17 so slot numbers 1 to 16 index state directly, matching the slot numbers
		 // neighbors uses.
		 this.state = new int[17]; 
		 for (int i=1;i<=16;i++) {this.state[i] = 0;}
		 this.cells = new NativeController(); // cell contents; 0=empty
         this.random = new Random(); 
    }

	// clears the first full row and shifts the rows above it down; returns 12 if a row was cleared, else 0
	public int clearLine(boolean addNext){
		// i counts from 1 to 12 and each value selects the matching row, bottom row first; the
		// first full row is shifted and the method returns at once, so clearing several full rows
		// takes repeated calls.
		for (int i=1;i<=12;i++){
			switch(i) {
				case 1: 
				 for (int j=1;j<=12;j++){
					// Setting j to 88 ends the scan of this row at its first empty cell; only a
					// pass in which all 12 cells read non-zero reaches j == 12 in the else branch.
					// Example: if row 1 reads 0 at its fifth cell, j jumps to 88, the loop stops
					// and the switch breaks so row 2 is scanned next.
					if (cells.readRegister(row1[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(1,addNext); return 12;}}
				 }
                 // Reached only when the row had a gap; the outer loop moves on to the next row.
                 break;
				 case 2: 
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(row2[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(2,addNext); return 12;}}
				 }
                 break;
				 case 3:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(row3[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(3,addNext); return 12;}}
				 }
                 break;
				 case 4:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(row4[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(4,addNext); return 12;}}
				 }
                 break;
				 case 5:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(row5[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(5,addNext); return 12;}}
				 }
                 break;
				 case 6:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(row6[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(6,addNext); return 12;}}
				 }
                 break;
				 case 7:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(row7[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(7,addNext); return 12;}}
				 }
                 break;
				 case 8:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(row8[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(8,addNext); return 12;}}
				 }
                 break;
				 case 9: 
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(row9[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(9,addNext); return 12;}}
				 }
                 break;
				 case 10: 
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(row10[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(10,addNext); return 12;}}
				 }
                 break;
				 case 11:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(row11[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(11,addNext); return 12;}}
				 }
                 break;
				 case 12:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(row12[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(12,addNext); return 12;}}
				 }
                 break;
				 case 13:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(col1[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(13,addNext); return 12;}}
				 }
                 break;
				 case 14:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(col2[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(14,addNext); return 12;}}
				 }
                 break;
				 case 15: 
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(col3[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(15,addNext); return 12;}}
				 }
                 break;
				 case 16:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(col4[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(16,addNext); return 12;}}
				 }
                 break;
				 case 17:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(col5[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(17,addNext); return 12;}}
				 }
                 break;
				 case 18:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(col6[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(18,addNext); return 12;}}
				 }
                 break;
				 case 19:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(col7[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(19,addNext); return 12;}}
				 }
                 break;
				 case 20:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(col8[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(20,addNext); return 12;}}
				 }
                 break;
				 case 21:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(col9[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(21,addNext); return 12;}}
				 }
                 break;
				 case 22:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(col10[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(22,addNext); return 12;}}
				 }
                 break;
				 case 23:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(col11[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(23,addNext); return 12;}}
				 }
                 break;
				 case 24:
				 for (int j=1;j<=12;j++){
					if (cells.readRegister(col12[j-1]) == 0) {j=88;}
					else {if (j==12) {shiftLines(24,addNext); return 12;}}
				 }
                 break;
			 }
             
		} 
		// No row was full, so the board is untouched and no random cell is added, since addNext is
		// only acted on inside shiftLines.
		return 0;
	}

	/**
	 * Removes one line by copying every line beyond it one step toward row1, or toward col1 for
	 * the column groups, then blanking the last line and redrawing each moved cell. Groups 1 to 12
	 * name rows, so rows below the group keep their contents; group 13 starts at col1 and groups
	 * 19 to 24 start at col7 to col12.
	 */
	public final void shiftLines(int group,boolean addNext) {
		switch(group) {
			// Within each of the 12 columns the copies go upward from the cleared row, so each row
			// is read before it is overwritten; in the reverse order the top row's new 0 would be
			// copied all the way down. Example: in the first column, cell 1 takes cell 13, then 13
			// takes 25, and so on until 121 takes 133 and 133 is set to 0.
			case 1: for (int i=1;i<=12;i++) {
						cells.writeRegister(row1[i-1], cells.readRegister(row2[i-1]));
						cells.writeRegister(row2[i-1], cells.readRegister(row3[i-1]));
						cells.writeRegister(row3[i-1], cells.readRegister(row4[i-1]));
						cells.writeRegister(row4[i-1], cells.readRegister(row5[i-1]));
						cells.writeRegister(row5[i-1], cells.readRegister(row6[i-1]));
						cells.writeRegister(row6[i-1], cells.readRegister(row7[i-1]));
						cells.writeRegister(row7[i-1], cells.readRegister(row8[i-1]));
						cells.writeRegister(row8[i-1], cells.readRegister(row9[i-1]));
						cells.writeRegister(row9[i-1], cells.readRegister(row10[i-1]));
						cells.writeRegister(row10[i-1], cells.readRegister(row11[i-1]));
						cells.writeRegister(row11[i-1], cells.readRegister(row12[i-1]));
						// The top row has nothing above it, so it is emptied.
						cells.writeRegister(row12[i-1], 0);
						// Redraws come after all writes for this column, so each square shows the
						// value now stored.
						drawCell(row1[i-1],cells.readRegister(row1[i-1]));
						drawCell(row2[i-1],cells.readRegister(row2[i-1]));
						drawCell(row3[i-1],cells.readRegister(row3[i-1]));
						drawCell(row4[i-1],cells.readRegister(row4[i-1]));
						drawCell(row5[i-1],cells.readRegister(row5[i-1]));
						drawCell(row6[i-1],cells.readRegister(row6[i-1]));
						drawCell(row7[i-1],cells.readRegister(row7[i-1]));
						drawCell(row8[i-1],cells.readRegister(row8[i-1]));
						drawCell(row9[i-1],cells.readRegister(row9[i-1]));
						drawCell(row10[i-1],cells.readRegister(row10[i-1]));
						drawCell(row11[i-1],cells.readRegister(row11[i-1]));
						drawCell(row12[i-1],cells.readRegister(row12[i-1]));
					} break;
			case 2: for (int i=1;i<=12;i++) {
						cells.writeRegister(row2[i-1], cells.readRegister(row3[i-1]));
						cells.writeRegister(row3[i-1], cells.readRegister(row4[i-1]));
						cells.writeRegister(row4[i-1], cells.readRegister(row5[i-1]));
						cells.writeRegister(row5[i-1], cells.readRegister(row6[i-1]));
						cells.writeRegister(row6[i-1], cells.readRegister(row7[i-1]));
						cells.writeRegister(row7[i-1], cells.readRegister(row8[i-1]));
						cells.writeRegister(row8[i-1], cells.readRegister(row9[i-1]));
						cells.writeRegister(row9[i-1], cells.readRegister(row10[i-1]));
						cells.writeRegister(row10[i-1], cells.readRegister(row11[i-1]));
						cells.writeRegister(row11[i-1], cells.readRegister(row12[i-1]));
                        cells.writeRegister(row12[i-1], 0);
						drawCell(row2[i-1],cells.readRegister(row2[i-1]));
						drawCell(row3[i-1],cells.readRegister(row3[i-1]));
						drawCell(row4[i-1],cells.readRegister(row4[i-1]));
						drawCell(row5[i-1],cells.readRegister(row5[i-1]));
						drawCell(row6[i-1],cells.readRegister(row6[i-1]));
						drawCell(row7[i-1],cells.readRegister(row7[i-1]));
						drawCell(row8[i-1],cells.readRegister(row8[i-1]));
						drawCell(row9[i-1],cells.readRegister(row9[i-1]));
						drawCell(row10[i-1],cells.readRegister(row10[i-1]));
						drawCell(row11[i-1],cells.readRegister(row11[i-1]));
						drawCell(row12[i-1],cells.readRegister(row12[i-1]));
					} break;
			case 3: for (int i=1;i<=12;i++) {
						cells.writeRegister(row3[i-1], cells.readRegister(row4[i-1]));
						cells.writeRegister(row4[i-1], cells.readRegister(row5[i-1]));
						cells.writeRegister(row5[i-1], cells.readRegister(row6[i-1]));
						cells.writeRegister(row6[i-1], cells.readRegister(row7[i-1]));
						cells.writeRegister(row7[i-1], cells.readRegister(row8[i-1]));
						cells.writeRegister(row8[i-1], cells.readRegister(row9[i-1]));
						cells.writeRegister(row9[i-1], cells.readRegister(row10[i-1]));
						cells.writeRegister(row10[i-1], cells.readRegister(row11[i-1]));
						cells.writeRegister(row11[i-1], cells.readRegister(row12[i-1]));
						cells.writeRegister(row12[i-1], 0);
						drawCell(row3[i-1],cells.readRegister(row3[i-1]));
						drawCell(row4[i-1],cells.readRegister(row4[i-1]));
						drawCell(row5[i-1],cells.readRegister(row5[i-1]));
						drawCell(row6[i-1],cells.readRegister(row6[i-1]));
						drawCell(row7[i-1],cells.readRegister(row7[i-1]));
						drawCell(row8[i-1],cells.readRegister(row8[i-1]));
						drawCell(row9[i-1],cells.readRegister(row9[i-1]));
						drawCell(row10[i-1],cells.readRegister(row10[i-1]));
						drawCell(row11[i-1],cells.readRegister(row11[i-1]));
						drawCell(row12[i-1],cells.readRegister(row12[i-1]));
					} break;
			case 4: for (int i=1;i<=12;i++) {
						cells.writeRegister(row4[i-1], cells.readRegister(row5[i-1]));
						cells.writeRegister(row5[i-1], cells.readRegister(row6[i-1]));
						cells.writeRegister(row6[i-1], cells.readRegister(row7[i-1]));
						cells.writeRegister(row7[i-1], cells.readRegister(row8[i-1]));
						cells.writeRegister(row8[i-1], cells.readRegister(row9[i-1]));
						cells.writeRegister(row9[i-1], cells.readRegister(row10[i-1]));
						cells.writeRegister(row10[i-1], cells.readRegister(row11[i-1]));
						cells.writeRegister(row11[i-1], cells.readRegister(row12[i-1]));
						cells.writeRegister(row12[i-1], 0);
						drawCell(row4[i-1],cells.readRegister(row4[i-1]));
						drawCell(row5[i-1],cells.readRegister(row5[i-1]));
						drawCell(row6[i-1],cells.readRegister(row6[i-1]));
						drawCell(row7[i-1],cells.readRegister(row7[i-1]));
						drawCell(row8[i-1],cells.readRegister(row8[i-1]));
						drawCell(row9[i-1],cells.readRegister(row9[i-1]));
						drawCell(row10[i-1],cells.readRegister(row10[i-1]));
						drawCell(row11[i-1],cells.readRegister(row11[i-1]));
						drawCell(row12[i-1],cells.readRegister(row12[i-1]));
					} break;
			case 5: for (int i=1;i<=12;i++) {
						cells.writeRegister(row5[i-1], cells.readRegister(row6[i-1]));
						cells.writeRegister(row6[i-1], cells.readRegister(row7[i-1]));
						cells.writeRegister(row7[i-1], cells.readRegister(row8[i-1]));
						cells.writeRegister(row8[i-1], cells.readRegister(row9[i-1]));
						cells.writeRegister(row9[i-1], cells.readRegister(row10[i-1]));
						cells.writeRegister(row10[i-1], cells.readRegister(row11[i-1]));
						cells.writeRegister(row11[i-1], cells.readRegister(row12[i-1]));
						cells.writeRegister(row12[i-1], 0);
						drawCell(row5[i-1],cells.readRegister(row5[i-1]));
						drawCell(row6[i-1],cells.readRegister(row6[i-1]));
						drawCell(row7[i-1],cells.readRegister(row7[i-1]));
						drawCell(row8[i-1],cells.readRegister(row8[i-1]));
						drawCell(row9[i-1],cells.readRegister(row9[i-1]));
						drawCell(row10[i-1],cells.readRegister(row10[i-1]));
						drawCell(row11[i-1],cells.readRegister(row11[i-1]));
						drawCell(row12[i-1],cells.readRegister(row12[i-1]));
					} break;
			case 6: for (int i=1;i<=12;i++) {
						cells.writeRegister(row6[i-1], cells.readRegister(row7[i-1]));
						cells.writeRegister(row7[i-1], cells.readRegister(row8[i-1]));
						cells.writeRegister(row8[i-1], cells.readRegister(row9[i-1]));
						cells.writeRegister(row9[i-1], cells.readRegister(row10[i-1]));
						cells.writeRegister(row10[i-1], cells.readRegister(row11[i-1]));
						cells.writeRegister(row11[i-1], cells.readRegister(row12[i-1]));
						cells.writeRegister(row12[i-1], 0);
						drawCell(row6[i-1],cells.readRegister(row6[i-1]));
						drawCell(row7[i-1],cells.readRegister(row7[i-1]));
						drawCell(row8[i-1],cells.readRegister(row8[i-1]));
						drawCell(row9[i-1],cells.readRegister(row9[i-1]));
						drawCell(row10[i-1],cells.readRegister(row10[i-1]));
						drawCell(row11[i-1],cells.readRegister(row11[i-1]));
						drawCell(row12[i-1],cells.readRegister(row12[i-1]));
					} break;
			case 7: for (int i=1;i<=12;i++) {
						cells.writeRegister(row7[i-1], cells.readRegister(row8[i-1]));
						cells.writeRegister(row8[i-1], cells.readRegister(row9[i-1]));
						cells.writeRegister(row9[i-1], cells.readRegister(row10[i-1]));
						cells.writeRegister(row10[i-1], cells.readRegister(row11[i-1]));
						cells.writeRegister(row11[i-1], cells.readRegister(row12[i-1]));
						cells.writeRegister(row12[i-1], 0);
						drawCell(row7[i-1],cells.readRegister(row7[i-1]));
						drawCell(row8[i-1],cells.readRegister(row8[i-1]));
						drawCell(row9[i-1],cells.readRegister(row9[i-1]));
						drawCell(row10[i-1],cells.readRegister(row10[i-1]));
						drawCell(row11[i-1],cells.readRegister(row11[i-1]));
						drawCell(row12[i-1],cells.readRegister(row12[i-1]));
					} break;
			case 8: for (int i=1;i<=12;i++) {
						cells.writeRegister(row8[i-1], cells.readRegister(row9[i-1]));
						cells.writeRegister(row9[i-1], cells.readRegister(row10[i-1]));
						cells.writeRegister(row10[i-1], cells.readRegister(row11[i-1]));
						cells.writeRegister(row11[i-1], cells.readRegister(row12[i-1]));
						cells.writeRegister(row12[i-1], 0);
						drawCell(row8[i-1],cells.readRegister(row8[i-1]));
						drawCell(row9[i-1],cells.readRegister(row9[i-1]));
						drawCell(row10[i-1],cells.readRegister(row10[i-1]));
						drawCell(row11[i-1],cells.readRegister(row11[i-1]));
						drawCell(row12[i-1],cells.readRegister(row12[i-1]));
					} break;
			case 9: for (int i=1;i<=12;i++) {
						cells.writeRegister(row9[i-1], cells.readRegister(row10[i-1]));
						cells.writeRegister(row10[i-1], cells.readRegister(row11[i-1]));
						cells.writeRegister(row11[i-1], cells.readRegister(row12[i-1]));
						cells.writeRegister(row12[i-1], 0);
						drawCell(row9[i-1],cells.readRegister(row9[i-1]));
						drawCell(row10[i-1],cells.readRegister(row10[i-1]));
						drawCell(row11[i-1],cells.readRegister(row11[i-1]));
						drawCell(row12[i-1],cells.readRegister(row12[i-1]));
					} break;
			case 10: for (int i=1;i<=12;i++) {
						cells.writeRegister(row10[i-1], cells.readRegister(row11[i-1]));
						cells.writeRegister(row11[i-1], cells.readRegister(row12[i-1]));
						cells.writeRegister(row12[i-1], 0);
						drawCell(row10[i-1],cells.readRegister(row10[i-1]));
						drawCell(row11[i-1],cells.readRegister(row11[i-1]));
						drawCell(row12[i-1],cells.readRegister(row12[i-1]));
					} break;
			case 11: for (int i=1;i<=12;i++) {
						cells.writeRegister(row11[i-1], cells.readRegister(row12[i-1]));
						cells.writeRegister(row12[i-1], 0);
						drawCell(row11[i-1],cells.readRegister(row11[i-1]));
						drawCell(row12[i-1],cells.readRegister(row12[i-1]));
					} break;
			// Clearing the top row needs no copy; its cells are just emptied and redrawn.
			case 12: for (int i=1;i<=12;i++) {
						cells.writeRegister(row12[i-1], 0);
						drawCell(row12[i-1],cells.readRegister(row12[i-1]));
					} break;
			// The same shift turned sideways: each column takes the values of the column to its
			// right, so contents move left and col12 becomes empty. Example: in the bottom row,
			// cell 1 takes cell 2, cell 2 takes cell 3, and so on until cell 12 is set to 0.
			case 13: for (int i=1;i<=12;i++) {
						cells.writeRegister(col1[i-1], cells.readRegister(col2[i-1]));
						cells.writeRegister(col2[i-1], cells.readRegister(col3[i-1]));
						cells.writeRegister(col3[i-1], cells.readRegister(col4[i-1]));
						cells.writeRegister(col4[i-1], cells.readRegister(col5[i-1]));
						cells.writeRegister(col5[i-1], cells.readRegister(col6[i-1]));
						cells.writeRegister(col6[i-1], cells.readRegister(col7[i-1]));
						cells.writeRegister(col7[i-1], cells.readRegister(col8[i-1]));
						cells.writeRegister(col8[i-1], cells.readRegister(col9[i-1]));
						cells.writeRegister(col9[i-1], cells.readRegister(col10[i-1]));
						cells.writeRegister(col10[i-1], cells.readRegister(col11[i-1]));
						cells.writeRegister(col11[i-1], cells.readRegister(col12[i-1]));
						cells.writeRegister(col12[i-1], 0);
						drawCell(col1[i-1],cells.readRegister(col1[i-1]));
						drawCell(col2[i-1],cells.readRegister(col2[i-1]));
						drawCell(col3[i-1],cells.readRegister(col3[i-1]));
						drawCell(col4[i-1],cells.readRegister(col4[i-1]));
						drawCell(col5[i-1],cells.readRegister(col5[i-1]));
						drawCell(col6[i-1],cells.readRegister(col6[i-1]));
						drawCell(col7[i-1],cells.readRegister(col7[i-1]));
						drawCell(col8[i-1],cells.readRegister(col8[i-1]));
						drawCell(col9[i-1],cells.readRegister(col9[i-1]));
						drawCell(col10[i-1],cells.readRegister(col10[i-1]));
						drawCell(col11[i-1],cells.readRegister(col11[i-1]));
						drawCell(col12[i-1],cells.readRegister(col12[i-1]));						
					} break;
			// Group 19 starts at col7, so columns 1 to 6 keep their contents while columns 8 to 12
			// move one place left.
			case 19: for (int i=1;i<=12;i++) {
						cells.writeRegister(col7[i-1], cells.readRegister(col8[i-1]));
						cells.writeRegister(col8[i-1], cells.readRegister(col9[i-1]));
						cells.writeRegister(col9[i-1], cells.readRegister(col10[i-1]));
						cells.writeRegister(col10[i-1], cells.readRegister(col11[i-1]));
						cells.writeRegister(col11[i-1], cells.readRegister(col12[i-1]));
						cells.writeRegister(col12[i-1], 0);
						drawCell(col7[i-1],cells.readRegister(col7[i-1]));
						drawCell(col8[i-1],cells.readRegister(col8[i-1]));
						drawCell(col9[i-1],cells.readRegister(col9[i-1]));
						drawCell(col10[i-1],cells.readRegister(col10[i-1]));
						drawCell(col11[i-1],cells.readRegister(col11[i-1]));
						drawCell(col12[i-1],cells.readRegister(col12[i-1]));						
					} break;
			case 20: for (int i=1;i<=12;i++) {
						cells.writeRegister(col8[i-1], cells.readRegister(col9[i-1]));
						cells.writeRegister(col9[i-1], cells.readRegister(col10[i-1]));
						cells.writeRegister(col10[i-1], cells.readRegister(col11[i-1]));
						cells.writeRegister(col11[i-1], cells.readRegister(col12[i-1]));
						cells.writeRegister(col12[i-1], 0);
						drawCell(col8[i-1],cells.readRegister(col8[i-1]));
						drawCell(col9[i-1],cells.readRegister(col9[i-1]));
						drawCell(col10[i-1],cells.readRegister(col10[i-1]));
						drawCell(col11[i-1],cells.readRegister(col11[i-1]));
						drawCell(col12[i-1],cells.readRegister(col12[i-1]));						
					} break;
			case 21: for (int i=1;i<=12;i++) {
						cells.writeRegister(col9[i-1], cells.readRegister(col10[i-1]));
						cells.writeRegister(col10[i-1], cells.readRegister(col11[i-1]));
						cells.writeRegister(col11[i-1], cells.readRegister(col12[i-1]));
						cells.writeRegister(col12[i-1], 0);
						drawCell(col9[i-1],cells.readRegister(col9[i-1]));
						drawCell(col10[i-1],cells.readRegister(col10[i-1]));
						drawCell(col11[i-1],cells.readRegister(col11[i-1]));
						drawCell(col12[i-1],cells.readRegister(col12[i-1]));						
					} break;
			case 22: for (int i=1;i<=12;i++) {
						cells.writeRegister(col10[i-1], cells.readRegister(col11[i-1]));
						cells.writeRegister(col11[i-1], cells.readRegister(col12[i-1]));
						cells.writeRegister(col12[i-1], 0);
						drawCell(col10[i-1],cells.readRegister(col10[i-1]));
						drawCell(col11[i-1],cells.readRegister(col11[i-1]));
						drawCell(col12[i-1],cells.readRegister(col12[i-1]));						
					} break;
			case 23: for (int i=1;i<=12;i++) {
						cells.writeRegister(col11[i-1], cells.readRegister(col12[i-1]));
						cells.writeRegister(col12[i-1], 0);
						drawCell(col11[i-1],cells.readRegister(col11[i-1]));
						drawCell(col12[i-1],cells.readRegister(col12[i-1]));						
					} break;
			// The rightmost column has nothing to its right, so it is just emptied.
			case 24: for (int i=1;i<=12;i++) {
						cells.writeRegister(col12[i-1], 0);
						drawCell(col12[i-1],cells.readRegister(col12[i-1]));						
					} break;
		}

		// After the shift, one new cell goes into the top row. Its column (1..12) and value (1..7)
		// are random, and it replaces whatever was there. drawCell indexes THEME_COLOR with the
		// value, so every value from 1 to 7 needs an entry there.
		if (addNext) { 
			int column = random.nextInt(12) + 1;
			int value = random.nextInt(7) + 1;
			cells.writeRegister(row12[column-1], value);
			// Only the new cell is redrawn here; every other cell the shift changed was already
			// drawn above.
			drawCell(row12[column-1],cells.readRegister(row12[column-1]));
		}

	} 

    /**
     * Paints the inside of each of the 144 cells light green, 1 pixel in from its edge, so that
     * after drawBorders a 1-pixel white rim stays on every side and neighbouring cells show a
     * 2-pixel white line between them. With cellSize 60, cell 1 is filled over 1..59 by 661..719.
     */
    public final boolean drawGrid ()
    {
        paint.setColor(Color.rgb(224,255,224));
        for (int i = 1; i <= 144; i++)
        {
            canvas.drawRect(new RectF(
                rects[i][0] + 1, // left
                rects[i][1] + 1, // top
                rects[i][2] - 1, // right
                rects[i][3] - 1 // bottom
            ),paint);
        }
	
        return true;
    }  

	/**
	 * Tests the current template at an anchor cell: neighbors turns each used slot into a cell
	 * number, and the piece fits only if none of those cells holds a value of 1 or more; the loop
	 * stops at the first taken cell. Slots the template leaves empty map to position 0, so
	 * register 0 is read too, and a free result needs it to read below 1.
	 */
	public boolean isFree(int cell){
		int[] n;
		n = neighbors(cell);
		for (int i=1; i<=16; i++) {
			if (cells.readRegister(n[i]) >= 1) {return false;}
		}
		return true;
	}

    /**
     * Draws cell i as two squares. The outer one is inset 1 pixel in THEME_COLOR[c][0], then the
     * inner one is inset 4 pixels in THEME_COLOR[c][1], so the outer color shows as a 3-pixel
     * frame. c is the cell value, 0 included, and indexes THEME_COLOR directly. With cellSize 60,
     * cell 1 gets an outer square of 1..59 by 661..719 and an inner one of 4..56 by 664..716.
     */
    public final boolean drawCell (int i, int c)
    {
        paint.setColor(THEME_COLOR[c][0]);
        canvas.drawRect (new RectF(
                rects[i][0] + 1, // left
                rects[i][1] + 1, // top
                rects[i][2] - 1, // right
                rects[i][3] - 1  // bottom
        ), paint);
        paint.setColor(THEME_COLOR[c][1]);
        canvas.drawRect (new RectF(
                rects[i][0] + 4, // left
                rects[i][1] + 4, // top
                rects[i][2] - 4, // right
                rects[i][3] - 4  // bottom
        ),paint);
        return true;
    }

	public boolean setBlock(NativeChannel piece) // copies the piece pattern, rotated for some shapes
	{
		// pattern takes the first non-zero slot value, which names the piece and picks the switch
		// case below; an all-empty piece leaves it 0, so no case runs.
		int pattern = 0;
		for (int i=1; i<=16; i++) {
			// Setting i to 17 ends the search after the first hit, so later slots are not read for
			// pattern.
			if (piece.readValue(i) >= 1) {pattern = piece.readValue(i); i=17;}
		}
        // The whole template is copied before the switch because the layout tests below read it
        // from state.
        for (int i=1; i<=16; i++) {
            this.state[i] = piece.readValue(i);
        }
		// Each case tests two slots to recognise one layout and, if it matches, clears the
		// template and writes a fixed layout of four slots with the piece value; the else branch
		// tries a second layout. A value with no case here, or a layout neither test matches,
		// keeps the copied template. Example: pattern 7 with slot 6 = 7 and slot 7 = 0 becomes
		// slots 6, 7, 11 and 12.
		switch (pattern) {
			// Slots 3, 7, 11 and 15 form the third template column and slots 5 to 8 the second
			// template row; both contain slot 7, which neighbors maps to the anchor cell itself.
			case 1: if (state[6]==1 && state[10]==1) {
						for (int i=1; i<=16; i++) {
							this.state[i]=0;
						}
						this.state[3]=1;
						this.state[7]=1;
						this.state[11]=1;
						this.state[15]=1;
					} else {if (state[10]==1 && state[11]==1) {
						for (int i=1; i<=16; i++) {
							this.state[i]=0;
						}
						this.state[5]=1;
						this.state[6]=1;
						this.state[7]=1;
						this.state[8]=1;
					}
				}
				break;
			// The tests compare against the piece value itself, here 3, so only slots holding this
			// piece count.
			case 3: if (state[10]==3 && state[11]==0) {
						for (int i=1; i<=16; i++) {
							this.state[i]=0;
						}
						this.state[6]=3;
						this.state[7]=3;
						this.state[8]=3;
						this.state[11]=3;
					} else {if (state[6]==3 && state[7]==0) {
						for (int i=1; i<=16; i++) {
							this.state[i]=0;
						}
						this.state[2]=3;
						this.state[6]=3;
						this.state[7]=3;
						this.state[10]=3;
					}
				}
				break;
			case 4: if (state[10]==0 && state[11]==4) {
						for (int i=1; i<=16; i++) {
							this.state[i]=0;
						}
						this.state[6]=4;
						this.state[7]=4;
						this.state[8]=4;
						this.state[12]=4;
					} else {if (state[10]==4 && state[11]==0) {
						for (int i=1; i<=16; i++) {
							this.state[i]=0;
						}
						this.state[2]=4;
						this.state[3]=4;
						this.state[6]=4;
						this.state[10]=4;
					}
				}
				break;
			case 5: if (state[6]==5 && state[10]==5) {
						for (int i=1; i<=16; i++) {
							this.state[i]=0;
						}
						this.state[2]=5;
						this.state[6]=5;
						this.state[10]=5;
						this.state[11]=5;
					} else {if (state[6]==5 && state[7]==5) {
						for (int i=1; i<=16; i++) {
							this.state[i]=0;
						}
						this.state[6]=5;
						this.state[7]=5;
						this.state[8]=5;
						this.state[10]=5;
					}
				}
				break;
			case 6: if (state[10]==6 && state[11]==0) {
						for (int i=1; i<=16; i++) {
							this.state[i]=0;
						}
						this.state[7]=6;
						this.state[8]=6;
						this.state[10]=6;
						this.state[11]=6;
					} else {if (state[6]==6 && state[7]==0) {
						for (int i=1; i<=16; i++) {
							this.state[i]=0;
						}
						this.state[2]=6;
						this.state[6]=6;
						this.state[7]=6;
						this.state[11]=6;
					}
				}
				break;
			case 7: if (state[6]==7 && state[7]==0) {
						for (int i=1; i<=16; i++) {
							this.state[i]=0;
						}
						this.state[6]=7;
						this.state[7]=7;
						this.state[11]=7;
						this.state[12]=7;
					} else {if (state[6]==0 && state[7]==7) {
						for (int i=1; i<=16; i++) {
							this.state[i]=0;
						}
						this.state[3]=7;
						this.state[6]=7;
						this.state[7]=7;
						this.state[10]=7;
					}
				}
				break;
		}
        return true;
    } //setBlock

    /**
     * Paints every cell's full square white, edge to edge, at the bounds setupBoard stored in
     * rects.
     */
    public final boolean drawBorders ()
    {
		paint.setColor(Color.WHITE);
        for (int i = 1; i <= 144; i++)
        {
            canvas.drawRect (new RectF (
                rects [i][0], // left
                rects [i][1], // top
                rects  [i][2], // right
                rects [i][3]  // bottom
            ),paint);
        }
		
        return true;
    }

    /**
     * sets up sizes for square cells and fills the canvas and sets borders
     *
     * @return true
     */
    public final boolean setupBoard (int cols, int rows)
    {
        rects = new int [145][4]; // 1-based cells, each {left, top, right, bottom}

        int cellSize; // size of each square.
        int topPad = 0; // upper padding of canvas
        // Integer division picks the smaller of the two fits so square cells fit both ways. With
        // the constructor's 12 columns and 16 rows, width 720 and availableHeight 1200 give 720 /
        // 12 = 60 against 1200 / 16 = 75, so cellSize is 60.
        if (width / cols  < availableHeight / rows) // horizontal constrained
        {
            cellSize = width / cols;
        }
        else // vertical constrained
        {
            cellSize = availableHeight / rows;
        }
        // The canvas is cols cells wide but 12 cells high, so rows only limits cellSize; with
        // cellSize 60 and 12 columns it is 720 by 720.
        this.initCanvas (
			cols * cellSize, // width
			12 * cellSize, // height
			Color.BLACK
		);
        paint.setAntiAlias(true);
        // k numbers cells with y in the outer loop and x in the inner one, so with 12 columns the
        // numbers match the row and col arrays: 1 to 12 for y 1, 13 to 24 for y 2, and so on.
        int k = 1;
        for (int y = 1; y <= 12; y++)
        {
            for (int x = 1; x <= cols; x++)
            {
				rects[k][0] = 0 + ((x - 1) * cellSize);
				// y counts upward while pixel y grows downward, so with cellSize 60, y 1 gets top
				// (12 - 1) * 60 = 660 and y 12 gets top 0, which puts cell 1 at the lower left.
				rects[k][1] = topPad + ((12 - y) * cellSize);
				rects[k][2] = 0 + (x * cellSize);
				rects[k][3] = topPad + ((13 - y) * cellSize);
				k++;
            }
        }
		// Borders go first and the grid second: the grid's 1-pixel inset fill leaves the white
		// edges showing as lines.
		this.drawBorders();
		this.drawGrid();
        return true;
    }


	/**
	 * Maps the 4-by-4 template onto cell numbers around location: slot s sits in template row (s -
	 * 1) / 4 and column (s - 1) % 4 and lands at location + (column - 2) + (row - 1) * 12, so slot
	 * 7 is location itself. Because cell numbers grow upward on screen, slots 1 to 4 land one row
	 * below the anchor and 13 to 16 two rows above. Unused slots stay 0. Example: location 30 puts
	 * slot 1 at 16, slot 7 at 30 and slot 16 at 55.
	 */
	public final int[] neighbors(int location) {
		int[] positions=new int[17]; int i;
		for (i=1; i<=16; i++) {
			positions[i]=0;
		}
		if (this.state[1] >= 1) {positions[1] = (location - 2 - 12);}
		if (this.state[2] >= 1) {positions[2] = (location - 1 - 12);}
		if (this.state[3] >= 1) {positions[3] = (location - 12);}
		if (this.state[4] >= 1) {positions[4] = (location + 1 - 12);}
		if (this.state[5] >= 1) {positions[5] = (location - 2);}
		if (this.state[6] >= 1) {positions[6] = (location - 1);}
		if (this.state[7] >= 1) {positions[7] = (location);}
		if (this.state[8] >= 1) {positions[8] = (location + 1);}
		if (this.state[9] >= 1) {positions[9] = (location - 2 + 12);}
		if (this.state[10] >= 1) {positions[10] = (location - 1 + 12);}
		if (this.state[11] >= 1) {positions[11] = (location + 12);}
		if (this.state[12] >= 1) {positions[12] = (location + 1 + 12);}
		if (this.state[13] >= 1) {positions[13] = (location - 2 + 24);}
		if (this.state[14] >= 1) {positions[14] = (location - 1 + 24);}
		if (this.state[15] >= 1) {positions[15] = (location + 24);}
		if (this.state[16] >= 1) {positions[16] = (location + 1 + 24);}

		return positions;
	}

    public boolean commit (int location) // writes the piece into the cells and draws it
	{
		int[] n; int i;
		n=neighbors(location);
		// Writes all 16 slots with no fit check, overwriting whatever the cells hold; isFree with
		// the same location and template is the test for taken cells. Unused slots carry position
		// 0 and value 0, so each of them writes 0 to register 0 and draws at rects[0], which
		// setupBoard never fills.
		for (i=1; i<=16; i++) {
			cells.writeRegister(n[i], this.state[i]);	
			drawCell (n[i], this.state[i]);   
		}
        return true;
    }
}
