/*
 * Drives MainActivity through events that depend on time, against the fantasy host that
 * StandInControl controls. Three flows are covered: kick-offs caught by the scheduled poll alarm,
 * a round rollover noticed when the activity is stopped and restarted, and the access token
 * refreshed or refused on resume. Each StandInControl.post must come before the poll or the return
 * it should affect, because the app only reads the new state then. The tests lean on
 * MainScreenTest's startMain, openSection, nextAlarm and countShown, and on AppTest's signIn,
 * waitFor and idle. SettingsTest reuses lockout to build its expected countdown line.
 */
package com.sylavel.supercoach;

import static com.sylavel.supercoach.MainScreenTest.countShown;
import static com.sylavel.supercoach.MainScreenTest.nextAlarm;
import static com.sylavel.supercoach.MainScreenTest.openSection;
import static com.sylavel.supercoach.MainScreenTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.sylavel.api.supercoach.FixtureService;
import com.sylavel.api.supercoach.UserService;
import com.sylavel.api.supercoach.model.Fixture;
import com.sylavel.api.supercoach.model.FixtureRequest;
import com.sylavel.api.supercoach.model.User;
import com.sylavel.supercoach.util.AppPrefs;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;

import standin.StandInControl;

/**
 * The main screen through the game's time: matches kicking off while it is open, a round rolling
 * over while the user is away, and the session kept alive.
 */
public class RoundAndSessionTest extends AppTest {

    /**
     * Every StandInControl.post in this class goes to this host, and SettingsTest repeats the same
     * literal, so the two must change together.
     */
    private static final String FANTASY = "api.fantasy-service.example";

    @Test
    public void kickOff_locksThatMatchsPlayersTellsTheUserAndUpdatesTheGameStatus() throws Exception {
        MainActivity main = startMain();
        openSection(main, "My Team");
        // The team loads asynchronously, so the baseline count of locked views is only taken once
        // some of them have shown.
        waitFor(() -> countShown(main.getWindow().getDecorView(), R.id.locked_view) > 0);
        int lockedBefore = countShown(main.getWindow().getDecorView(), R.id.locked_view);
        // The logo click is followed by idle so the countdown text is in place before it is read.
        main.findViewById(R.id.imageViewBrandLogo).performClick();
        idle();
        TextView lockout = main.findViewById(R.id.game_status_countdown_to_text);
        // Fixture 11 is the next kick-off at start, so the countdown first targets it.
        assertEquals(lockout(main, 11), lockout.getText().toString());

        // The poll due at the next kick-off: the match already under way at start is not news.
        poll(main);
        assertNull(ShadowDialog.getLatestDialog());

        // Marking fixture 11 as under way is the change that the next poll must report.
        StandInControl.post(FANTASY, "/__standin/fixture?id=11&status=now");
        poll(main);
        Dialog told = ShadowDialog.getLatestDialog();
        assertTrue(told.isShowing());
        assertTrue(texts(told.getWindow().getDecorView()).contains(main.getString(R.string.dialog_msg_data_has_changed)));
        // With fixture 11 under way, the countdown moves on to fixture 12, the next match still to
        // start.
        assertEquals(lockout(main, 12), lockout.getText().toString());
        // The newly locked players can show after the dialog does, so this waits rather than
        // asserting at once.
        waitFor(() -> countShown(main.getWindow().getDecorView(), R.id.locked_view) > lockedBefore);
    }

    @Test
    public void roundRollOver_onReturnTheTeamMovesOnToTheNewRound() {
        // Fixtures 10 to 16 are all marked finished before sign-in, which is what allows the
        // rollover below; the next test leaves them unfinished and expects no rollover.
        for (int id = 10; id <= 16; id++) {
            StandInControl.post(FANTASY, "/__standin/fixture?status=post&id=" + id);
        }
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        MainActivity main = controller.get();
        // Both the team and the first poll alarm must be in place before the next round is posted;
        // otherwise the first load itself could pick up round 3.
        waitFor(() -> main.teamLoaded && nextAlarm(main) != null);
        openSection(main, "My Team");
        waitForText(main, "Projected score Round 2");

        // The new round is only read when the activity returns from being stopped.
        StandInControl.post(FANTASY, "/__standin/round?next=3");
        leaveAndReturn(controller);
        // The dialog marks the reload; switching away from My Team and back makes the section
        // rebuild from the reloaded team.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        openSection(main, "Home");
        openSection(main, "My Team");
        waitForText(main, "Projected score Round 3");
    }

