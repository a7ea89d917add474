/*
 * Drives the three-step sign-up screen: account fields, then personal details and consent, then
 * team, supported club and league choice. The tap and choose helpers run the main looper after
 * each action, and settle waits for network work to finish. Results are checked through the same
 * user and team services the app uses (me, teamsOf, leaguesOf). These read the session the screen
 * stored, so they work only after sign-up or sign-in has succeeded. teamlessCoach creates an
 * account through the service and signs in on the login screen, returning the intent that screen
 * hands over. Tests can therefore start straight at the team step.
 */
package com.sylavel.supercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import com.sylavel.api.supercoach.ServiceUtil;
import com.sylavel.api.supercoach.UserService;
import com.sylavel.api.supercoach.UserTeamsService;
import com.sylavel.api.supercoach.model.League;
import com.sylavel.api.supercoach.model.User;
import com.sylavel.api.supercoach.model.UserPost;
import com.sylavel.api.supercoach.model.UserTeam;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.util.AppPrefs;
import com.sylavel.supercoach.view.BetterSpinner;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/** Sign-up: the three steps, the account, the team and its league, and back. */
public class RegistrationTest extends AppTest {

    @Test
    public void signUp_createsTheAccountTeamAndPublicLeague_andOpensTheMainScreen() {
        RegistrationActivity reg = start(RegistrationActivity.class, intent(RegistrationActivity.class));
        fillStep1(reg, "nina@example.com");
        tap(reg, R.id.next);
        fillStep2(reg);
        tap(reg, R.id.next);
        waitForText(reg, "Start a public league");
        // Passing step 2 signs the new account in, which is announced by a toast before the team
        // step appears.
        assertEquals("Logged in as nina@example.com.", ShadowToast.getTextOfLatestToast());

        type(reg, R.id.team_name, "Nina Knights");
        // choose waits for the picker's items, then picks from its drop-down the way a tap would.
        choose(reg, R.id.spinner_supported_afl, "Sharks");
        type(reg, R.id.text_public_league, "Nina League");
        tap(reg, R.id.next);
        settle();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(reg.isFinishing());
        User user = me();
        assertEquals("nina@example.com", user.email);
        assertEquals(1996, user.yearOfBirth);
        UserTeam team = teamsOf(user).get(0);
        assertEquals("Nina Knights", team.teamName);
        // The chosen club is stored on the team as number 4.
        assertEquals(4, team.team);
        assertEquals("Nina League", leaguesOf(team).get(0).name);
    }

    @Test
    public void eachStep_keepsTheUserThereUntilItsFieldsPass() {
        RegistrationActivity reg = start(RegistrationActivity.class, intent(RegistrationActivity.class));
        // An address with no dot after the at sign fails the email check.
        fillStep1(reg, "nina@example");
        tap(reg, R.id.next);
        assertEquals("Invalid email entered", error(reg, R.id.email_address));
        type(reg, R.id.email_address, "nina@example.com");
        // Fields are reported one at a time; the empty postcode shows its error only once the
        // email passes.
        type(reg, R.id.postcode, "");
        tap(reg, R.id.next);
        assertEquals("This is a required field", error(reg, R.id.postcode));
        // The consent box belongs to step 2, so its absence proves the screen stayed on step 1.
        assertNull(reg.findViewById(R.id.chk_to_comply));

        type(reg, R.id.postcode, "2000");
        tap(reg, R.id.next);
        fillStep2(reg);
        ((CheckBox) reg.findViewById(R.id.chk_to_comply)).setChecked(false);
        tap(reg, R.id.next);
        settle();
        assertEquals("This is a required field", error(reg, R.id.msg_to_comply));
        // No toast and no stored token show that no account was created or signed in.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(AppPrefs.hasAccessToken(BaseApp.getAppContext()));

        // The team step is checked on a fresh screen started from the login screen's handover.
        Intent next = teamlessCoach();
        RegistrationActivity step3 = start(RegistrationActivity.class, next);
        type(step3, R.id.team_name, "Nina Knights");
        choose(step3, R.id.spinner_supported_afl, "Sharks");
        tap(step3, R.id.chk_public_league);
        tap(step3, R.id.next);
        // The league choice made by this tap is not accepted, and a dialog says so.
        assertTrue(dialogTexts().contains("A league option needs to be selected."));
        tap(step3, R.id.chk_invited_to_league);
        type(step3, R.id.text_league_code, "48291");
        tap(step3, R.id.next);
        // Five digits fail the code's format check, while the six-digit code below passes it.
        assertEquals("Invalid league code entered", error(step3, R.id.text_league_code));
        type(step3, R.id.text_league_code, "482913");
        type(step3, R.id.team_name, "Nina's Knights");
        tap(step3, R.id.next);
        // With the code now valid, the apostrophe alone makes the team name fail.
        assertEquals("A valid team name is required", error(step3, R.id.team_name));
        settle();
        // Nothing is started while any field fails.
        assertNull(nextStarted());
    }

