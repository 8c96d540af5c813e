/*
 * Loads five sound effects into one SoundPool and plays them on demand, alongside helpers for
 * converting dp values and starting paired view animations. The pool is created together with the
 * object, and the sound IDs are filled in by the constructor.
 */
package app.melbezo;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dalvelio.colorbrick.R;

public class SoundEffects {
    public int screenWidth;
    public int screenHeight;
    public String configFileName = "ConfigFile";
    public boolean soundEnabled = true;
    /**
     * A maximum of one stream means only one effect sounds at a time.
     */
    public SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    public int buttonSound;
    public int moveSound;
    public int errorSound;
    public int rotationSound;
    public int lineSound;

    public SoundEffects(Context context) {
        buttonSound = soundPool.load(context,R.raw.button, 1);
        moveSound = soundPool.load(context,R.raw.move,1);
        errorSound = soundPool.load(context,R.raw.error,1);
        rotationSound = soundPool.load(context,R.raw.rotation,1);
        lineSound = soundPool.load(context,R.raw.line,1);
    }

    /**
     * Uses the system display density; for example, 8 dp at density 2.0 gives 16 px.
     */
    public float dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return dp * displayMetrics.density;
    }

    public void playAnimations(Context context, final View downView, final View upView, int downAnim, int upAnim) {
        Animation downAnimation = AnimationUtils.loadAnimation(context, downAnim);
        Animation upAnimation = AnimationUtils.loadAnimation(context, upAnim);
        downView.setAnimation(downAnimation);
        upView.setAnimation(upAnimation);

        downView.startAnimation(downAnimation);   //首先加载第一个动画效果
        // upView only gets its animation attached here, while downView was started explicitly on
        // the line above.
        upView.setAnimation(upAnimation);   //然后加载第二个动画效果
    }

    /**
     * Plays at full volume in both channels, priority 0, no repeat and normal rate. Always returns
     * true, whatever play returns.
     */
    public boolean playSound(int soundId) {
        soundPool.play(soundId, 1, 1, 0, 0, 1);
        return true;
    }
}
