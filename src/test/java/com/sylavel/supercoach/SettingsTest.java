/*
 * Opens the Settings section of the main screen and checks what each row does: intents to external
 * pages, activity launches, an in-app page loaded with the bearer token, a data refresh and
 * sign-out. A refresh counts as done only when both the msg_reload toast has appeared and a new
 * poll alarm has replaced the old one. Sign-out is checked both locally and on the server, whose
 * old token must then be rejected.
 */
package com.sylavel.supercoach;

import static com.sylavel.supercoach.MainScreenTest.nextAlarm;
import static com.sylavel.supercoach.MainScreenTest.openSection;
import static com.sylavel.supercoach.MainScreenTest.page;
import static com.sylavel.supercoach.MainScreenTest.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.sylavel.api.supercoach.ServiceUtil;
import com.sylavel.api.supercoach.UserService;
import com.sylavel.api.supercoach.model.User;
import com.sylavel.supercoach.util.AppPrefs;
import com.sylavel.supercoach.util.TeamSelection;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import standin.StandInControl;

/** The settings section of the main screen: its rows, the data refresh and signing out. */
public class SettingsTest extends AppTest {

    @Test
    public void settings_rowsOpenTheAccountPagesLegendAndHelp() throws Exception {
        MainActivity main = startMain();
        openSection(main, "Settings");
        // The version row is matched against the installed package's versionName, so the check
        // holds for any build.
        String version = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertNotNull(findText(main, main.getString(R.string.settings_version_name, version)));

        findText(main, "My account").performClick();
        Intent account = nextStarted();
        assertEquals(Intent.ACTION_VIEW, account.getAction());
        assertEquals(Uri.parse(main.getString(R.string.url_account)), account.getData());

        findText(main, "Legend").performClick();
        assertEquals(LegendActivity.class.getName(), nextStarted().getComponent().getClassName());

        findText(main, "Help").performClick();
        Intent help = nextStarted();
        assertEquals(OnboardingActivity.class.getName(), help.getComponent().getClassName());
        assertTrue(help.getBooleanExtra("extra_key_launch_from_settings", false));

        // Game settings loads inside the app's page view rather than through an intent, and the
        // Authorization header must carry the current access token.
        findText(main, "Game settings").performClick();
        idle();
        assertEquals("http://fantasy.example/my_account", page(main).getLastLoadedUrl());
        assertEquals("Bearer " + AppPrefs.getAccessToken(main), page(main).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void refresh_reloadsTheGameAndSaysSoWhenDone() {
        MainActivity main = startMain();
        openSection(main, "Settings");
        // Fixture 11 is set as under way before the refresh, so the reload must pick up that
        // kick-off.
        StandInControl.post("api.fantasy-service.example", "/__standin/fixture?id=11&status=now");
        // The current alarm is kept so the rescheduling after the reload can be detected.
        ShadowAlarmManager.ScheduledAlarm poll = nextAlarm(main);

        TextView refresh = findText(main, "Refresh data");
        refresh.performClick();
        // The row is not clickable while the reload runs, which stops a second refresh from
        // starting until the first one has finished.
        assertFalse(refresh.isClickable());
        waitFor(() -> main.getString(R.string.msg_reload).equals(ShadowToast.getTextOfLatestToast()) && nextAlarm(main) != poll);
        assertTrue(refresh.isClickable());
        // The game status now counts down to the match after the one that has kicked off.
        main.findViewById(R.id.imageViewBrandLogo).performClick();
        idle();
        // The expected line is built the same way RoundAndSessionTest builds it, now for fixture
        // 12.
        assertEquals(RoundAndSessionTest.lockout(main, 12),
                ((TextView) main.findViewById(R.id.game_status_countdown_to_text)).getText().toString());
    }

    @Test
    public void refresh_aLaterReloadAwayFromSettingsSaysSoToo() {
        // All fixtures of the round are marked finished, so the rollover posted below is accepted
        // on return.
        for (int id = 10; id <= 16; id++) {
            StandInControl.post("api.fantasy-service.example", "/__standin/fixture?status=post&id=" + id);
        }
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent(MainActivity.class)).setup();
        MainActivity main = controller.get();
        waitFor(() -> main.teamLoaded && nextAlarm(main) != null);
        openSection(main, "Settings");
        // The first refresh's toast is awaited and then cleared, so the final wait can only match
        // the toast from the reload on return.
        findText(main, "Refresh data").performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        ShadowToast.reset();
        // Leaving Settings shows that the reload toast does not depend on the settings section
        // being open.
        openSection(main, "Home");

        // The round rolls over while the user is away: the team reloads on return.
        StandInControl.post("api.fantasy-service.example", "/__standin/round?next=3");
        controller.pause().stop();
        controller.restart().resume();
        waitFor(() -> main.getString(R.string.msg_reload).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void signOut_goesBackToSignInWithTheSessionAndTeamCleared() {
        MainActivity main = startMain();
        // The token is kept so that, after sign-out, the server can be asked whether it still
        // accepts it.
        String token = AppPrefs.getAccessToken(main);
        openSection(main, "Settings");

        findText(main, "Log out").performClick();
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(main.getString(R.string.msg_logout), ShadowToast.getTextOfLatestToast());
        assertFalse(AppPrefs.hasAccessToken(main));
        assertNull(TeamSelection.getSelectedPlayers());
        // The server has ended that session too.
        ServiceUtil.setAccessToken(token);
        Answer<User> me = new Answer<>();
        UserService.getInstance(main).getMyUserInfo(me);
        // The wait accepts an error as a result, since a refused request is the outcome asserted
        // next.
        waitFor(() -> me.error != null || me.value != null);
        assertEquals(401, me.error.networkResponse.statusCode);
    }
}