    @Test
    public void aDuplicateAccount_showsTheError_orGoesOnWithTheStoredSession() {
        ActivityController<RegistrationActivity> first =
                Robolectric.buildActivity(RegistrationActivity.class, intent(RegistrationActivity.class)).setup();
        RegistrationActivity reg = first.get();
        fillStep1(reg, EMAIL);
        tap(reg, R.id.next);
        fillStep2(reg);
        tap(reg, R.id.next);
        settle();
        // The server reports the duplicate email in a dialog, and the consent box still being
        // present shows the screen stayed on step 2.
        assertTrue(dialogTexts().contains("This email address is already registered."));
        assertNotNull(reg.findViewById(R.id.chk_to_comply));
        first.pause().stop().destroy();

        // Once a session is stored, a second sign-up with that account's email and its own
        // password goes on to the team step as that user.
        signIn();
        RegistrationActivity again = start(RegistrationActivity.class, intent(RegistrationActivity.class));
        fillStep1(again, EMAIL);
        // This replaces the password fillStep1 typed with the account's real one.
        type(again, R.id.password, PASSWORD);
        tap(again, R.id.next);
        fillStep2(again);
        tap(again, R.id.next);
        waitForText(again, "Start a public league");
        assertEquals("Logged in as " + EMAIL + ".", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signUpWithATwitterToken_createsTheAccountAndSignsInWithIt() {
        // The social token, service and secret extras make sign-up create the account with them
        // and sign in through that token.
        RegistrationActivity reg = start(RegistrationActivity.class, intent(RegistrationActivity.class)
                .putExtra("AppConstants.social_token", "tw-token-7")
                .putExtra("AppConstants.social_service", "twitter.com")
                .putExtra("AppConstants.twitter_token_secret", "tw-secret-7"));
        fillStep1(reg, "tweeter@example.com");
        tap(reg, R.id.next);
        fillStep2(reg);
        tap(reg, R.id.next);
        waitForText(reg, "Start a public league");

        // The account the social sign-up created holds the email typed in step 1.
        assertEquals("tweeter@example.com", me().email);
    }

    @Test
    public void joiningALeagueByCode_needsAKnownJoinableCode() {
        RegistrationActivity reg = start(RegistrationActivity.class, teamlessCoach());
        type(reg, R.id.team_name, "Nina Knights");
        choose(reg, R.id.spinner_supported_afl, "Sharks");
        tap(reg, R.id.chk_invited_to_league);
        type(reg, R.id.text_league_code, "000000");
        tap(reg, R.id.next);
        settle();
        // An unknown code is refused by the server with a toast, and the screen stays put.
        assertEquals("No league has the code 000000.", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.text_league_code, "770011");
        tap(reg, R.id.next);
        settle();
        // A known code can still be refused as not joinable, and then no main screen starts.
        assertEquals("The league with the code 770011 cannot be joined.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        type(reg, R.id.text_league_code, "482913");
        tap(reg, R.id.next);
        settle();
        // A joinable code adds the team to that league and hands over to the main screen.
        assertEquals("Nina Knights joined Stand-in League.", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Stand-in League", leaguesOf(teamsOf(me()).get(0)).get(0).name);
    }

    @Test
    public void aPrivateLeague_isCreatedWithTheChosenType() throws Exception {
        RegistrationActivity reg = start(RegistrationActivity.class, teamlessCoach());
        type(reg, R.id.team_name, "Nina Knights");
        choose(reg, R.id.spinner_supported_afl, "Sharks");
        tap(reg, R.id.chk_private_league);
        choose(reg, R.id.spinner_league_type, "Head to head");
        // Choosing a league type shows a toast describing it.
        assertEquals("Teams play one another, one match each round.", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.text_private_league, "Mates");
        tap(reg, R.id.next);
        settle();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        League league = leaguesOf(teamsOf(me()).get(0)).get(0);
        assertEquals("Mates", league.name);
        // read fetches the league's record by its code with the app's headers, so the raw JSON
        // shows the stored type and privacy.
        String stored = read("https://api.fantasy-service.example/v1/leagues?code=" + league.code);
        assertTrue(stored, stored.contains("\"type\":\"Head to head\"") && stored.contains("\"privacy\":\"private\""));
    }

    @Test
    public void theTeamStep_stillCreatesTheTeamAfterTheScreenIsRecreated() {
        ActivityController<RegistrationActivity> controller =
                Robolectric.buildActivity(RegistrationActivity.class, teamlessCoach()).setup();
        // Recreating before any field is filled checks that the team step, set up from the
        // handover extras, survives recreation.
        controller.recreate();
        RegistrationActivity reg = controller.get();
        type(reg, R.id.team_name, "Nina Knights");
        choose(reg, R.id.spinner_supported_afl, "Sharks");
        tap(reg, R.id.next);
        settle();

        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("Nina Knights", teamsOf(me()).get(0).teamName);
    }

    @Test
    public void back_leavesOnlyBeforeARequestRunsOrASessionIsHeld() {
        RegistrationActivity reg = start(RegistrationActivity.class, teamlessCoach());
        type(reg, R.id.team_name, "Nina Knights");
        choose(reg, R.id.spinner_supported_afl, "Sharks");
        tap(reg, R.id.next);
        // Back is ignored while the team request is running.
        reg.onBackPressed();
        assertFalse(reg.isFinishing());
        settle();
        // The request still completes after the ignored back press and opens the main screen.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());

        RegistrationActivity signUp = start(RegistrationActivity.class, intent(RegistrationActivity.class));
        signUp.onBackPressed();
        // On step 1, with no request sent and no session held, back closes the screen.
        assertTrue(signUp.isFinishing());
        assertFalse(AppPrefs.hasAccessToken(BaseApp.getAppContext()));
    }

    private static void fillStep1(Activity reg, String email) {
        type(reg, R.id.email_address, email);
        type(reg, R.id.password, "secret99");
        type(reg, R.id.first_name, "Nina");
        type(reg, R.id.last_name, "Newman");
        // Step 1 always uses the same password as the account teamlessCoach creates.
        type(reg, R.id.postcode, "2000");
    }

    private static void fillStep2(Activity reg) {
        // The spinners are filled through the drop-down so their selection listeners run as they
        // would for a user.
        choose(reg, R.id.spinner_gender, "Female");
        type(reg, R.id.contact_no, "0400000000");
        choose(reg, R.id.spinner_yob, "1996");
        choose(reg, R.id.spinner_occupation, "Trade");
        ((CheckBox) reg.findViewById(R.id.chk_to_comply)).setChecked(true);
    }

    /**
     * A coach with an account but no team, signed in on the login screen: the screen it hands
     * over to.
     */
    private static Intent teamlessCoach() {
        Answer<User> created = new Answer<>();
        // The account is created directly through the service so the test can begin at sign-in
        // rather than sign-up.
        UserService.getInstance(BaseApp.getAppContext()).createUser(
                new UserPost("nina@example.com", "Nina", "Newman", "Female", "2000", "0400000000", "1996", "secret99", true),
                created);
        created.await();
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        type(login, R.id.email, "nina@example.com");
        type(login, R.id.password, "secret99");
        tap(login, R.id.email_sign_in_button);
        // Login finishing marks the end of the sign-in request.
        waitFor(login::isFinishing);
        Intent next = nextStarted();
        // An account with no team is handed over with the create-team flag set, which puts the
        // screen on its team step.
        assertTrue(next.getBooleanExtra("AppConstants.create_team", false));
        return next;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Running the looper applies what the click posted before the next step.
        idle();
    }

    private static CharSequence error(Activity screen, int id) {
        CharSequence error = ((android.widget.TextView) screen.findViewById(id)).getError();
        // A field with no error gives null, which the assertions compare against directly.
        return error == null ? null : error.toString();
    }

    /** Opens the picker as a tap on it does, and taps the item with this text. */
    private static void choose(Activity screen, int id, String item) {
        BetterSpinner picker = screen.findViewById(id);
        // The picker's items are filled in later, so this waits until an adapter is set.
        waitFor(() -> picker.getAdapter() != null);
        // showDropDown opens the list popup, which Robolectric keeps as the latest one.
        picker.showDropDown();
        idle();
        ListAdapter items = picker.getAdapter();
        for (int position = 0; position < items.getCount(); position++) {
            if (items.getItem(position).toString().equals(item)) {
                ListPopupWindow list = ShadowListPopupWindow.getLatestListPopupWindow();
                // Selecting the row before clicking it matches what a touch does.
                list.setSelection(position);
                idle();
                list.performItemClick(position);
                idle();
                return;
            }
        }
        // A missing item fails here, naming the text that was looked for.
        throw new AssertionError("No item " + item);
    }

    private static User me() {
        Answer<User> user = new Answer<>();
        UserService.getInstance(BaseApp.getAppContext()).getMyUserInfo(user);
        // await blocks until the service's callback delivers the user.
        return user.await();
    }

    private static List<UserTeam> teamsOf(User user) {
        Answer<ArrayList<UserTeam>> teams = new Answer<>();
        UserService.getInstance(BaseApp.getAppContext()).getUserTeams(user.id, teams);
        return teams.await();
    }

    private static List<League> leaguesOf(UserTeam team) {
        Answer<List<League>> leagues = new Answer<>();
        UserTeamsService.getInstance(BaseApp.getAppContext()).getLeagues(team.id, leagues);
        return leagues.await();
    }

    /** What the stand-in holds at this address, read with the session the app stored. */
    private static String read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The base headers carry the session the app stored, so the read is made as the signed-in
        // coach.
        for (Map.Entry<String, String> header : ServiceUtil.getBaseHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try (InputStream in = connection.getInputStream(); Scanner all = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // With the "\A" delimiter, next returns the whole body as one token; an empty body
            // makes next throw.
            return all.useDelimiter("\\A").next();
        }
    }
}
