/*
 * Shared helpers for the Robolectric job tests. freshBackend puts every test on a reseeded
 * BackendServer with nobody logged in, waitFor lets asynchronous HTTP answers arrive by idling the
 * main looper, login drives LoginActivity through its own views, and takePicture plays the
 * camera's part for image-capture intents.
 */
package com.velbedex.wadesport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.ui.login.LoginActivity;
import com.velbedex.wadesport.view.widget.PPEditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import media.MediaProvider;

/**
 * What the job tests share: the backend stand-in in this process, waiting for loopj's answers
 * (posted to the main looper) and logging in through the real login screen.
 */
public final class TestSupport {
    public static final String DEMO_MOBILE = "13800000000";
    public static final String DEMO_PWD = "123456";

    private TestSupport() {
    }

    /**
     * Starts the backend stand-in once per run, reseeds its state and logs the app out; registers
     * the media provider stand-in, which the host lacks and the camera's file Uri needs.
     */
    public static void freshBackend() {
        // The provider is registered before anything opens a camera output Uri, because
        // openOutputStream on the MediaStore authority needs a provider to answer it.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        BackendServer.start();
        // Reseeding on every call keeps one test's changes from reaching the next, even though the
        // server is only started once.
        BackendServer.reset();
        Session.clearUp();
    }

    /** Idles the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first runs callbacks already posted, so a condition that is met at once
            // returns without any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The deadline is checked only after the condition, so the final idle always gets its
            // chance.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs in on LoginActivity as a user would. */
    public static void login(String mobile, String pwd) {
        // setup() takes the screen to resumed so its views exist; the fields are filled through
        // each PPEditText's inner mEditText, as typing would.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((PPEditText) login.findViewById(R.id.login_account)).mEditText.setText(mobile);
        ((PPEditText) login.findViewById(R.id.login_pwd)).mEditText.setText(pwd);
        login.findViewById(R.id.login_subimt).performClick();
        // Returns only once Session reports a login, so callers can act as the logged-in user
        // straight away.
        waitFor("login", Session::getKeyIslogin);
    }

    public static void loginDemo() {
        login(DEMO_MOBILE, DEMO_PWD);
    }

    /** Plays the camera for an ACTION_IMAGE_CAPTURE intent: writes a picture through its EXTRA_OUTPUT Uri. */
    public static void takePicture(Intent camera) {
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // try-with-resources closes the stream before takePicture returns, so the picture is fully
        // written when the screen later reads it.
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
            // A blank 40 by 40 bitmap, JPEG-encoded at quality 90, is all the picture needs to be.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