    @Test
    public void roundRollOver_notWhileTheRoundIsStillBeingPlayed() {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        MainActivity main = controller.get();
        waitFor(() -> main.teamLoaded && nextAlarm(main) != null);

        // No fixture here is finished, so the round is still in play and the app must ignore the
        // posted next round.
        StandInControl.post(FANTASY, "/__standin/round?next=3");
        leaveAndReturn(controller);
        // Draining the looper first means any late reload would already have run, so the Round 2
        // check below cannot pass just because the reload was slow.
        quiet();
        openSection(main, "My Team");
        waitForText(main, "Projected score Round 2");
    }

    @Test
    public void session_anExpiredTokenIsRefreshedOnReturn() {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        Context app = controller.get().getApplicationContext();
        // The old token is kept for comparison, and clearing its expiry makes isTokenValid false,
        // so the resume must refresh it.
        String expired = AppPrefs.getAccessToken(app);
        AppPrefs.clearTokenExpiry(app);

        controller.pause().resume();
        waitFor(() -> AppPrefs.isTokenValid(app));
        assertNotEquals(expired, AppPrefs.getAccessToken(app));
        // The refreshed token has to work on the server too: the user info call must return the
        // signed-in email.
        Answer<User> me = new Answer<>();
        UserService.getInstance(app).getMyUserInfo(me);
        assertEquals(EMAIL, me.await().email);
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void session_aRefusedRefreshGoesBackToSignIn() {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        // An expired token together with a refresh token that the server refuses means the
        // start-up refresh fails; the app must then close, open LoginActivity and drop the access
        // token.
        AppPrefs.clearTokenExpiry(app);
        AppPrefs.saveRefreshToken(app, "revoked-refresh-token");

        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(AppPrefs.hasAccessToken(app));
    }

    /** The kick-off alarm goes off; returns once the fixtures polled have been acted on. */
    private static void poll(Activity main) throws Exception {
        // The current alarm is kept so that its replacement can be told apart from it; sending its
        // PendingIntent runs the poll as if the alarm had fired.
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm(main);
        alarm.operation.send();
        // The app schedules a new alarm only after it has acted on the polled fixtures, so a
        // different alarm object is the sign that the poll is done.
        waitFor(() -> nextAlarm(main) != null && nextAlarm(main) != alarm);
    }

    /** The user leaves the app and comes back to it. */
    private static void leaveAndReturn(ActivityController<MainActivity> controller) {
        // Idling between stop and restart lets the work queued on stop run before the return, as
        // it would while the user is away.
        controller.pause().stop();
        idle();
        controller.restart().resume();
        idle();
    }

    /** Runs the main looper until nothing has come for a second. */
    private static void quiet() {
        // quietSince resets whenever the main looper has pending work, which is then run. The
        // method returns only after 1000 ms in which every 20 ms check found the looper idle. For
        // example, work arriving at 900 ms restarts the window, so the call lasts at least 1900
        // ms.
        for (long quietSince = System.currentTimeMillis(); System.currentTimeMillis() - quietSince < 1000; sleep(20)) {
            if (!org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).isIdle()) {
                idle();
                quietSince = System.currentTimeMillis();
            }
        }
    }

    /** The game status's lockout line for this fixture of the stand-in, as its kick-off shows here. */
    static String lockout(Context context, int fixtureId) {
        // The fixtures come through the app's own FixtureService, so the expected text is built
        // from the same data the screen shows.
        Answer<ArrayList<Fixture>> fixtures = new Answer<>();
        FixtureService.getInstance(context).getFixtures(fixtures, new FixtureRequest());
        for (Fixture fixture : fixtures.await()) {
            if (fixture.id == fixtureId) {
                // The kick-off string carries an offset without a colon, such as +1000, which is
                // what the "xx" pattern reads.
                Date kickoff = Date.from(OffsetDateTime.parse(fixture.kickoff,
                        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")).toInstant());
                // SimpleDateFormat uses the JVM's default zone and locale, the same ones the app
                // formats with here, and the result is upper-cased to match the screen.
                return context.getString(R.string.game_status_next_lockout,
                        new SimpleDateFormat("h:mm a z, EEE dd MMM").format(kickoff).toUpperCase());
            }
        }
        // Reached only when the service returns no fixture with that id.
        throw new IllegalArgumentException("No fixture " + fixtureId);
    }
}
