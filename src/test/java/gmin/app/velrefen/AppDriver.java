package gmin.app.velrefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a person would under Robolectric: starts ActMain from the launcher intent,
 * lets its data preparation finish, and follows the activities it starts.
 */
public class AppDriver {

    /** Runs the main thread's queue until it is empty, and again while background work goes on. */
    public static void settle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts ActMain as the launcher does and waits until its data task has loaded a group. */
    public static ActMain startMain() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("gmin.app.velrefen", ActMain.class.getName());
        ActivityController<ActMain> controller = Robolectric.buildActivity(ActMain.class, launch).setup();
        ActMain main = controller.get();
        long end = System.currentTimeMillis() + 30000;
        while (main.findViewById(R.id.running_circle_progress_rl).getVisibility() == View.VISIBLE
                && System.currentTimeMillis() < end) {
            settle();
        }
        settle();
        return main;
    }

    /** Starts the activity that from last asked for, with the intent it gave. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        T act = Robolectric.buildActivity(type, next).setup().get();
        settle();
        return act;
    }

    /** Hands the result an activity finished with back to the one that started it. */
    public static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
        settle();
    }
}
