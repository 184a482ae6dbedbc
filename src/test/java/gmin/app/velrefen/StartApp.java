/*
 * Starts the app on a fixed 411 by 800 dp screen with native graphics and prints what the main
 * screen shows: the group name, the header labels and each date row on screen. It then draws the
 * whole window into a bitmap and saves it as a PNG.
 */
package gmin.app.velrefen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: starts the app on fresh data under Robolectric, prints what the main screen
 * shows and writes a picture of it to target/screen-main.png. Not a test; run it with
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h800dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        ActMain main = AppDriver.startMain();
        System.out.println("Group: " + ((TextView) main.findViewById(R.id.grp_name_tv)).getText());
        StringBuilder labels = new StringBuilder();
        ViewGroup hdr = main.findViewById(R.id.meas_hdr_ll);
        // Every header child is cast to TextView, so a child of another kind fails with a
        // ClassCastException.
        for (int i = 0; i < hdr.getChildCount(); i++) labels.append(" | ").append(((TextView) hdr.getChildAt(i)).getText());
        System.out.println("Labels:" + labels);
        RecyclerView dates = main.findViewById(R.id.my_recycler_view);
        // getChildCount counts only the rows laid out on screen, not all adapter items.
        for (int i = 0; i < dates.getChildCount(); i++) {
            System.out.println("  " + ((TextView) dates.getChildAt(i)).getText());
        }
        View root = main.getWindow().getDecorView();
        // createBitmap throws if the window was not laid out and has width or height 0.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("target/screen-main.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: " + png.getAbsolutePath());
    }
}
