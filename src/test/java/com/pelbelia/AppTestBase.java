/*
 * Shared setup for Robolectric tests. Each test starts a fresh local test server from the seed
 * data file, stores its HTTP url and game port in the app's settings preferences, and stops it
 * afterwards. The helpers wait for answers that return on worker threads by pumping the paused
 * main looper. They also call the server directly as user 1001 to check its state, and find rows,
 * texts, toasts and dialog fragments.
 */
package com.pelbelia;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.pelbelia.common.YMCommonAppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in on free loopback ports and points the app's settings at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StandInServer server;

    /** The stand-in's betting time per round; long by default so no draw falls inside a test. */
    protected int roundSeconds() {
        // Subclasses override this to make rounds short enough to draw during a test.
        return 3600;
    }

    @Before
    public void startStandIn() throws Exception {
        // Port 0 lets the server take free ports, which are read back through httpPort and
        // gamePort.
        server = new StandInServer(0, 0, new File("stubs/standin-data.json"), roundSeconds());
        // commit writes synchronously, so the settings are in place before the test body sends
        // anything.
        YMCommonAppContext.sInstance.getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString("server_url", "http://127.0.0.1:" + server.httpPort())
                .putString("game_socket_port", String.valueOf(server.gamePort()))
                .commit();
    }

    @After
    public void stopStandIn() throws Exception {
        server.stop();
    }

    /** Runs the main looper until cond holds, while the stand-in answers on its own threads. */
    public static void waitUntil(BooleanSupplier cond) {
        // A 15-second budget, after which the test fails instead of hanging.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs tasks posted to the main looper, such as HttpClient.MAIN callbacks; the sleep
            // gives worker threads time to post them.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last pass runs anything posted alongside the result that the condition saw.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long ms) {
        // Advances the looper's clock by ms, running the delayed tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Asks the stand-in directly, as user 1001: params are name, value pairs. */
    protected JSONObject api(String service, String... params) throws Exception {
        // Names and values are appended unencoded, so they must already be URL-safe.
        StringBuilder url = new StringBuilder("http://127.0.0.1:" + server.httpPort() + "/api/" + service + "?uid=1001&token=token1001");
        for (int i = 0; i < params.length; i += 2) {
            url.append('&').append(params[i]).append('=').append(params[i + 1]);
        }
        try (InputStream in = new URL(url.toString()).openStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Lays the list out on a phone-sized screen and returns row position's view. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition finds only rows laid out on screen, so a row beyond
        // 1920 px gives null and a NullPointerException here.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(lastToast()));
    }

    /** Every TextView under root, depth first. */
    public static List<TextView> texts(View root) {
        List<TextView> out = new ArrayList<>();
        // A TextView subclass such as a CheckBox is collected itself and ends that branch.
        if (root instanceof TextView) {
            out.add((TextView) root);
        } else if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    public static TextView textOf(View root, String text) {
        for (TextView tv : texts(root)) {
            if (tv.getText().toString().equals(text)) {
                return tv;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    public static <T> T dialogFragment(FragmentActivity activity, String tag) {
        // Dialogs shown through YMAbsDialogFragment.show(manager) carry their class's simple name
        // as tag.
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
        @SuppressWarnings("unchecked")
        T f = (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f;
    }
}
