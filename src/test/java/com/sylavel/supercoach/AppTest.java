/*
 * Shared Robolectric base for the app's screen tests. Before each test, newProcess reseeds two
 * StandInControl hosts, stops and drops the Volley queue, and nulls every static field in
 * PROCESS_STATE, so singletons rebuild against the new test's application. Tests then sign in
 * through the app's own services. Their callbacks arrive on the main looper, so Answer captures
 * one callback and await drives that looper through waitFor until it lands. start, idle, waitFor
 * and settle all make progress by running the main looper from the test thread. findText, texts
 * and dialogTexts read only what a user could see, by walking the view tree.
 */
package com.sylavel.supercoach;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.sylavel.api.article.component.ShadowRetrofitPlatform;
import com.sylavel.api.supercoach.AuthenticationService;
import com.sylavel.api.supercoach.PlayerService;
import com.sylavel.api.supercoach.UserService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.AccessToken;
import com.sylavel.api.supercoach.model.AccessTokenRequest;
import com.sylavel.api.supercoach.model.Player;
import com.sylavel.api.supercoach.model.User;
import com.sylavel.api.volley.VolleyManager;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.util.AppPrefs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInControl;

/**
 * What the app's tests share: the app started as its host starts it, against fresh stand-in
 * servers, and a signed-in session stored as LoginActivity stores it. Tests extend this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppTest.HostApp.class, instrumentedPackages = "retrofit2", shadows = ShadowRetrofitPlatform.class)
public abstract class AppTest {
    /**
     * Used by signIn(); they must match an account on the reseeded host, or Answer.await fails the
     * test with the login's error.
     */
    public static final String EMAIL = "coach@example.com";
    public static final String PASSWORD = "fullback1";
    /**
     * Cap for waitFor, and so for every Answer.await; settle keeps its own 30 s cap.
     */
    private static final long TIMEOUT_MS = 20000;

    /**
     * Process-wide state of the app that a new process starts without: singletons holding an
     * earlier test's context, stored preferences, the session token and user.
     */
    private static final String[] PROCESS_STATE = {
            "com.sylavel.api.config.ConfigManager#mInstance",
            "com.sylavel.api.supercoach.AuthenticationService#mInstance",
            "com.sylavel.api.supercoach.FixtureService#mInstance",
            "com.sylavel.api.supercoach.LeaguesService#mInstance",
            "com.sylavel.api.supercoach.NotificationService#mInstance",
            "com.sylavel.api.supercoach.PlayerService#mInstance",
            "com.sylavel.api.supercoach.SettingsService#mInstance",
            "com.sylavel.api.supercoach.TeamsService#mInstance",
            "com.sylavel.api.supercoach.UrlConfigService#mInstance",
            "com.sylavel.api.supercoach.UserService#mInstance",
            "com.sylavel.api.supercoach.UserTeamsService#mInstance",
            "com.sylavel.api.supercoach.ServiceUtil#mAccessToken",
            "com.sylavel.api.content.service.tcog.TcogService#tcogAPI",
            "com.sylavel.api.content.service.tcog.TcogService#okHttpClient",
            "com.sylavel.api.content.service.tcog.TcogService#cache",
            "com.sylavel.api.article.util.RendererPreferences#sSharedPreferences",
            "com.sylavel.supercoach.util.AppPrefs#prefs",
            "com.sylavel.supercoach.util.PlayerStore#instance",
            "com.sylavel.supercoach.util.PlayerStore#allPlayers",
            "com.sylavel.supercoach.util.PlayerStore#displayedPlayers",
            "com.sylavel.supercoach.util.PlayerStore#tradePlayers",
            "com.sylavel.supercoach.util.PlayerStore#watchedPlayers",
            "com.sylavel.supercoach.util.PlayerStore#hookers",
            "com.sylavel.supercoach.util.PlayerStore#frontRowers",
            "com.sylavel.supercoach.util.PlayerStore#secondRowers",
            "com.sylavel.supercoach.util.PlayerStore#centresWingers",
            "com.sylavel.supercoach.util.PlayerStore#halfBacks",
            "com.sylavel.supercoach.util.PlayerStore#fiveEighths",
            "com.sylavel.supercoach.util.PlayerStore#fullbacks",
            "com.sylavel.supercoach.util.TeamSelection#selectedPlayers",
            "com.sylavel.supercoach.app.BaseApp#primaryTracker",
            "com.sylavel.supercoach.app.BaseApp#secondaryTracker",
            "com.sylavel.supercoach.util.TeamSelection#instance",
            "com.sylavel.supercoach.util.PositionBuckets#instance",
            "com.sylavel.supercoach.fragment.SettingsFragment#instance",
            "com.sylavel.supercoach.fragment.PlayerListTabFragment#instance",
            "com.sylavel.supercoach.fragment.RegistrationStep1Fragment#instance",
            "com.sylavel.supercoach.fragment.RegistrationStep2Fragment#instance",
            "com.sylavel.supercoach.fragment.RegistrationStep3Fragment#instance",
            "com.sylavel.supercoach.app.BaseApp#currentUser",
            "com.sylavel.supercoach.TrackedActivity#activeCounter",
    };

    /**
     * BaseApp with the host's adjustments: SoLoader finds no native library folder here, so Fresco
     * keeps the images it downloads in Java memory instead of its native chunks.
     */
    public static class HostApp extends BaseApp {
        @Override
        public void onCreate() {
            // Set before super.onCreate so that any SoLoader use during BaseApp's own startup
            // already runs in test mode.
            SoLoader.setInTestMode();
            super.onCreate();
            // Drops whatever Fresco setup the base startup left in place, so the initialize below
            // replaces it with a pipeline whose memory chunks are Java buffers.
            Fresco.shutDown();
            Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());
        }
    }

    /** Every test starts as a new process would, against freshly seeded stand-ins. */
    @Before
    public void newProcess() throws Exception {
        // Only these two hosts are reseeded here; any other host a test posts to keeps what
        // earlier tests put there.
        StandInControl.reset("fantasy-api.example");
        StandInControl.reset("feeds.example");
        // The queue is handled apart from PROCESS_STATE because it must be cancelled and stopped
        // before its reference is dropped; stop() ends the old queue's dispatcher threads instead
        // of leaving them beside the next test's queue.
        Field queue = VolleyManager.class.getDeclaredField("mInstance");
        queue.setAccessible(true);
        // There is no instance before the first test in this JVM that touches Volley, so this
        // guard skips the cancel and stop.
        if (queue.get(null) != null) {
            // Cancelled, so an answer still on its way is not delivered into the next test.
            ((VolleyManager) queue.get(null)).getRequestQueue().cancelAll(request -> true);
            ((VolleyManager) queue.get(null)).getRequestQueue().stop();
        }
        // With the field null, the next access builds a new manager bound to this test's
        // application.
        queue.set(null, null);
        // Each entry is "class#field". The field must be static, non-final and of reference type:
        // set(null, null) throws on a final or primitive field. A misspelt class or field throws
        // here as well, so every test then fails before its body runs.
        for (String state : PROCESS_STATE) {
            String[] parts = state.split("#");
            Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /**
     * Signs in as the stand-in's coach through the app's services and stores the session and user
     * as LoginActivity does; screens behind sign-in then start as for a returning user.
     */
    public static User signIn() {
        // Fails through Answer.await if the host rejects these credentials.
        return signIn(EMAIL, PASSWORD);
    }

    /** The player as the screens that open a profile hold it: from the list of all players. */
    public static Player player(int id) {
        // Reads the full list from PlayerService and picks the entry by id; an id the list lacks
        // ends the test with IllegalArgumentException.
        Answer<ArrayList<Player>> players = new Answer<>();
        PlayerService.getInstance(BaseApp.getAppContext()).getAllPlayers(players);
        for (Player player : players.await()) {
            if (player.id == id) {
                return player;
            }
        }
        throw new IllegalArgumentException("No player " + id);
    }

    /** Signs in as another of the stand-in's users, stored as {@link #signIn()} stores the coach. */
    public static User signIn(String email, String password) {
        // The steps run strictly in order. The token is awaited and saved before the user info is
        // requested, and the current user is set last. A screen started after this returns finds
        // both the session and the user.
        Answer<AccessToken> token = new Answer<>();
        AuthenticationService.getInstance(BaseApp.getAppContext()).login(token, new AccessTokenRequest(email, password));
        AppPrefs.saveSession(BaseApp.getAppContext(), token.await());
        Answer<User> user = new Answer<>();
        UserService.getInstance(BaseApp.getAppContext()).getMyUserInfo(user);
        BaseApp.setCurrentUser(user.await());
        // Same object that await just returned.
        return user.value;
    }

    /** The intent a caller builds for this screen: its class, with extras added by the test. */
    public static Intent intent(Class<? extends Activity> screen) {
        // Built on the application context; the test adds any extras before passing the intent to
        // start().
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /**
     * Starts the screen as the host does (create, start, post-create, resume, shown) and runs the
     * main looper until it has nothing left to do.
     */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() drives the activity through create, start, post-create, resume and visible;
        // idle() then runs whatever those callbacks posted to the main looper.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller.get();
    }

    /** The next screen the app asked the host to start, or null. */
    public static Intent nextStarted() {
        // Each call removes one intent from Robolectric's record of started activities. A second
        // call gives the next intent, or null, so each test reads each started intent once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper until nothing is due. */
    public static void idle() {
        // Runs only the tasks that are due now; it does not move the looper's clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper (where Volley and Retrofit answer) until the condition holds, failing
     * after 20 s.
     */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, because answers come from network threads that post to
        // the main looper in real time.
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            // The condition is checked right after each idle, so one that is met returns before
            // the timeout test. The 20 ms sleep gives background threads time to post. Example: an
            // answer posted 50 ms in is run by the fourth idle, and waitFor returns after about 60
            // ms.
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for the condition");
            }
            sleep(20);
        }
    }

    /**
     * Runs the main looper until it has had nothing to do for 1.5 s (every answer the screen
     * waited for has come), for at most 30 s.
     */
    public static void settle() {
        // The quiet window restarts each time the looper had work. Example: an answer posted at
        // 1.0 s is run and resets quietSince, so settle returns at about 2.5 s. Tasks that keep
        // arriving less than 1.5 s apart hold it until the 30 s deadline, and it then returns
        // without failing.
        long quietSince = System.currentTimeMillis();
        long deadline = quietSince + 30000;
        while (System.currentTimeMillis() - quietSince < 1500 && System.currentTimeMillis() < deadline) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                idle();
                quietSince = System.currentTimeMillis();
            }
            sleep(20);
        }
    }

    /** Waits until a shown view of the screen holds this text, and returns that view. */
    public static TextView waitForText(Activity screen, String text) {
        // waitFor yields only a boolean, so the view is looked up again. The looper does not run
        // between the two calls, so the second lookup finds the same view.
        waitFor(() -> findText(screen, text) != null);
        return findText(screen, text);
    }

    /** The first shown TextView (or Button) of the screen whose text contains this text, or null. */
    public static TextView findText(Activity screen, String text) {
        // Walks only the activity's own window. A dialog has a window of its own and is not
        // searched here; dialogTexts reads dialogs.
        for (TextView view : shownTextViews(screen.getWindow().getDecorView())) {
            if (view.getText().toString().contains(text)) {
                return view;
            }
        }
        return null;
    }

    /** The texts of the shown, non-empty TextViews in a view tree, in layout order. */
    public static List<String> texts(View root) {
        // Texts are trimmed and empty ones are dropped. The order is depth-first, with each parent
        // before its children and children in index order. For example, one player card yields
        // "[M. Wexley, $10.8k, 88, 76]".
        List<String> texts = new ArrayList<>();
        for (TextView view : shownTextViews(root)) {
            String text = view.getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        return texts;
    }

    /** The texts of the dialog shown last (an AppDialog, an alert), or none when no dialog shows. */
    public static List<String> dialogTexts() {
        // The latest dialog may already be dismissed, and isShowing then makes the result empty
        // rather than returning stale texts.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : new ArrayList<>();
    }

    /**
     * isShown is true only when the view and every ancestor are visible and attached. Buttons and
     * EditTexts subclass TextView, so they are collected too. Hidden groups are still walked, but
     * none of their children pass the check.
     */
    private static List<TextView> shownTextViews(View view) {
        List<TextView> found = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(shownTextViews(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /**
     * Turns an interrupt into AssertionError so that callers need no throws clause.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The answer of one service call, as the screens receive it. */
    public static class Answer<T> implements VolleyResponseListener<T> {
        /**
         * The fields are volatile so await's loop sees writes made on any thread.
         */
        public volatile T value;
        public volatile VolleyError error;
        private volatile boolean done;

        @Override
        public void onResponse(T response) {
            value = response;
            // done is written after value (and after error below), so once await sees done, the
            // answer it reads is already in place.
            done = true;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            this.error = error;
            done = true;
        }

        /** The answer's value; fails on an error answer or none in time. */
        public T await() {
            // A successful answer whose value is null returns null. An error answer fails with the
            // VolleyError attached as the cause.
            waitFor(() -> done);
            if (error != null) {
                throw new AssertionError("The call failed: " + error, error);
            }
            return value;
        }
    }
}
