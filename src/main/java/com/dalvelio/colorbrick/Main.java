/*
 * Runs a timed block-placement puzzle as one activity with a menu screen and a game screen, plus
 * leaderboard sign-in, a saved sound switch and ads. onCreate builds the shared SoundEffects and
 * FileStorage, starts sign-in, wires the menu buttons and applies the stored sound flag. The play
 * button calls initGame, which rebuilds the board helpers, resets the counters and starts
 * timerTask. A drop on the large board commits a block and posts lineTask, which clears lines one
 * by one, adds combo-scaled points and refills the time. Both tasks, the pause button and
 * onBackPressed share the gameOver and timerRunning flags to decide whether the timer loop keeps
 * running.
 */
package com.dalvelio.colorbrick;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.melbezo.BoardView;
import app.melbezo.FileStorage;
import app.melbezo.FlashAnimation;
import app.melbezo.MaxBoxTouchView;
import app.melbezo.MinBoxView;
import app.melbezo.PuzzleBoard;
import app.melbezo.SoundEffects;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Also acts as the listener of the combo FlashAnimation, which reports progress to
 * onAnimationStep.
 */
public class Main extends Activity implements FlashAnimation.FlashListener {

    public TextView scoreText, timeText, lineText;

    public Handler timerHandler, gameHandler;

    /**
     * score grows by clearLine points times combo; lines starts at 6 for each game and drops by
     * one per cleared line; combo counts clears within one lineTask chain and returns to 0 when
     * the chain ends.
     */
    public int score, lines, combo;

    /**
     * selectedIndex is the small-box slot chosen last; lastIndex is the last board index reported
     * while dragging, used to play the move sound only when it changes.
     */
    public int selectedIndex, lastIndex;

    /**
     * timerRunning keeps timerTask reposting; gameOver makes the next stopped tick show the end
     * dialog; comboShowing is true from showComboText until the flash passes its midpoint.
     */
    public boolean gameOver, timerRunning, comboShowing;

    /**
     * Seconds left in the current chain, counted down by timerTask and set back to 20 by lineTask.
     */
    public int timeLeft;

    /**
     * Text that onAnimationStep puts into comboText halfway through the flash, not when
     * showComboText is called.
     */
    public String comboMessage;

    /**
     * Holds the committed blocks: it checks free positions, commits drops and clears lines.
     */
    public PuzzleBoard maxBox;

    /**
     * Touch overlay of the small box; getMinIndex gives the slot under the last press.
     */
    public BoardView minBoxTouchView;

    /**
     * Supplies the candidate blocks per slot and replaces a slot after its block is placed.
     */
    public MinBoxView minBox;

    /**
     * Touch overlay of the large board; it previews the dragged block and reports whether a
     * release can be put.
     */
    public MaxBoxTouchView maxBoxTouchView;

    public LinearLayout menuLayout, gameLayout, pauseOutLayout, pauseLayout;

    public Button playButton, scoreButton, soundButton, pauseResumeButton;
    public TextView comboText;
    public ImageView maxBoxTouch, maxBoxImage, minBoxTouch, minBoxImage;
    public AdView adView;
    /**
     * Static and shared across the activity: besides sounds it carries the screen size and the
     * sound flag that every handler checks.
     */
    public static SoundEffects game;
    /**
     * File helper for the config file that stores the sound setting.
     */
    public static FileStorage preferences;

    public InterstitialAd interstitialAd;
    /**
     * Set to this activity in onCreate; the dialogs, toasts and animations use it.
     */
    public Context context;
    /**
     * Only true after one of the three sign-in paths succeeds; submitScore and the end-of-game
     * code skip the leaderboard while it is false.
     */
    public boolean signedIn;
    /**
     * Lets the silent sign-in callback reach the activity, since this inside that listener is the
     * listener.
     */
    public Activity activity;

    // ---------------------------------------------------------------------------------------------

