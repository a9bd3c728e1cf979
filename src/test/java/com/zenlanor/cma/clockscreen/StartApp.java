/*
 * Launches LockMainActivity through Robolectric with a launcher intent, while a StubServer is set
 * up as the HTTP proxy. It lets the main looper run for about three seconds, then prints every
 * visible text of the screen and of any dialog showing over it. Finally it renders the decor view
 * into a PNG. printTexts walks the view tree depth first, and the server is stopped in finally
 * even if a step throws.
 */
package com.zenlanor.cma.clockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenlanor.cma.clockscreen.activity.LockMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start command (README): opens the app as a user opens it from the launcher, with the server
 * stand-in, prints the texts the screen shows and writes a PNG of it to target/screen.png.
 * Not part of the test run (pom.xml leaves it out); run it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(0);
        server.useAsProxy();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            Activity activity = Robolectric.buildActivity(LockMainActivity.class, launch).setup().get();
            // Thirty rounds of idling the main looper with 100 ms sleeps in between give
            // background threads about three seconds to post their results back before the screen
            // is read.
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            View screen = activity.getWindow().getDecorView();
            System.out.println("== screen: " + activity.getClass().getSimpleName());
            printTexts(screen);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("== dialog over it");
                printTexts(dialog.getWindow().getDecorView());
            }
            // The system property start.png overrides the output path, and mkdirs creates the
            // folders above the file.
            File png = new File(System.getProperty("start.png", "target/screen.png"));
            png.getParentFile().mkdirs();
            // The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode set on
            // the class makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: " + png.getAbsolutePath());
        } finally {
            com.zenlanor.cma.clockscreen.activity.UpdateCheckTest.stop(server);
        }
    }

    private static void printTexts(View view) {
        // A view that is not shown is skipped with its whole subtree, since isShown is false when
        // the view or any ancestor is hidden.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews print nothing; a view that is both a TextView and a ViewGroup prints its
        // own text before its children's.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
