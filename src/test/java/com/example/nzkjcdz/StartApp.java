package com.example.nzkjcdz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.nzkjcdz.app.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import stubserver.PlatformServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (the host's part, not a test of the app): starts the stand-in server, launches the
 * manifest's launcher activity, lets its countdown run into the next screen, then prints the texts the
 * screen shows and writes a picture of it to target/start.png. Run it with `mvn -B test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        PlatformServer server = Jobs.server();
        try {
            // Asks the package manager for the launcher entry declared in the manifest, so no
            // activity class is named here.
            Intent launch = App.getInstance().getPackageManager().getLaunchIntentForPackage(App.getInstance().getPackageName());
            Activity splash = launch(launch);
            // Advances the main looper's clock by six seconds of virtual time so that the delayed
            // posts of the countdown run now.
            ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
            // Robolectric only records the intent the splash started, so that activity has to be
            // built here from the recorded intent.
            Activity home = launch(shadowOf(splash).getNextStartedActivity());
            // Waits three real seconds, idling every 50 ms, so that replies arriving on background
            // threads get posted to the main looper and run.
            long end = System.currentTimeMillis() + 3000;
            while (System.currentTimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(android.os.Looper.getMainLooper()).idle();
            }
            View screen = home.getWindow().getDecorView();
            System.out.println("Screen " + home.getClass().getSimpleName() + " shows:");
            print(screen);
            // The decor view must already have a width and height, because createBitmap rejects a
            // zero size.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            File file = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect on the output.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture of the screen: " + file.getAbsolutePath());
        } finally {
            // Stopping the server here frees the port even when a step above throws.
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The unchecked cast holds because the component names an activity class.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("Started " + type.getSimpleName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        // An invisible or fully clipped view is skipped together with its whole subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews, such as blank labels, are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
