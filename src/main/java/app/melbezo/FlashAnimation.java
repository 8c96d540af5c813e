/*
 * Runs for 400 ms and scales the view about (x, y) by |1 - 2t|, so it is full size at the start
 * and end and gone at the middle. Alpha follows the same scale when fade is set. Every step calls
 * the listener without a null check, so setListener must come before the animation starts.
 */
package app.melbezo;

import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Flashes a view about the point (x, y): the view shrinks into the point and grows back, fading
 * with it when fade is set. Each step's interpolated time, 0 to 1, goes to the listener, so the
 * view can change while it is smallest, at 0.5.
 */
public class FlashAnimation extends Animation {

    public interface FlashListener {
        void onAnimationStep(float step);
    }

    public float x, y;
    public boolean fade;
    public FlashListener listener;

    public FlashAnimation(float x, float y, boolean fade) {
        this.x = x;
        this.y = y;
        this.fade = fade;
        setDuration(400);
    }

    public void setListener(FlashListener listener) {
        this.listener = listener;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Worked: t 0.25 gives 0.5, t 0.5 gives 0 and t 0.75 gives 0.5 again, a linear V rather
        // than a curve.
        float scale = Math.abs(1.0f - 2.0f * interpolatedTime);
        t.getMatrix().setScale(scale, scale, x, y);
        if (fade) {
            t.setAlpha(scale);
        }
        listener.onAnimationStep(interpolatedTime);
    }
}
