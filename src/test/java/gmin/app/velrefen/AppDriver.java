package gmin.app.velrefen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import app.velrefen.db.BarChartView;
import app.velrefen.model.MeasValueItem;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.WeakHashMap;
import java.time.Duration;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a person would under Robolectric: starts ActMain from the launcher intent,
 * lets its data preparation finish, and follows the activities it starts.
 */
public class AppDriver {

    /** Runs the main thread's queue until it is empty, and again while background work goes on. */
    public static void settle() {
        // Several rounds with short sleeps let work on other threads post its results, which the
        // next idle then runs.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends settling early and leaves what is still queued unrun.
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * FileProvider keeps the folders it serves in a static cache, which outlives a test here while
     * each test gets new folders.
     */
    static void clearFileProviderRoots() {
        try {
            // Read by reflection because the cache is private; if the field is missing the test
            // fails with an AssertionError.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits while the activity shows its progress overlay, as during a background task. */
    public static void waitWhileBusy(Activity activity) {
        // Gives up after 30 s even if the overlay still shows, so callers must check what they
        // need.
        long end = System.currentTimeMillis() + 30000;
        settle();
        while (activity.findViewById(R.id.running_circle_progress_rl).getVisibility() == View.VISIBLE
                && System.currentTimeMillis() < end) {
            settle();
        }
    }

    /** Lets ms of time pass on the main thread, running what falls due. */
    public static void advance(long ms) {
        // idleFor moves the paused main looper's clock, so delayed posts fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** The dialog shown last. */
    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The value a chart bar draws. */
    public static MeasValueItem barValue(View bar) throws Exception {
        Field measure = BarChartView.class.getDeclaredField("measure");
        measure.setAccessible(true);
        return (MeasValueItem) measure.get(bar);
    }

    /** Starts ActMain as the launcher does and waits until its data task has loaded a group. */
    public static ActMain startMain() {
        // Cleared before registering, so this test's folders are not hidden by roots cached in an
        // earlier test.
        clearFileProviderRoots();
        FolderDocumentsProvider.register();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("gmin.app.velrefen", ActMain.class.getName());
        ActivityController<ActMain> controller = Robolectric.buildActivity(ActMain.class, launch).setup();
        ActMain main = controller.get();
        // Kept so later lifecycle steps can be driven on this activity.
        controllers.put(main, controller);
        waitWhileBusy(main);
        settle();
        // what the start asked for (the permission request) is checked on its own
        while (nextRequest(main) != null) { }
        return main;
    }

    /**
     * Weak keys let the activities of finished tests be collected instead of being held by these
     * static maps.
     */
    private static final Map<Activity, Integer> requestCodes = new WeakHashMap<>();
    private static final Map<Activity, ActivityController<?>> controllers = new WeakHashMap<>();

    /** Picks an entry of the main screen's options menu. */
    public static void option(ActMain main, int id) {
        main.findViewById(R.id.menu_btn).performClick();
        dialog().findViewById(id).performClick();
        settle();
    }

    /** Opens the settings from the main screen's options menu. */
    public static ActAppConfig settings(ActMain main) {
        option(main, R.id.opt_btn_settings);
        return follow(main, ActAppConfig.class);
    }

    /** Sends a followed activity to the background and brings it back, as after another app. */
    public static void toBackgroundAndBack(Activity activity) {
        controllers.get(activity).pause().stop().restart().resume();
        settle();
    }

    /** Takes the next start request made, with its request code. */
    public static ShadowActivity.IntentForResult nextRequest(Activity from) {
        // Takes the same start off the plain queue too, so both queues stay in step for later
        // calls.
        shadowOf(from).getNextStartedActivity();
        return shadowOf(from).getNextStartedActivityForResult();
    }

    /** Starts the activity that was asked for next, with the intent it was given. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult next = nextRequest(from);
        if (next == null || !type.getName().equals(next.intent.getComponent().getClassName()))
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + (next == null ? null : next.intent));
        // The starter goes behind the new activity, as it would on a device.
        if (controllers.containsKey(from)) controllers.get(from).pause().stop();
        ActivityController<T> controller = Robolectric.buildActivity(type, next.intent).setup();
        T act = controller.get();
        controllers.put(act, controller);
        // Kept so returnResult answers with the code the starter asked with.
        requestCodes.put(act, next.requestCode);
        settle();
        return act;
    }

    /**
     * Closes a followed activity that has finished and hands its result to the one that started
     * it, which comes back to the front as after a real return: restarted, given the result, resumed.
     */
    public static void returnResult(Activity from, Activity to) throws Exception {
        if (controllers.containsKey(from)) controllers.get(from).pause().stop().destroy();
        // from must have come through follow; otherwise its request code is null and unboxing it
        // throws.
        answer(to, requestCodes.get(from), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Brings to back to the front with the answer to its request, as from a system screen. */
    public static void answer(Activity to, int requestCode, int resultCode, Intent data) throws Exception {
        ActivityController<?> back = controllers.get(to);
        if (back != null) {
            // a system screen covered it meanwhile
            if (to.isResumed()) back.pause().stop();
            // restart needs a stopped activity, hence the pause and stop above while it is still
            // resumed.
            back.restart();
        }
        // onActivityResult is protected, so it is called by reflection, between restart and resume
        // as on a device.
        Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        result.invoke(to, requestCode, resultCode, data);
        if (back != null) back.resume();
        settle();
    }
}
