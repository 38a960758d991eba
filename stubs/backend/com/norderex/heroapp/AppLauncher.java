// The app's start on the stand-in backend (no test; run it with `mvn test -Dtest=AppLauncher`). It
// does the host's part and no more: it starts StubBackend, creates MainActivity through Robolectric
// and runs its lifecycle, runs the main looper until the categories show, then prints what the
// screen shows and writes a screenshot to target/home.png.
package com.norderex.heroapp;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    /** Runs the main looper, its clock included, until done holds or ten seconds have passed. */
    public static boolean runUntil(BooleanSupplier done) throws InterruptedException {
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void start() throws Exception {
        StubBackend backend = new StubBackend(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        runUntil(() -> {
            RecyclerView grid = activity.findViewById(R.id.home_recycler_view);
            return grid != null && grid.getChildCount() > 0
                    && ((ImageView) grid.getChildAt(0).findViewById(R.id.home_image)).getDrawable() != null;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // lets Picasso's fade-in end
        System.out.println("title: " + activity.getTitle());
        RecyclerView grid = activity.findViewById(R.id.home_recycler_view);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            System.out.println("card: " + ((TextView) grid.getChildAt(i).findViewById(R.id.home_name)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/home.png");
        backend.stop();
    }
}
