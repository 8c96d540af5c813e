package com.dalvelio.colorbrick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.android.gms.auth.api.Auth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import app.melbezo.FileStorage;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {

    @Before
    public void signOut() {
        // A sign-in result without an account leaves the stand-in signed out.
        Auth.GoogleSignInApi.getSignInResultFromIntent(null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsTheMenuAndAsksForSignIn() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        idle();
        assertEquals(View.VISIBLE, main.menuLayout.getVisibility());
        assertEquals(View.INVISIBLE, main.gameLayout.getVisibility());
        assertEquals("1;", new FileStorage(main).readFile(main, "ConfigFile"));
        ShadowActivity.IntentForResult signIn = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(9001, signIn.requestCode);
        assertNotNull(main.adView.request);
        controller.pause();
        assertTrue(main.adView.paused);
        controller.resume();
        assertFalse(main.adView.paused);
        controller.destroy();
        assertTrue(main.adView.destroyed);
    }
}