    public Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Each tick removes one second and reposts itself 1000 ms later while timerRunning is
            // set. At 0 it clears timerRunning and sets gameOver but still reposts once, so the
            // next tick, one second later, takes the game-over branch and does not repost, which
            // shows the dialog once. If timerRunning was cleared by pausing, neither branch runs
            // and the loop simply stops until the resume button posts it again.
            if (isTimerRunning()) {
                setTimeLeft(getTimeLeft() - 1);
                // Pads one-digit values, so 9 is shown as "09" and 0 as "00".
                if (getTimeLeft() <= 9) {
                    Main.this.timeText.setText("0"+String.valueOf(getTimeLeft()));
                } else {
                    Main.this.timeText.setText(String.valueOf(getTimeLeft()));
                }
                if (getTimeLeft() == 0) {
                    setTimerRunning(false);
                    setGameOver(true);
                }
                getTimerHandler().postDelayed(this, 1000);
            } else if (isGameOver()) {
                // Both boards stop taking touches so no drop can change the score after the round
                // ends.
                Main.this.maxBoxTouch.setEnabled(false);
                Main.this.minBoxTouch.setEnabled(false);

                if (isSignedIn()) {
                    submitScore(getScore());
                }

                // Uses the displayed score text, which lineTask keeps equal to score.
                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle(R.string.game_code_GameOver);
                dialog.setMessage(context.getResources().getText(R.string.game_code_Score) + " " + Main.this.scoreText.getText());
                dialog.setPositiveButton(R.string.game_code_BackMenu, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        setScreen(1);
                        game.playAnimations(context, menuLayout, gameLayout, R.anim.in_from_left, R.anim.out_to_right);
                    }
                });
                dialog.show();
                // Scores above 100 only: 100 shows no ad, 101 does, and only if the interstitial
                // has finished loading.
                if (getScore() > 100) {
                    showInterstitial();
                }
            }
        }
    };

    // ---------------------------------------------------------------------------------------------

    public Runnable lineTask = new Runnable() {
        @Override
        public void run() {
            // Posted 10 ms after a drop, then again every 500 ms while lines keep clearing, so a
            // chain of clears plays out one line at a time with a rising combo.
            int points = 0;

            // The argument passed to clearLine depends only on whether the line counter is still at
            // least 1.
            if (Main.this.getLines() >= 1) {
                points = Main.this.maxBox.clearLine(false);
            } else {
                points = Main.this.maxBox.clearLine(true);
            }

            if (points > 0) {
                setLines(getLines()-1);
                // Blue while at least one line is left on the counter, red once it reaches 0 or
                // less.
                if (Main.this.getLines() >= 1) {
                    Main.this.lineText.setTextColor(Color.BLUE);
                } else {
                    Main.this.lineText.setTextColor(Color.RED);
                }
                Main.this.lineText.setText(String.valueOf(getLines()));
                // Only the first clear of a chain refills the time; later clears in the same chain
                // leave it, and the else branch refills it again when the chain ends unless the
                // game is over.
                if (Main.this.getCombo() == 0) {
                    setTimeLeft(20);
                    Main.this.timeText.setText(String.valueOf(Main.this.getTimeLeft()));
                }
                setCombo(getCombo()+1);
                showComboText("Combo +"+String.valueOf(getCombo()));
                if (game.soundEnabled) {
                    game.playSound(game.lineSound);
                }
                // The combo was raised just above, so two clears of 10 points in one chain give 10
                // × 1 then 10 × 2, 30 points in all.
                setScore(getScore() + points * getCombo());
                Main.this.scoreText.setText(String.valueOf(getScore()));
                // Redraws the board after each cleared line, and the 500 ms repost lets each clear
                // be seen.
                Main.this.maxBoxImage.setImageBitmap(Main.this.maxBox.getBmp());
                getGameHandler().postDelayed(this, 500);
            } else {
                // The chain is over: restore the full time unless the round ended, clear the combo
                // and text, and accept board input again, which the drop handler disabled, unless
                // the round is paused or over.
                if (!Main.this.isGameOver()) {
                    setTimeLeft(20);
                    Main.this.timeText.setText(String.valueOf(Main.this.getTimeLeft()));
                }
                setCombo(0);
                showComboText("");
                if (Main.this.isTimerRunning()) {
                    Main.this.maxBoxTouch.setEnabled(true);
                }
            }
        }
    };

    // ---------------------------------------------------------------------------------------------

    private int getScore() {
        // Private accessors used by the tasks and listeners; each setter returns the value it
        // stored, though every caller here ignores it.
        return score;
    }

    private int setScore(int input) {
        return score = input;
    }

    private boolean setGameOver(boolean input) {
        return gameOver = input;
    }

    private boolean isGameOver() {
        return gameOver;
    }

    private int getTimeLeft() {
        return timeLeft;
    }

    private int setTimeLeft(int input) {
        return timeLeft = input;
    }

    private boolean isTimerRunning() {
        return timerRunning;
    }

    private boolean setTimerRunning(boolean input) {
        return timerRunning = input;
    }

    private Handler getTimerHandler() {
        return timerHandler;
    }

    private Runnable getTimerTask() {
        return timerTask;
    }

    private int getLines() {
        return lines;
    }

    private int setLines(int input) {
        return lines = input;
    }

    private int getCombo() {
        return combo;
    }

    private int setCombo(int input) {
        return combo = input;
    }

    private Handler getGameHandler() {
        return gameHandler;
    }

    private Runnable getLineTask() {
        return lineTask;
    }

    private int getSelectedIndex() {
        return selectedIndex;
    }

    private int setSelectedIndex(int i) {
        return selectedIndex = i;
    }

    private int getLastIndex() {
        return lastIndex;
    }

    private int setLastIndex(int i) {
        return lastIndex = i;
    }

    private boolean isSignedIn() {
        return signedIn;
    }

    private boolean setSignedIn(boolean state) {
        return signedIn = state;
    }

    private Activity getActivity() {
        return activity;
    }

    // ---------------------------------------------------------------------------------------------

    public final void setScreen(int screen) {
        // 1 shows the menu, 2 shows the game screen, and any other value changes nothing.
        // INVISIBLE keeps the hidden screen laid out, so initGame can read the title bar height
        // before the game screen is shown.
        switch (screen) {
            case 1:
                menuLayout.setVisibility(View.VISIBLE);
                gameLayout.setVisibility(View.INVISIBLE);
                break;

            case 2:
                menuLayout.setVisibility(View.INVISIBLE);
                gameLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    // ---------------------------------------------------------------------------------------------

    public void initGame() {
        // Resets the whole round. The play button calls it every time a game starts, so the views
        // are rebuilt each time and the handlers drop the tasks queued by the last round.
        scoreText = this.findViewById(R.id.textView_game_Score);
        timeText = this.findViewById(R.id.textView_game_Time);
        lineText = this.findViewById(R.id.textView_game_Line);
        lineText.setTextColor(Color.BLUE);

        // Starting at 1 means a first tap on slot 1 is treated as a repeat tap and goes to
        // changeBlock instead of just selecting it.
        selectedIndex = 1;
        lastIndex = 0;

        maxBoxImage = this.findViewById(R.id.imageView_game_MaxBoxImage);
        // All four board helpers get the same screen size and the same top offset, built from the
        // title bar height plus 50 dp plus 2, truncated to int.
        maxBox = new PuzzleBoard(this, game.screenWidth, game.screenHeight, (int) (findViewById(R.id.LinearLayout_game_Title).getHeight()+game.dpToPx(50.0f)+2.0f));
        maxBoxImage.setImageBitmap(maxBox.getBmp());

        maxBoxTouch = this.findViewById(R.id.imageView_game_MaxBoxTouch);
        maxBoxTouchView = new MaxBoxTouchView(this, game.screenWidth, game.screenHeight, (int) (findViewById(R.id.LinearLayout_game_Title).getHeight()+game.dpToPx(50.0f)+2.0f));
        maxBoxTouch.setImageBitmap(maxBoxTouchView.getBmp());
        // DOWN and MOVE update the drag preview and play the move sound only when the reported
        // index changes; UP checks the drop twice, first with getPutYN and then with
        // maxBox.isFree, and plays the error sound if either fails.
        maxBoxTouch.setOnTouchListener (new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                int index, newIndex;

                int action = event.getAction();

                switch(action) {
                    case MotionEvent.ACTION_DOWN:
                        // The block is taken again on each press so the preview follows whichever
                        // small-box slot is selected now.
                        maxBoxTouchView.setBlock(Main.this.minBox.getBlock(Main.this.minBoxTouchView.getMinIndex()));
                        newIndex = maxBoxTouchView.onPress(event.getX(), event.getY());
                        if (newIndex != getLastIndex()) {
                            if (game.soundEnabled) {
                                game.playSound(game.moveSound);
                            }
                            setLastIndex(newIndex);
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        index = Main.this.maxBoxTouchView.onRelease(event.getX(), event.getY());
                        if (!maxBoxTouchView.getPutYN()) {
                            if (game.soundEnabled) {
                                game.playSound(game.errorSound);
                            }
                        } else {
                            // The board gets the same block the preview used before the index is
                            // tested and committed.
                            Main.this.maxBox.setBlock(minBox.getBlock(minBoxTouchView.getMinIndex()));
                            if (Main.this.maxBox.isFree(index)) {
                                Main.this.maxBox.commit(index);
                                // Input stays off while lineTask runs; its final run turns it back
                                // on if the timer is still running.
                                Main.this.maxBoxTouch.setEnabled(false);
                                getGameHandler().postDelayed(getLineTask(), 10);
                                // The used slot is refilled only after a successful commit, so a
                                // failed drop keeps the block.
                                minBox.replaceBlock(minBoxTouchView.getMinIndex());
                                minBoxImage.setImageBitmap(minBox.getBmp());
                            } else {
                                if (game.soundEnabled) {
                                    game.playSound(game.errorSound);
                                }
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        newIndex = maxBoxTouchView.onDrag(event.getX(), event.getY());
                        if (newIndex != getLastIndex()) {
                            if (game.soundEnabled) {
                                game.playSound(game.moveSound);
                            }
                            setLastIndex(newIndex);
                        }
                        break;
                }

                // Redraws after every event, including ones the switch ignores; returning true
                // keeps MOVE and UP events coming to this view.
                maxBoxTouch.setImageBitmap(maxBoxTouchView.getBmp());
                return true;
            }
        });

        minBoxImage = this.findViewById(R.id.imageView_game_MinBoxImage);
        minBox = new MinBoxView(this, game.screenWidth, game.screenHeight, (int) (findViewById(R.id.LinearLayout_game_Title).getHeight()+game.dpToPx(50.0f)+2.0f));
        minBoxImage.setImageBitmap(minBox.getBmp());

        minBoxTouch = this.findViewById(R.id.imageView_game_MinBoxTouch);
        minBoxTouchView = new BoardView(this, game.screenWidth, game.screenHeight, (int) (findViewById(R.id.LinearLayout_game_Title).getHeight()+game.dpToPx(50.0f)+2.0f));
        minBoxTouch.setImageBitmap(minBoxTouchView.getBmp());
        minBoxTouch.setOnTouchListener (new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {

                int action = event.getAction();

                switch(action) {

                    case MotionEvent.ACTION_DOWN:
                        // A press on the slot already selected calls changeBlock on it; a press on
                        // any other slot only selects it.
                        minBoxTouchView.onPress(event.getX(), event.getY());
                        if (minBoxTouchView.getMinIndex() == getSelectedIndex()) {
                            minBox.changeBlock(minBoxTouchView.getMinIndex());
                            minBoxImage.setImageBitmap(minBox.getBmp());
                        } else {
                            setSelectedIndex(minBoxTouchView.getMinIndex());
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        minBoxTouchView.onRelease(event.getX(), event.getY());
                        break;

                    case MotionEvent.ACTION_MOVE:
                        minBoxTouchView.onDrag(event.getX(), event.getY());
                        break;
                }

                minBoxTouch.setImageBitmap(minBoxTouchView.getBmp());
                return true;
            }
        });

        pauseOutLayout = this.findViewById(R.id.LinearLayout_game_pauseOut);
        pauseLayout = this.findViewById(R.id.LinearLayout_game_pause);
        // Both pause panels start hidden for each game, even if the last game was left while
        // paused.
        pauseOutLayout.setVisibility(View.INVISIBLE);
        pauseLayout.setVisibility(View.INVISIBLE);

        maxBoxTouch.setEnabled(true);
        minBoxTouch.setEnabled(true);
        pauseResumeButton = this.findViewById(R.id.button_game_PauseResume);
        // Resume always hides the pause panel; the timer and both boards restart only if the game
        // is not over.
        pauseResumeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (game.soundEnabled) {
                    game.playSound(game.buttonSound);
                }

                pauseLayout.setVisibility(View.INVISIBLE);

                if (!isGameOver()) {
                    setTimerRunning(true);
                    // The first tick comes 100 ms after resume and removes a second right away.
                    // A tick still queued from before the pause is dropped, so only one loop runs.
                    getTimerHandler().removeCallbacks(getTimerTask());
                    getTimerHandler().postDelayed(getTimerTask(), 100);
                    maxBoxTouch.setEnabled(true);
                    minBoxTouch.setEnabled(true);
                }
            }
        });

        comboText = this.findViewById(R.id.textView_Combo);
        // The font is loaded from the assets again each time a game starts.
        comboText.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Felt.ttf"));
        comboMessage = "";
        comboText.setText(comboMessage);

        combo = 0;
        // Each handler is created on the first game only and reused by later games.
        if (gameHandler == null) {
            gameHandler = new Handler();
        }
        gameHandler.removeCallbacks(lineTask);

        timeLeft = 20;
        timeText.setText(String.valueOf(timeLeft));
        score = 0;
        scoreText.setText(String.valueOf(score));
        // Each game starts with 6 lines on the counter.
        lines = 6;
        lineText.setText(String.valueOf(lines));
        gameOver = false;
        timerRunning = true;
        if (timerHandler == null) {
            timerHandler = new Handler();
        }
        timerHandler.removeCallbacks(timerTask);
        // The first tick comes one second after the game starts.
        timerHandler.postDelayed(timerTask, 1000);

        // Initialize the Interstitial Ad.
        loadInterstitial();
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onAnimationStep(float step) {
        // Swaps in the stored message once the flash passes half its progress: with steps 0.3 then
        // 0.6 the text changes at 0.6, and comboShowing stops later steps from setting it again.
        if (comboShowing) {
            if (step > 0.5) {
                comboText.setText(comboMessage);
                comboShowing = false;
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    public void showComboText(String message) {
        // The flash pivots on the centre of comboText; an empty message clears the text at the
        // flash midpoint.
        comboShowing = true;
        float x = comboText.getWidth() / 2.0f;
        float y = comboText.getHeight() / 2.0f;

        FlashAnimation animation = new FlashAnimation(x, y, true);
        comboMessage = message;
        animation.setListener(this);
        animation.setFillAfter(true);
        comboText.startAnimation(animation);
    }

    // ---------------------------------------------------------------------------------------------

    public final boolean submitScore(long score) {
        // Returns true only when signed in and the submit call did not throw; when signed out it
        // returns false without a toast. The submission itself is sent without waiting, so true
        // does not mean the leaderboard accepted it.
        boolean result = true;
        try {
            if (signedIn) {
                Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(context)).submitScore(getString(R.string.games_leaderboard_score), score);
            } else {
                result = false;
            }
        } catch (Exception ex) {
            Toast.makeText(context, getString(R.string.code_SignInError), Toast.LENGTH_SHORT).show();
            return false;
        }
        return result;
    }

    // ---------------------------------------------------------------------------------------------

    public final void signIn() {
        // Tries three routes in order: an account that already has the games scopes, then silent
        // sign-in, then the interactive sign-in screen whose result comes back in
        // onActivityResult. The last two finish later, so signedIn can still be false right after
        // this returns.
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
        if (GoogleSignIn.hasPermissions(account, signInOptions.getScopeArray())) {
            // Already signed in.
            setSignedIn(true);

            // Game popups are anchored to the activity's content view.
            Games.getGamesClient(this, account).setViewForPopups(getWindow().getDecorView().findViewById(android.R.id.content));
        } else {
            // Not signed in yet. Try the silent sign-in first.
            GoogleSignInClient signInClient = GoogleSignIn.getClient(this, signInOptions);
            signInClient.silentSignIn().addOnCompleteListener(this, new OnCompleteListener<GoogleSignInAccount>() {
                @Override
                public void onComplete(Task<GoogleSignInAccount> task) {
                    if (task.isSuccessful()) {
                        // The signed in account is stored in the task's result.
                        GoogleSignInAccount signedInAccount = task.getResult();
                        setSignedIn(true);

                        // getActivity is used because this inside the listener is not the
                        // activity.
                        Games.getGamesClient(getActivity(), signedInAccount).setViewForPopups(getWindow().getDecorView().findViewById(android.R.id.content));
                    } else {
                        // Player will need to sign-in explicitly via UI.
                        setSignedIn(false);
                        launchSignInIntent();
                    }
                }
            });
        }
    }

    // ---------------------------------------------------------------------------------------------

    public final void launchSignInIntent() {
        GoogleSignInOptions signInOptions = GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN;
        // The request code lets onActivityResult tell this result apart from the leaderboard
        // screen.
        startActivityForResult(GoogleSignIn.getClient(this, signInOptions).getSignInIntent(), RC_SIGN_IN);
    }

    // ---------------------------------------------------------------------------------------------

    public void loadInterstitial() {
        // Initialize the Interstitial Ad.
        interstitialAd = new InterstitialAd(this);
        // Replaces any earlier ad object; loading finishes later, and until then isLoaded is false
        // and showInterstitial shows nothing.
        interstitialAd.setAdUnitId(getString(R.string.admob_id_Interstitial));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    // ---------------------------------------------------------------------------------------------

    public void showInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    // ---------------------------------------------------------------------------------------------

    private static final int RC_SIGN_IN = 9001;

    /**
     * Request code of the interactive sign-in; the leaderboard screen uses 2, which this class
     * does not handle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Results for any other request code get only the super call.
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(intent);

            if (result.isSuccess()) {
                // The signed in account is stored in the result.
                GoogleSignInAccount signedInAccount = result.getSignInAccount();
                signedIn = true;

                Games.getGamesClient(this, signedInAccount).setViewForPopups(getWindow().getDecorView().findViewById(android.R.id.content));
            } else {
                signedIn = false;
                String message = result.getStatus().getStatusMessage();
                // Falls back to the app's own sign-in error text when the status carries no
                // message.
                if (message == null || message.isEmpty()) {
                    message = getString(R.string.code_SignInError);
                }
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onBackPressed() {
        // On the menu, back closes the activity. On the game screen it pauses: it shows the pause
        // panel if the game is not over and the panel is hidden, stops the timer and both boards,
        // and asks whether to go back to the menu.
        if (findViewById(R.id.LinearLayout_main).getVisibility() == View.VISIBLE) {
            setTimerRunning(false);
            finish();
        } else if (findViewById(R.id.LinearLayout_game).getVisibility() == View.VISIBLE) {
            if (!isGameOver()) {
                if (findViewById(R.id.LinearLayout_game_pause).getVisibility() == View.INVISIBLE) {
                    pauseLayout.setVisibility(View.VISIBLE);
                    game.playAnimations(context, pauseLayout, pauseOutLayout, R.anim.in_from_right, R.anim.out_to_left);
                }
            }
            setTimerRunning(false);
            maxBoxTouch.setEnabled(false);
            minBoxTouch.setEnabled(false);

            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.game_code_BackMenu);
            dialog.setPositiveButton(R.string.game_code_Yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Going back to the menu submits a score only when signed in and above 0, then
                    // shows an ad for scores above 100.
                    if (isSignedIn()) {
                        if (getScore() > 0) {
                            submitScore(getScore());
                        }
                    }

                    setScreen(1);
                    game.playAnimations(context, menuLayout, gameLayout, R.anim.in_from_left, R.anim.out_to_right);

                    if (getScore() > 100) {
                        showInterstitial();
                    }
                }
            });
            // Choosing No leaves the game paused; only the resume button restarts the timer and
            // input.
            dialog.setNegativeButton(R.string.game_code_No, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            dialog.show();
        }
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        // finish only schedules the close, so the rest of onCreate still runs after a nonzero
        // result.
        if (Linuxc.test() != 0) {
            finish();
        }

        // Both objects are static, so every listener and task reaches them through the class; the
        // screen size stored below is read by initGame.
        game = new SoundEffects(this);
        preferences = new FileStorage(this);

        context = this;

        menuLayout = this.findViewById(R.id.LinearLayout_main);
        gameLayout = this.findViewById(R.id.LinearLayout_game);

        setScreen(1);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        game.screenWidth = metrics.widthPixels;
        game.screenHeight = metrics.heightPixels;

        signedIn = false;
        activity = this;

        // Sign-in starts at launch, so a returning player is usually signed in before the first
        // game ends.
        signIn();

        // Initializing the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Initializing the Banner Ad.
        adView = this.findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        adView.loadAd(adRequest);

        playButton = this.findViewById(R.id.button_main_Game);
        playButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (game.soundEnabled) {
                    game.playSound(game.buttonSound);
                }

                // initGame runs before the screen switch, and the game layout is only INVISIBLE,
                // so its title bar height is already measured.
                initGame();

                setScreen(2);
                game.playAnimations(view.getContext(), gameLayout, menuLayout, R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        scoreButton = this.findViewById(R.id.button_main_Score);
        scoreButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (game.soundEnabled) {
                    game.playSound(game.buttonSound);
                }

                // Any exception raised while building the request shows the sign-in error toast;
                // the leaderboard screen is opened only when the intent arrives.
                try {
                    Games.getLeaderboardsClient(Main.this.getApplication(), GoogleSignIn.getLastSignedInAccount(view.getContext()))
                            .getLeaderboardIntent(getString(R.string.games_leaderboard_score))
                            .addOnSuccessListener(new OnSuccessListener<Intent>() {
                                @Override
                                public void onSuccess(Intent intent) {
                                    startActivityForResult(intent, 2);
                                }
                            });
                } catch (Exception ex) {
                    Toast.makeText(view.getContext(), getString(R.string.code_SignInError), Toast.LENGTH_SHORT).show();
                }
            }
        });

        soundButton = this.findViewById(R.id.button_main_Sound);
        soundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each switch deletes the config file and writes it again, so it always holds one
                // flag, "1;" or "0;".
                if (game.soundEnabled) {
                    game.soundEnabled = false;
                    soundButton.setBackgroundResource(R.drawable.sound_off);
                    preferences.deleteFile(context, game.configFileName);
                    preferences.appendFile(context, game.configFileName, "0;");
                } else {
                    game.soundEnabled = true;
                    soundButton.setBackgroundResource(R.drawable.sound_on);
                    preferences.deleteFile(context, game.configFileName);
                    preferences.appendFile(context, game.configFileName, "1;");
                }
            }
        });

        // Only the first ;-separated field counts: "1" turns sound on and any other value turns it
        // off, so "0;" gives sound off; an empty file is first written as "1;" and read as sound
        // on.
        String data = preferences.readFile(this, game.configFileName);
        if (data.length() == 0) {
            preferences.writeFile(this, game.configFileName, "1;");
            data = "1;";
        }
        String[] split = data.split(";");
        if (split[0].equals("1")) {
            game.soundEnabled = true;
            soundButton.setBackgroundResource(R.drawable.sound_on);
        } else {
            game.soundEnabled = false;
            soundButton.setBackgroundResource(R.drawable.sound_off);
        }
    }

    // ---------------------------------------------------------------------------------------------

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            // The banner is destroyed before the activity itself is torn down.
            adView.destroy();
        }
        super.onDestroy();
    }

    // ---------------------------------------------------------------------------------------------

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            // The banner is resumed after the activity resumes.
            adView.resume();
        }
    }

    // ---------------------------------------------------------------------------------------------

    /** Called when leaving the activity */
    @Override
    public void onPause() {
        if (adView != null) {
            // The banner is paused before the activity pauses.
            adView.pause();
        }
        super.onPause();
    }

}
