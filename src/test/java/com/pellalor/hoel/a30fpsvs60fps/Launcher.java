package com.pellalor.hoel.a30fpsvs60fps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.pellalor.hoel.a30fpsvs60fps.fps.test.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as a device would, with Robolectric as its host: MainActivity runs in real time
 * for a while, then what the screen shows is printed and the window is saved as target/screen.png.
 * No test: run it with mvn -q test -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 90 frames 16 ms apart give about 1.4 s of real time for the measured rate to reflect.
        AnimationScreensTest.runFrames(90, 16);
        System.out.println("Display: " + ((TextView) activity.findViewById(R.id.theoretical_refresh_rate)).getText());
        System.out.println("Actual: " + ((TextView) activity.findViewById(R.id.actual_refresh_rate)).getText());
        System.out.println("Speed: " + ((Spinner) activity.findViewById(R.id.animation_speed_spinner)).getSelectedItem());
        System.out.println("Type: " + ((Spinner) activity.findViewById(R.id.animation_type_spinner)).getSelectedItem());
        // The decor view must have a nonzero size by now, since createBitmap throws on a zero
        // width or height.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. If target is missing, FileOutputStream
        // throws FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }
}
