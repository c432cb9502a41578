/*
 * Robolectric tests drive MainActivity through its plus and minus buttons, battery broadcasts and
 * the main looper clock, then check its level text, background drawable, CPU and temperature text
 * and worker threads. Each test gets a freshly set-up activity from the field initializers. press
 * records the thread the activity holds at the new count after each plus tap, and the @After
 * method taps minus until count goes below zero, then joins every recorded thread.
 */
package com.dramevio.handwarmer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import com.google.android.gms.ads.AdView;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();
    private final List<Thread> workers = new ArrayList<>();

    /**
     * A plus tap at level eight records the same thread again, which levelsStayBetweenStopAndEight
     * checks by comparing the eighth and ninth entries.
     */
    private void press(int id) {
        activity.findViewById(id).performClick();
        if (id == R.id.plus) {
            workers.add(activity.workers.get(activity.count));
        }
    }

    @After
    public void stopWorkers() throws InterruptedException {
        while (activity.count >= 0) {
            press(R.id.minsus);
        }
        // Each join waits at most five seconds, so a worker that ignores minus fails the test
        // instead of hanging it.
        for (Thread worker : workers) {
            worker.join(5000);
            assertFalse(worker.isAlive());
        }
    }

    private void assertScreen(String level, int background) {
        assertEquals(level, activity.txt.getText().toString());
        assertEquals(background, shadowOf(activity.heatBack.getBackground()).getCreatedFromResId());
    }

    @Test
    public void startsOnItsScreenWithTheBanner() {
        assertScreen("stop", R.drawable.backr);
        assertTrue(activity.layout_ad.getChildAt(0) instanceof AdView);
        controller.pause().stop().destroy();
    }

    @Test
    public void showsCpuUseFromTheSecondSampleOn() {
        assertEquals("cpu ; ", activity.tempTx.getText().toString());
        // Advancing the clock one second lets the periodic CPU reading run again; before that the
        // text is only the label, since a percentage needs two samples.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.tempTx.getText().toString().matches("cpu ; +\\d+%"));
    }

    @Test
    public void showsTheBatteryTemperatureOfEachBroadcast() {
        for (int tenths : new int[] {315, 402}) {
            activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
            shadowOf(Looper.getMainLooper()).idle();
            // For 315 tenths the expected text is "temp；31.5 [℃]"; for 402 it is "temp；40.2 [℃]".
            assertEquals("temp；" + tenths / 10f + " [℃]", activity.battery.getText().toString());
        }
    }

    @Test
    public void plusStartsAWorkerAndMinusEndsIt() throws InterruptedException {
        press(R.id.plus);
        assertScreen("Level 1", R.drawable.backrr);
        assertTrue(workers.get(0).isAlive());
        Thread.sleep(1000); // long enough for the JIT to compile the worker's loop
        press(R.id.minsus);
        assertScreen("stop", R.drawable.backr);
        // Joining here checks the worker ends; the later @After run finds count already below zero
        // and its joins return at once.
        stopWorkers();
    }

    @Test
    public void workersTakeTheirSlotWhenMadeEvenIfMinusComesFirst() throws InterruptedException {
        List<Throwable> failures = Collections.synchronizedList(new ArrayList<>());
        // Exceptions thrown on worker threads do not fail a test by themselves, so this handler
        // collects them for the final assertion.
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
        for (int i = 0; i < 20; i++) {
            press(R.id.plus);
            press(R.id.minsus);
        }
        stopWorkers();
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(List.of(), failures);
    }

    @Test
    public void levelsStayBetweenStopAndEight() {
        press(R.id.minsus);
        assertScreen("stop", R.drawable.backr);
        for (int i = 0; i < 9; i++) {
            press(R.id.plus);
        }
        assertScreen("Level 8", R.drawable.backrr);
        assertEquals(workers.get(7), workers.get(8)); // a ninth tap starts no worker
    }

    @Test
    public void leavingTheScreenEndsItsWorkersAndItsCpuDisplay() throws InterruptedException {
        press(R.id.plus);
        controller.pause().stop().destroy();
        // Clearing the text means any CPU update made after destroy would show in the assertion
        // below.
        activity.tempTx.setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("", activity.tempTx.getText().toString());
        workers.get(0).join(5000);
        assertFalse(workers.get(0).isAlive());
    }
}
