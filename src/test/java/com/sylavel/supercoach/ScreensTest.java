/*
 * Starts each activity directly with the extras its callers put in the intent, then checks the
 * first content it shows. Finished activities and launched intents are read with AppTest's start,
 * nextStarted and waitForText. Screens that need an account or a loaded team are started after
 * signIn, or after MainActivity has loaded the team.
 */
package com.sylavel.supercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.sylavel.api.supercoach.model.User;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;

/**
 * Each screen started with the extras its callers give: it shows its first screen, with the
 * stand-in's data where it calls the fantasy API.
 */
public class ScreensTest extends AppTest {

    @Test
    public void breachScreenOpensTheOtherAppsStorePageWhenItIsNotInstalled() {
        // The splash screen, launched as from the launcher, hands off to BreachScreenActivity, and
        // that exact intent is reused so the breach screen gets whatever extras the splash screen
        // gave it.
        start(SplashScreenActivity.class, intent(SplashScreenActivity.class).setAction(Intent.ACTION_MAIN));
        Intent breach = nextStarted();
        assertEquals(BreachScreenActivity.class.getName(), breach.getComponent().getClassName());

        Activity screen = start(BreachScreenActivity.class, breach);
        // With the other app not installed, the download button opens its store page as an
        // ACTION_VIEW intent.
        screen.findViewById(R.id.button_download).performClick();

        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.vapormedia.virtualsports.newsafl", store.getDataString());
    }

    @Test
    public void signInScreensStartAsTheirCallersStartThem() {
        Activity login = start(LoginActivity.class, intent(LoginActivity.class));
        assertNotNull(login.findViewById(R.id.email));
        waitForText(login, login.getString(R.string.action_sign_in));

        Activity signUp = start(RegistrationActivity.class, intent(RegistrationActivity.class));
        assertTrue(signUp.findViewById(R.id.email_address).isShown());

        // Onboarding reads the email under the same "AppConstants.email" key that LoginActivity
        // sets after an email sign-in, as SignInTest checks.
        Activity onboarding = start(OnboardingActivity.class, intent(OnboardingActivity.class).putExtra("AppConstants.email", EMAIL));
        waitForText(onboarding, "Welcome! Here is a quick tour of the game.");

        // An account without a team goes from sign-in straight to the team and league step.
        User user = signIn();
        // The user_info extra carries the signed-in User, and create_team set to true makes
        // registration open at the join-league step instead of the account form.
        Activity createTeam = start(RegistrationActivity.class, intent(RegistrationActivity.class)
                .putExtra("AppConstants.user_info", user).putExtra("AppConstants.create_team", true));
        waitForText(createTeam, createTeam.getString(R.string.registration_join_league));
    }

    @Test
    public void mainScreenWithAStoredSessionOpensTheCoachsTeam() {
        signIn();
        // The OPEN_TEAM action takes MainActivity straight to the coach's team, so both a player
        // name and the unlimited-trades bar must appear without any navigation.
        MainActivity main = start(MainActivity.class, intent(MainActivity.class)
                .setAction("com.vapormedia.virtualsports.newsnrl.intent.action.OPEN_TEAM"));
        waitForText(main, "Z. Emsley");
        waitForText(main, main.getString(R.string.trade_bar_unlimited));
    }

    @Test
    public void screensOpenedFromTheMainScreenShowTheirData() {
        signIn();
        MainActivity main = start(MainActivity.class, intent(MainActivity.class));
        // The other screens are started only after the team from the stored session has been
        // fetched.
        waitFor(() -> main.teamLoaded);

        Activity profile = start(ProfileActivity.class, intent(ProfileActivity.class)
                .putExtra("extra_key_user_team_players", player(1001)));
        waitForText(profile, "Hugo Kersey");
        waitForText(profile, "Round 2 score");

        Activity filter = start(PlayersFilterActivity.class, intent(PlayersFilterActivity.class)
                .putExtra("PlayersFilterActivity.IS_GOLD_USER", false).putExtra("PlayersFilterActivity.TEAM_ID", 101));
        // Without gold access and with team 101, the result count shows 60.
        assertEquals("60", texts(filter.findViewById(R.id.player_filter_result_count)).get(0));
        // Select-team mode with a position opens the filter to pick a player for that slot.
        Activity pick = start(PlayersFilterActivity.class, intent(PlayersFilterActivity.class)
                .putExtra("PlayersFilterActivity.SELECT_TEAM_MODE", true).putExtra("PlayersFilterActivity.POSITION", "HOK"));
        waitForText(pick, "Watch OFF");

        // Even without gold access, the projections screen shows its title.
        Activity projections = start(FieldProjectionsActivity.class, intent(FieldProjectionsActivity.class)
                .putExtra(FieldProjectionsActivity.EXTRA_HAS_GOLD_ACCESS, false).putExtra("extra_key_user_team_id", 101));
        waitForText(projections, projections.getString(R.string.projections_title));
        Activity legend = start(LegendActivity.class, intent(LegendActivity.class));
        waitForText(legend, "Running hot");
        Activity gold = start(GoldMemberAccessRequiredActivity.class, intent(GoldMemberAccessRequiredActivity.class));
        waitForText(gold, gold.getString(R.string.gold_required_title));
        // The settings Help row sets launch_from_settings to true, and with it the onboarding
        // screen must stay open rather than finish.
        Activity help = start(OnboardingActivity.class, intent(OnboardingActivity.class).putExtra("extra_key_launch_from_settings", true));
        assertFalse(help.isFinishing());
    }

    @Test
    public void newsDetailsShowsTheStoryItIsGiven() {
        // StartTest.story builds the story by id, and the screen must show that story's headline.
        Activity details = start(NewsDetailsActivity.class, intent(NewsDetailsActivity.class)
                .putExtra("extra_newsstory", StartTest.story("story_1001")));
        waitForText(details, "Halfback shines as Storm edge Broncos in golden point");
    }
}
