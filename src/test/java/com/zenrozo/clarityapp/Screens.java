package com.zenrozo.clarityapp;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;

import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.ServiceHandler;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: waiting for the app's background tasks, and users made and logged in
 * through the stand-in server's own endpoints.
 */
public class Screens {
    private static final AtomicInteger next = new AtomicInteger();
    /** The app's AsyncTasks run one after another on one thread, as AsyncTask.execute does. */
    private static final ExecutorService background = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "AsyncTask");
        thread.setDaemon(true);
        return thread;
    });
    /** AsyncTasks still running or queued. */
    private static final AtomicInteger running = new AtomicInteger();
    /** The latest hold on the tasks, released at the latest by settle(). */
    private static CountDownLatch hold = new CountDownLatch(0);

    /**
     * Starts the stand-in and clears what screens of earlier tests in this sandbox left behind:
     * badge counts, and receivers still registered on the shared broadcast manager. The app's
     * AsyncTasks are counted from here on, for settle().
     */
    public static void setUp() {
        Backend.start();
        AppConstantsClass.badgeCountNotification = "0";
        AppConstantsClass.badgeChatNotification = "0";
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            running.incrementAndGet();
            background.execute(() -> {
                try {
                    task.run();
                } finally {
                    running.decrementAndGet();
                }
            });
        });
    }

    /**
     * Keeps the app's AsyncTasks queued until the returned latch is counted down or settle() is
     * called, so a test can act while a screen is still waiting for its answer.
     */
    public static CountDownLatch holdTasks() {
        final CountDownLatch held = hold = new CountDownLatch(1);
        running.incrementAndGet();
        background.execute(() -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                running.decrementAndGet();
            }
        });
        return held;
    }

    /** Waits until no AsyncTask is running or queued and every result has reached the screen. */
    public static void settle() throws Exception {
        hold.countDown();
        do {
            await(() -> running.get() == 0);
            shadowOf(Looper.getMainLooper()).idle();
        } while (running.get() > 0);
    }

    /**
     * Lets the app's AsyncTasks finish and their results reach the main looper, until the
     * condition holds (at most ten seconds). A condition that throws counts as not yet met.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        Exception last = null;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException e) {
                // A screen still being filled may not have the rows or views looked for yet.
                last = e;
            }
            Thread.sleep(50);
        }
        if (last != null) {
            throw last;
        }
        fail("condition not met in time");
    }

    /** Calls an endpoint of the stand-in server with key, value pairs. */
    public static JSONObject call(String endpoint, String... pairs) throws Exception {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        for (int i = 0; i < pairs.length; i += 2) {
            params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
        }
        return new JSONObject(new ServiceHandler().makeServiceCall(Backend.start() + endpoint, 2, params));
    }

    public static String b64(String text) {
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    /** A new email address, unused so far. */
    public static String newEmail() {
        return "user" + next.incrementAndGet() + "t" + System.nanoTime() + "@mail.com";
    }

    /** Signs a new user up through the server and returns the registration answer. */
    public static JSONObject register(String email, String password, String name) throws Exception {
        return call("registration", "email", email, "password", password, "name", name, "gender", "0",
                "age", "30", "lat", "40.7128", "lon", "-74.0060", "location", "New York", "bio", b64("Hello"),
                "gcm_id", "", "encoded_name", b64(name));
    }

    /** Registers a new user and returns its id. */
    public static String newUser(String name) throws Exception {
        return register(newEmail(), "secret1", name).getString("user_id");
    }

    /** Registers a new user and stores it as the logged-in user, as LoginTask does. */
    public static String logInNewUser(String name) throws Exception {
        JSONObject user = register(newEmail(), "secret1", name);
        new SharedPreference(RuntimeEnvironment.getApplication());
        SharedPreference.addUserDetail(user.getString("timestamp"), user.getString("lat"), user.getString("lon"),
                user.getString("email"), user.getString("age"), user.getString("name"), user.getString("gender"),
                user.getString("user_id"), user.getString("image_url"));
        return user.getString("user_id");
    }
}
