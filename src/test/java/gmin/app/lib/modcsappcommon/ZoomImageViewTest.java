/*
 * Checks a zoomable image view under Robolectric by building real MotionEvents and reading back
 * the image matrix the view sets. The setup puts a 200 by 100 bitmap into a 400 by 800 view, so
 * every test starts from the fitted state. touch sends one event at a time, and pinch chains six
 * of them into a two-finger gesture about the view's centre. Results are read as the nine matrix
 * values, chiefly scale and translation.
 */
package gmin.app.lib.modcsappcommon;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {

    ZoomImageViewCL view;
    /**
     * Event clock in ms. It starts at 1000, the fixed down time, and only grows, so every event
     * comes after its gesture's down.
     */
    long time = 1000;

    @Before
    public void fitAnImageOf200By100IntoAView400By800() {
        view = new ZoomImageViewCL(RuntimeEnvironment.getApplication(), null);
        Bitmap image = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        // Giving the bitmap the display's density keeps the drawable's intrinsic size at 200 by
        // 100 pixels, which the expected matrix values rely on.
        image.setDensity(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().densityDpi);
        view.setImageDrawable(new BitmapDrawable(RuntimeEnvironment.getApplication().getResources(), image));
        // Exact specs fix the view at 400 by 800 before any test reads the matrix.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 800);
    }

    float[] matrix() {
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        return v;
    }

    /**
     * xy holds x,y pairs, one per pointer. Pointer ids equal their index, so the second finger is
     * always id 1.
     */
    void touch(int action, float... xy) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < props.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 20;
        // The event goes back to the pool after dispatch because obtain may hand out pooled
        // instances.
        MotionEvent e = MotionEvent.obtain(1000, time, action, props.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    /** Two fingers spread from fromHalfSpan; the detector starts at startHalfSpan and scales from there. */
    void pinch(float fromHalfSpan, float startHalfSpan, float toHalfSpan) {
        touch(MotionEvent.ACTION_DOWN, 200 - fromHalfSpan, 400);
        // Index 1 in the action bits marks the second pointer as the one going down; the same bits
        // on the pointer-up line lift it again.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200 - fromHalfSpan, 400, 200 + fromHalfSpan, 400);
        touch(MotionEvent.ACTION_MOVE, 200 - startHalfSpan, 400, 200 + startHalfSpan, 400);
        touch(MotionEvent.ACTION_MOVE, 200 - toHalfSpan, 400, 200 + toHalfSpan, 400);
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200 - toHalfSpan, 400, 200 + toHalfSpan, 400);
        touch(MotionEvent.ACTION_UP, 200 - toHalfSpan, 400);
    }

    @Test
    public void theImageIsFittedAndCentredAndDoesNotPanWhileItFits() {
        // The fit scale is min(400/200, 800/100) = 2, giving a 400 by 200 image; centring it
        // vertically leaves (800 - 200) / 2 = 300 above.
        float[] m = matrix();
        assertEquals(2f, m[Matrix.MSCALE_X], 0.001);
        assertEquals(0f, m[Matrix.MTRANS_X], 0.001);
        assertEquals(300f, m[Matrix.MTRANS_Y], 0.001);

        // A drag of 80 by 60 must leave the translation unchanged while the whole image fits the
        // view.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_MOVE, 180, 160);
        touch(MotionEvent.ACTION_UP, 180, 160);
        assertEquals(0f, matrix()[Matrix.MTRANS_X], 0.001);
        assertEquals(300f, matrix()[Matrix.MTRANS_Y], 0.001);
    }

    @Test
    public void aPinchZoomsAboutTheCentreUpToThreeTimesAndADragPansWithinTheImage() {
        // The span goes from 300 to 600, a factor of 2, so the expected scale is 2 × 2 = 4. The
        // centre (200, 400) sits on image point (100, 50), so tx = 200 - 4·100 = -200 and ty = 400
        // - 4·50 = 200, which also centres the 400-high image.
        pinch(100, 150, 300);
        float[] m = matrix();
        assertEquals(4f, m[Matrix.MSCALE_X], 0.01);
        assertEquals(-200f, m[Matrix.MTRANS_X], 0.5);
        assertEquals(200f, m[Matrix.MTRANS_Y], 0.5);

        // A 100 by 50 move shifts x to -100 but leaves y, because the image is still shorter than
        // the view.
        touch(MotionEvent.ACTION_DOWN, 200, 400);
        touch(MotionEvent.ACTION_MOVE, 300, 450);
        assertEquals(-100f, matrix()[Matrix.MTRANS_X], 0.5);
        assertEquals(200f, matrix()[Matrix.MTRANS_Y], 0.5);
        // A total drag of 400 to the right would give +200; the test expects the left edge to stop
        // at 0.
        touch(MotionEvent.ACTION_MOVE, 600, 450);
        touch(MotionEvent.ACTION_UP, 600, 450);
        assertEquals(0f, matrix()[Matrix.MTRANS_X], 0.5);

        // Another doubling would give 8; the expected 6 is three times the fitted scale of 2.
        pinch(100, 150, 300);
        assertEquals(6f, matrix()[Matrix.MSCALE_X], 0.01);
    }

    @Test
    public void aTouchThatBarelyMovesIsAClick() {
        int[] clicks = {0};
        view.setOnClickListener(v -> clicks[0]++);
        // A move of 2 by 1 counts as a click. A move of 10 does not, so the count stays at 1.
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 52, 51);
        assertEquals(1, clicks[0]);
        touch(MotionEvent.ACTION_DOWN, 50, 50);
        touch(MotionEvent.ACTION_UP, 60, 50);
        assertEquals(1, clicks[0]);
    }
}
