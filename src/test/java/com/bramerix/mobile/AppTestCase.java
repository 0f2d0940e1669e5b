/*
 * Gives every Robolectric test here a shared base. Before each test it starts the stub service,
 * makes background requests run inline on the calling thread, pauses the choreographer, and sets
 * the mutable static fields of Constants back to the values captured when the first test began.
 * System.out is copied once per JVM into an in-memory log so tests can read the PINs the stub
 * prints. The UI helpers build on one another (launch, choosePlace, searchCars, rent), and each
 * tap is followed by idle() so the main looper runs what the tap posted.
 */
package com.bramerix.mobile;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.bramerix.mobile.Utils.Constants;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.carhire.CarHireService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the stub car-hire service: the app's static state is put
 * back as it was at start, requests run as soon as they are made, and launch() starts the app from
 * its splash screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Maps each static non-final field of Constants to the value it held when the first test
     * began; the insertion order restores fields in declaration order, and the map is only ever
     * added to, so every test starts from those first values rather than from what the previous
     * test left.
     */
    private static final Map<Field, Object> FIRST_STATE = new LinkedHashMap<>();
    /**
     * Holds every byte written to System.out since the copy was installed, for the life of the
     * JVM, so PINs from earlier tests stay in it.
     */
    private static final ByteArrayOutputStream LOG = new ByteArrayOutputStream();
    /**
     * Requests stored while holdRequests() is in force, in the order they were made; each test
     * instance has its own list.
     */
    private final List<Runnable> held = new ArrayList<>();

    /**
     * Set only by launch(); view(), text() and click() dereference it, so they need launch() to
     * have run first.
     */
    protected MainActivity activity;

    @Before
    public void resetApp() throws Exception {
        CarHireService.start();
        // A request runs as soon as it is made; its answer reaches the screen when the main thread idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The company loading overlay spins for ever: frames run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        // Guards the check-then-fill of FIRST_STATE so the copy of System.out and the snapshot are
        // made once, even if two tests reach this point together.
        synchronized (FIRST_STATE) {
            if (FIRST_STATE.isEmpty()) {
                // The stub prints the SMS it would send; the tests read the PIN from there.
                final PrintStream out = System.out;
                // Each byte goes to the original stream and to LOG; LOG is locked per byte so
                // pinsSent() never reads a half-written line, and autoflush flushes the original
                // stream on println.
                System.setOut(new PrintStream(new OutputStream() {
                    @Override
                    public void write(int b) {
                        out.write(b);
                        synchronized (LOG) {
                            LOG.write(b);
                        }
                    }
                }, true));
                for (Field field : Constants.class.getDeclaredFields()) {
                    // Final fields can't be set back and instance fields have no object here, so
                    // only static non-final fields are saved; setAccessible lets private ones be
                    // read and written.
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                        field.setAccessible(true);
                        FIRST_STATE.put(field, field.get(null));
                    }
                }
            }
            // Runs before every test, the first included; a field that held a mutable object gets
            // the same reference back, so changes made inside that object are not undone.
            for (Map.Entry<Field, Object> entry : FIRST_STATE.entrySet()) {
                entry.getKey().set(null, entry.getValue());
            }
        }
    }

    /** From now on requests wait until release() runs them. */
    protected void holdRequests() {
        // held::add takes the place of inline execution, so each request is stored, not run, until
        // release().
        ShadowPausedAsyncTask.overrideExecutor(held::add);
    }

    /**
     * Inline execution is restored first, so anything a released request starts runs at once
     * instead of joining the queue; the queue is copied and cleared before running, then idle()
     * lets the answers reach the screen.
     */
    protected void release() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        List<Runnable> waiting = new ArrayList<>(held);
        held.clear();
        for (Runnable request : waiting) {
            request.run();
        }
        idle();
    }

    protected int heldRequests() {
        return held.size();
    }

    /** The PINs the stub service sent by SMS, oldest first. */
    protected static List<String> pinsSent() {
        synchronized (LOG) {
            // Only exactly six digits after that phrase count, and the whole log is scanned again
            // on each call, so callers compare sizes before and after an action to see that a new
            // PIN was sent.
            Matcher m = Pattern.compile("your code is (\\d{6})").matcher(LOG.toString());
            List<String> pins = new ArrayList<>();
            while (m.find()) {
                pins.add(m.group(1));
            }
            return pins;
        }
    }

    /**
     * Throws IndexOutOfBoundsException if no PIN has been printed yet, because it reads index size
     * - 1.
     */
    protected static String lastPin() {
        List<String> pins = pinsSent();
        return pins.get(pins.size() - 1);
    }

    /** The message of the dialog shown last. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Needs a dialog with the platform message view; one without it makes findViewById return
        // null and the next line throws.
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Starts the app as Android does for the device udid and returns it on the search form. */
    protected MainActivity launch(String udid) {
        // The id is written to secure settings before the splash is built, so the app reads it as
        // the device's udid from its very first start.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, udid);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idle();
        // Advances the looper 2000 ms so work the splash posted with a delay up to that long runs
        // and starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Fails at once if the splash started anything other than MainActivity; if it started
        // nothing, next is null and this line throws.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // MainActivity is built from the splash's own intent so its extras arrive, and visible()
        // attaches the window so clicks and layout act as on a device.
        activity = Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
        idle();
        return activity;
    }

    /** Chooses a place for the field (pick or drop) through the place picker. */
    protected void choosePlace(int field, String typed, int position) {
        click(field);
        ((EditText) view(R.id.city_select_search)).setText(typed);
        idle();
        tapRow((AdapterView<?>) view(R.id.city_select_listview), position);
    }

    /** Launches the app, picks Antalya Airport and finds cars. */
    protected void searchCars(String udid) {
        launch(udid);
        choosePlace(R.id.txt_alisyeri, "AYT", 0);
        click(R.id.aracbul_button);
    }

    /** Opens car row carRow of the Antalya Airport search and rents its offer group (1 is the first offer). */
    protected void rent(String udid, int carRow, int group) {
        searchCars(udid);
        tapRow((AdapterView<?>) view(R.id.car_select_listview), carRow);
        rentOffer(group);
    }

    protected void rentOffer(int group) {
        ExpandableListView offers = view(R.id.car_detail_exlistview);
        // Builds the header the adapter would show for group, with no view to recycle, and clicks
        // its rent button directly, so the group need not be expanded or laid out.
        offers.getExpandableListAdapter().getGroupView(group, false, null, offers).findViewById(R.id.header_kirala_button).performClick();
        idle();
    }

    /** Waits for work done off the main thread, such as a list filter, to reach the screen. */
    protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds plus idle time, idling after
        // each sleep so posted results arrive; the assert fails if done is still false.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Runs what is due on the main thread and the frames of the next 100 ms, in small steps. */
    protected static void idle() {
        // Ten 10 ms steps rather than one 100 ms step let each frame and message posted during a
        // step run before the next, so chains of posts settle.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void click(int id) {
        view(id).performClick();
        idle();
    }

    /** Builds row position of a list as the list would and taps it. */
    protected static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter inflate a fresh row, detached from the list, so a
        // click reaches whatever listeners the adapter set on it.
        return list.getAdapter().getView(position, null, list);
    }

    protected static void tapRow(AdapterView<?> list, int position) {
        row(list, position).performClick();
        idle();
    }

    /** The topmost fragment in the page container. */
    protected Fragment page() {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The last entry of the manager's list is taken as topmost; an empty list throws.
        return fragments.get(fragments.size() - 1);
    }

    protected static int count(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        // A list that has no adapter yet counts as empty instead of throwing.
        return adapter == null ? 0 : adapter.getCount();
    }

    protected static Intent nextStarted(Activity activity) {
        // Robolectric removes the intent it returns, so a second call yields the next started
        // activity or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
