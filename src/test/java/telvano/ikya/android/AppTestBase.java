package telvano.ikya.android;

import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.os.AsyncTask;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import telvano.ikya.android.activity.TelvanoApp;

/**
 * The device's part for every test: automatic date and time on (the app sends the user to the date
 * settings otherwise), and the app's background upload loop ended after the test, as the process
 * ending would end it.
 */
public abstract class AppTestBase {

    @Before
    public void automaticTime() {
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Global.AUTO_TIME_ZONE, 1);
    }

    /**
     * Cancels the loop and waits for its thread to end: a cancelled loop still runs one pass, which
     * would otherwise reach into the next test through the app's static fields.
     */
    @After
    public void endBackgroundLoop() throws InterruptedException {
        AsyncTask<?, ?, ?> loop = ReflectionHelpers.getField(app(), "mGetDataSingleTask");
        loop.cancel(true);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end && Thread.getAllStackTraces().values().stream()
                .anyMatch(trace -> Arrays.stream(trace)
                        .anyMatch(frame -> frame.getClassName().endsWith("TelvanoApp$getDataSingleTask")))) {
            Thread.sleep(50);
        }
        // A task still on the serial AsyncTask queue would hold the next test's tasks behind it.
        CountDownLatch idle = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(idle::countDown);
        idle.await(150, TimeUnit.SECONDS);
    }

    protected static TelvanoApp app() {
        return (TelvanoApp) RuntimeEnvironment.getApplication();
    }
}
