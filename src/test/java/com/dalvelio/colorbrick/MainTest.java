/*
 * Drives the Main activity through Robolectric: the menu, the sound setting, sign-in, starting a
 * round, tray selection, drops, row clears, the countdown and pause. Timers, flashes and dialogs
 * are posted to the main looper, so every step is followed by idle to run them in fake time.
 * Touches go through normal dispatch, either to a touch view or, for drops, to the window root.
 * State outlives a single activity. Main.game is static, the config file and the cell registers
 * persist, and GoogleSignIn keeps the account in a static field, which is why signOut runs before
 * each test.
 */
package com.dalvelio.colorbrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import app.melbezo.FileStorage;
import app.melbezo.NativeChannel;
import app.melbezo.NativeController;

/**
 * Native graphics mode gives the bitmaps real pixels for the getPixel checks.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

    // Piece handles: piece * 4 + turn.
    private static final int T_UP = 3 * 4;
    /**
     * Piece 1, turn 1, which the drops below lay as four cells in one row.
     */
    private static final int I_FLAT = 1 * 4 + 1;

    /**
     * Runs before every test, because the account is held in a static field and would otherwise
     * carry over from the previous test.
     */
    @Before
    public void signOut() {
        // A sign-in result without an account leaves the stand-in signed out.
        Auth.GoogleSignInApi.getSignInResultFromIntent(null);
    }

    /**
     * Advances the fake clock and runs every task that comes due; idle(0) runs only what is
     * already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * setup() runs create, start and resume, and idle(0) then runs what they posted.
     */
    private static Main start() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle(0);
        return main;
    }

    /**
     * Leaves a round running with the clock at 20.
     */
    private static Main play() {
        Main main = start();
        main.playButton.performClick();
        idle(0);
        return main;
    }

    /**
     * Dispatching, rather than calling a listener directly, lets the view's touch listener and
     * enabled state apply as they would for a real finger.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Presses the tray at the middle of tray column col (1..12). */
    private static void pressTray(Main main, int col) {
        int size = main.minBox.cellSize;
        // Row 2 of 4, in the middle of the tray's height. Worked: col 6 gives x = 5.5 cells,
        // inside group 2's columns 5 to 8. Col 13 lies past all 12 columns.
        touch(main.minBoxTouch, MotionEvent.ACTION_DOWN, (col - 0.5f) * size, size * 2);
        touch(main.minBoxTouch, MotionEvent.ACTION_UP, (col - 0.5f) * size, size * 2);
    }

    /** Drags the selected piece to the middle of board cell k and lets it go there, through the window. */
    private static void drop(Main main, int k) {
        // The cell rectangle is in the board's own coordinates, so the overlay's window position
        // is added to reach window coordinates.
        int[] r = main.maxBox.rects[k];
        int[] at = new int[2];
        main.maxBoxTouch.getLocationInWindow(at);
        View root = main.maxBoxTouch.getRootView();
        // Sent from the root, so the touch must pass every view stacked over the board.
        touch(root, MotionEvent.ACTION_DOWN, at[0] + (r[0] + r[2]) / 2f, at[1] + (r[1] + r[3]) / 2f);
        touch(root, MotionEvent.ACTION_UP, at[0] + (r[0] + r[2]) / 2f, at[1] + (r[1] + r[3]) / 2f);
    }

    /** The view lies wholly within the window with the height it asks for. */
    private static void assertWhollyShown(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int height = view.getHeight();
        // Remeasures at the same width with no height limit to get the height the view asks for.
        // Matching the laid-out height means it was not squeezed.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(view.getMeasuredHeight(), height);
        // Its top and bottom must also lie inside the root view.
        assertTrue(height > 0 && at[1] >= 0 && at[1] + height <= view.getRootView().getHeight());
    }

    private static int[] slots(NativeChannel piece) {
        // Slot 0 stays 0, so indexes match the 1-based slots.
        int[] values = new int[17];
        for (int s = 1; s <= 16; s++) {
            values[s] = piece.readValue(s);
        }
        return values;
    }

    private static int[] cells(Main main) {
        // Entry 0 stays 0, so comparing with a fresh int[145] checks only the 144 cells.
        int[] values = new int[145];
        for (int k = 1; k <= 144; k++) {
            values[k] = main.maxBox.cells.readRegister(k);
        }
        return values;
    }

    @Test
    public void startShowsTheMenuAndAsksForSignIn() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        idle(0);
        assertEquals(View.VISIBLE, main.menuLayout.getVisibility());
        assertEquals(View.INVISIBLE, main.gameLayout.getVisibility());
        // The config stores the sound flag, 1 for on and 0 for off, and a first start writes 1.
        assertEquals("1;", new FileStorage(main).readFile(main, "ConfigFile"));
        // Silent sign-in always fails in the GoogleSignInClient used here, so the activity asks
        // for the sign-in screen.
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        // The banner is loaded at start and then follows the activity's pause, resume and destroy.
        assertNotNull(main.adView.request);
        controller.pause();
        assertTrue(main.adView.paused);
        controller.resume();
        assertFalse(main.adView.paused);
        controller.destroy();
        assertTrue(main.adView.destroyed);
    }

    @Test
    public void soundButtonFlipsTheSettingAndANewStartRestoresIt() {
        Main main = start();
        main.soundButton.performClick();
        assertFalse(Main.game.soundEnabled);
        assertEquals(R.drawable.sound_off, shadowOf(main.soundButton.getBackground()).getCreatedFromResId());
        assertEquals("0;", new FileStorage(main).readFile(main, "ConfigFile"));

        // A second start keeps sound off, both in the flag and in the button image.
        Main restarted = start();
        assertFalse(Main.game.soundEnabled);
        assertEquals(R.drawable.sound_off, shadowOf(restarted.soundButton.getBackground()).getCreatedFromResId());
        restarted.soundButton.performClick();
        assertTrue(Main.game.soundEnabled);
        assertEquals(R.drawable.sound_on, shadowOf(restarted.soundButton.getBackground()).getCreatedFromResId());
        // Read through the first activity's context, since the file belongs to the app and not to
        // one activity.
        assertEquals("1;", new FileStorage(main).readFile(main, "ConfigFile"));
    }

    @Test
    public void playStartsARoundOnAnEmptyBoardWithAFullTray() {
        Main main = start();
        // A cell left from an earlier board.
        new NativeController().writeRegister(70, 3);
        // Play must empty the shared registers, including the one a separate NativeController
        // wrote.
        main.playButton.performClick();
        idle(0);
        assertEquals(View.VISIBLE, main.gameLayout.getVisibility());
        assertEquals(View.INVISIBLE, main.menuLayout.getVisibility());
        assertWhollyShown(main.minBoxImage);
        assertEquals(0, Arrays.stream(cells(main)).sum());
        for (int i = 1; i <= 3; i++) {
            // Each dealt piece has at least one slot of 1 or more, so no group is empty.
            assertTrue(Arrays.stream(slots(main.minBox.getBlock(i))).anyMatch(v -> v >= 1));
        }
        assertEquals("20", main.timeText.getText().toString());
        assertEquals("6", main.lineText.getText().toString());
        assertEquals("0", main.scoreText.getText().toString());
        // One second of looper time takes one tick off the clock.
        idle(1000);
        assertEquals("19", main.timeText.getText().toString());
    }

    @Test
    public void trayPressSelectsAGroupAndASecondPressTurnsItsPiece() {
        Main main = play();
        // A known piece drawn straight into group 2, so its turns can be compared.
        main.minBox.drawBlock(2, new NativeChannel(T_UP));
        int[] first = slots(main.minBox.getBlock(2));
        // Column 6 is in group 2. The first press only selects it, so the handle below is
        // unchanged.
        pressTray(main, 6);
        assertEquals(2, main.minBoxTouchView.getMinIndex());
        assertEquals(2, main.selectedIndex);
        assertEquals(T_UP, main.minBox.getBlock(2).handle);
        // The selected group is highlighted.
        int size = main.minBox.cellSize;
        // Group 1 and group 2 at the same height must differ, which shows the highlight covers
        // only the selected group.
        assertNotEquals(main.minBoxTouchView.getBmp().getPixel(size / 2, size / 2),
                main.minBoxTouchView.getBmp().getPixel(size * 5, size / 2));

        // Column 7 is also in group 2, so this second press turns the piece.
        pressTray(main, 7);
        int[] turned = slots(main.minBox.getBlock(2));
        assertFalse(Arrays.equals(first, turned));
        // Column 5 is in group 2 as well. Three more turns make four in all, which brings the
        // piece back to its first turn.
        for (int i = 0; i < 3; i++) {
            pressTray(main, 5);
        }
        assertTrue(Arrays.equals(first, slots(main.minBox.getBlock(2))));

        // A shallow copy holding the same piece objects. A turn or a new deal would put a new
        // NativeChannel in its place.
        NativeChannel[] before = main.minBox.blocks.clone();
        // Column 13 is past the groups. It selects 0, and a second press there must turn nothing,
        // because changeBlock skips index 0.
        pressTray(main, 13);
        assertEquals(0, main.selectedIndex);
        pressTray(main, 13);
        assertTrue(Arrays.equals(before, main.minBox.blocks));
    }

    @Test
    public void dropWritesThePieceWhereThePreviewShowedIt() {
        Main main = play();
        main.minBox.drawBlock(1, new NativeChannel(T_UP));
        NativeChannel piece = main.minBox.getBlock(1);
        int[] r = main.maxBox.rects[30];
        // Pressed on the overlay itself and not yet released, so the preview is still shown.
        touch(main.maxBoxTouch, MotionEvent.ACTION_DOWN, (r[0] + r[2]) / 2f, (r[1] + r[3]) / 2f);
        // The T, flat side down, covers cells 29, 30, 31 and 42 above 30.
        for (int k : new int[] {29, 30, 31, 42}) {
            int[] c = main.maxBox.rects[k];
            // Preview cells use the piece's colour 3 in the second shade, the inner square that
            // covers a cell's centre.
            assertEquals(main.maxBox.THEME_COLOR[3][1], main.maxBoxTouchView.getBmp().getPixel((c[0] + c[2]) / 2, (c[1] + c[3]) / 2));
        }
        int[] c = main.maxBox.rects[18];
        // Cell 18 is outside the T, so the overlay stays transparent there.
        assertEquals(Color.TRANSPARENT, main.maxBoxTouchView.getBmp().getPixel((c[0] + c[2]) / 2, (c[1] + c[3]) / 2));
        touch(main.maxBoxTouch, MotionEvent.ACTION_UP, (r[0] + r[2]) / 2f, (r[1] + r[3]) / 2f);
        int[] expected = new int[145];
        expected[29] = expected[30] = expected[31] = expected[42] = 3;
        assertTrue(Arrays.equals(expected, cells(main)));
        // The board bitmap now shows the landed colour under the drop point.
        assertEquals(main.maxBox.THEME_COLOR[3][1], main.maxBox.getBmp().getPixel((r[0] + r[2]) / 2, (r[1] + r[3]) / 2));
        // A piece that lands is dealt again, so group 1 holds a new object.
        assertNotSame(piece, main.minBox.getBlock(1));
        // The top row lies under the combo text and the hidden pause panels, which pass touches on.
        idle(500);
        main.minBox.drawBlock(1, new NativeChannel(I_FLAT));
        // Cell 139 is column 6 of the top row, counted from 0. Offsets -2 to +1 give cells 137 to
        // 140.
        drop(main, 139);
        expected[137] = expected[138] = expected[139] = expected[140] = 1;
        assertTrue(Arrays.equals(expected, cells(main)));
    }

    @Test
    public void dropOffTheBoardOrOverAFilledCellChangesNothing() {
        Main main = play();
        main.minBox.drawBlock(1, new NativeChannel(T_UP));
        NativeChannel piece = main.minBox.getBlock(1);
        // At the left edge the T would wrap into the row below's right end; at the top it would
        // stick out above the board.
        drop(main, 25);
        drop(main, 140);
        // Cell 42 is where the T's top slot would land at 30, so the next drop overlaps a filled
        // cell.
        main.maxBox.cells.writeRegister(42, 5);
        drop(main, 30);
        int[] expected = new int[145];
        expected[42] = 5;
        assertTrue(Arrays.equals(expected, cells(main)));
        // No drop landed, so group 1 still holds the very same piece object.
        assertSame(piece, main.minBox.getBlock(1));
        // A press beside the groups selects the empty piece, which never lands.
        pressTray(main, 13);
        // Cell 70 is free, so only the empty selection keeps the piece from landing.
        drop(main, 70);
        assertTrue(Arrays.equals(expected, cells(main)));
    }

    @Test
    public void aFullRowClearsScoresAndMovesTheRowsAboveDown() {
        Main main = play();
        // Three seconds run off first, so the clock's return to 20 below shows that a clear
        // refills it.
        idle(3000);
        assertEquals("17", main.timeText.getText().toString());
        for (int k = 1; k <= 8; k++) {
            main.maxBox.cells.writeRegister(k, 7);
        }
        // Cells 1 to 8 fill the bottom row except 9 to 12. Cell 13 sits just above and must fall
        // to 1.
        main.maxBox.cells.writeRegister(13, 5);
        main.minBox.drawBlock(1, new NativeChannel(I_FLAT));
        drop(main, 11);
        // Board touch stays off while the clear plays.
        assertFalse(main.maxBoxTouch.isEnabled());
        idle(10);
        int[] expected = new int[145];
        expected[1] = 5;
        assertTrue(Arrays.equals(expected, cells(main)));
        assertEquals("12", main.scoreText.getText().toString());
        assertEquals("5", main.lineText.getText().toString());
        assertEquals(Color.BLUE, main.lineText.getCurrentTextColor());
        assertEquals("20", main.timeText.getText().toString());
        // Robolectric draws the frames of the flash while it idles.
        assertEquals("Combo +1", main.comboText.getText().toString());
        // After 500 ms the 400 ms flash is over: touch is back on and the combo text is cleared.
        idle(500);
        assertTrue(main.maxBoxTouch.isEnabled());
        assertEquals("", main.comboText.getText().toString());

        // Below one line, each clear drops a new cell into the top row.
        main.lines = 0;
        // Empties the cell that fell from 13, leaving only 5 to 12 filled in the bottom row.
        main.maxBox.cells.writeRegister(1, 0);
        for (int k = 5; k <= 12; k++) {
            main.maxBox.cells.writeRegister(k, 7);
        }
        main.minBox.drawBlock(1, new NativeChannel(I_FLAT));
        drop(main, 3);
        idle(10);
        assertEquals(Color.RED, main.lineText.getCurrentTextColor());
        // Counts the filled cells in the top row, 133 to 144.
        int top = 0;
        for (int k = 133; k <= 144; k++) {
            top += main.maxBox.cells.readRegister(k) >= 1 ? 1 : 0;
        }
        assertEquals(1, top);
    }

    @Test
    public void countdownEndsTheRoundWithTheGameOverDialog() {
        Main main = play();
        idle(1000);
        assertEquals("19", main.timeText.getText().toString());
        // Eighteen more ticks reach 1, shown with two digits.
        idle(18000);
        assertEquals("01", main.timeText.getText().toString());
        idle(1000);
        assertEquals("00", main.timeText.getText().toString());
        // At 00 the round is still running; it ends on the next tick.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        idle(1000);
        assertFalse(main.maxBoxTouch.isEnabled());
        assertFalse(main.minBoxTouch.isEnabled());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Score: 0", shadowOf(dialog).getMessage().toString());
        // The positive button leads back to the menu.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(View.VISIBLE, main.menuLayout.getVisibility());
        assertEquals(View.INVISIBLE, main.gameLayout.getVisibility());
    }

    @Test
    public void backPausesTheRoundUntilResumeAndYesReturnsToTheMenu() {
        Main main = play();
        idle(1000);
        // Back during a round shows the pause panel and a dialog.
        main.onBackPressed();
        idle(0);
        assertEquals(View.VISIBLE, main.pauseLayout.getVisibility());
        // The negative button keeps the game paused, so three seconds pass with the clock still at
        // 19.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(3000);
        assertEquals("19", main.timeText.getText().toString());
        assertFalse(main.maxBoxTouch.isEnabled());
        assertWhollyShown(main.pauseResumeButton);

        // Within 150 ms of resuming, the panel hides, touch returns and one tick runs, 19 to 18.
        main.pauseResumeButton.performClick();
        idle(150);
        assertEquals(View.INVISIBLE, main.pauseLayout.getVisibility());
        assertTrue(main.maxBoxTouch.isEnabled());
        assertEquals("18", main.timeText.getText().toString());
        idle(1000);
        assertEquals("17", main.timeText.getText().toString());

        // Resumed before the queued tick fires, the countdown still loses one second a second.
        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        main.pauseResumeButton.performClick();
        idle(150);
        assertEquals("16", main.timeText.getText().toString());
        idle(1000);
        assertEquals("15", main.timeText.getText().toString());

        // A round played again at once counts down once.
        main.onBackPressed();
        // The positive button ends the round and shows the menu.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        main.playButton.performClick();
        // If the old round's timer had survived, the clock would fall two a second and show 18
        // here.
        idle(1000);
        assertEquals("19", main.timeText.getText().toString());

        main.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(View.VISIBLE, main.menuLayout.getVisibility());
        assertFalse(main.isFinishing());
        // Back from the menu finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void leaderboardNeedsSignIn() {
        Main main = start();
        // Without an account, the leaderboard button only shows the sign-in error toast.
        main.scoreButton.performClick();
        assertEquals(main.getString(R.string.code_SignInError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInResultSignsInOnlyWithAnAccount() {
        Main main = start();
        assertEquals(9001, shadowOf(main).getNextStartedActivityForResult().requestCode);
        // A cancelled result carries no account, so sign-in fails, the error is shown and no score
        // can be sent.
        main.onActivityResult(9001, Activity.RESULT_CANCELED, new Intent());
        assertEquals(main.getString(R.string.code_SignInError), ShadowToast.getTextOfLatestToast());
        assertFalse(main.submitScore(5));

        // An OK result with an account in the extra signs in through Auth.GoogleSignInApi.
        main.onActivityResult(9001, Activity.RESULT_OK, new Intent().putExtra(GoogleSignInAccount.EXTRA, new GoogleSignInAccount()));
        assertTrue(main.signedIn);
        assertTrue(main.submitScore(5));
        main.scoreButton.performClick();
        idle(0);
        // The leaderboard opens as an activity for result with request code 2.
        assertEquals(2, shadowOf(main).getNextStartedActivityForResult().requestCode);

        // A new start finds the account and asks for no sign-in screen.
        Main again = start();
        assertTrue(again.signedIn);
        assertNull(shadowOf(again).getNextStartedActivityForResult());
    }
}
