/*
 * Walks the onboarding pager by tapping buttons that live inside each page's fragment. The shown
 * page is found by matching the pager's current index with each fragment's "page" argument. The
 * first test goes forward and back, reaches the seventh page and checks that finishing starts the
 * main screen. It then signs in with the same email and expects the main screen directly. The
 * second test opens onboarding with the settings flag and expects the last page to just close it
 * with nothing started.
 */
package com.sylavel.supercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;

/** The seven onboarding pages, after the first sign-in and from settings. */
public class OnboardingTest extends AppTest {

    @Test
    public void thePagesGoForwardAndBack_andTheLastOneOpensTheMainScreenOnceForThatEmail() {
        OnboardingActivity onboarding = start(OnboardingActivity.class,
                intent(OnboardingActivity.class).putExtra("AppConstants.email", EMAIL));
        assertEquals("Welcome! Here is a quick tour of the game.", texts(page(onboarding)).get(0));
        // On the first page the start button moves to the second page.
        tap(onboarding, R.id.btn_start);
        assertEquals("Pick your team within the salary cap.", texts(page(onboarding)).get(0));
        tap(onboarding, R.id.left_arrow);
        assertEquals(0, ((ViewPager) onboarding.findViewById(R.id.pager)).getCurrentItem());
        // Six right-arrow taps from index 0 land on index 6, the seventh and last page.
        for (int page = 0; page < 6; page++) {
            tap(onboarding, R.id.right_arrow);
        }
        assertTrue(texts(page(onboarding)).contains("Start playing"));

        tap(onboarding, R.id.btn_start);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The main screen replaces onboarding rather than sitting on top of it.
        assertTrue(onboarding.isFinishing());

        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        SignInTest.signInWith(login, EMAIL, PASSWORD);
        waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void openedFromSettings_theLastPageClosesItAgain() {
        OnboardingActivity onboarding = start(OnboardingActivity.class,
                intent(OnboardingActivity.class).putExtra("extra_key_launch_from_settings", true));
        tap(onboarding, R.id.btn_start);
        // The start button already moved to index 1, so five more taps reach index 6.
        for (int page = 1; page < 6; page++) {
            tap(onboarding, R.id.right_arrow);
        }
        tap(onboarding, R.id.btn_start);
        assertTrue(onboarding.isFinishing());
        // nextStarted gives null when no activity was asked for, so the settings path only closes
        // the screen.
        assertNull(nextStarted());
    }

    /** The shown page's view. */
    private static View page(OnboardingActivity onboarding) {
        int shown = ((ViewPager) onboarding.findViewById(R.id.pager)).getCurrentItem();
        for (Fragment page : onboarding.getSupportFragmentManager().getFragments()) {
            // Every fragment in the manager is expected to carry its pager position under "page".
            if (page.getArguments().getInt("page") == shown) {
                return page.getView();
            }
        }
        // Reaching here means no attached fragment matches the pager's current index.
        throw new AssertionError("No page " + shown);
    }

    private static void tap(OnboardingActivity onboarding, int id) {
        page(onboarding).findViewById(id).performClick();
        // Running the looper applies the page change posted by the click before the next page
        // lookup.
        idle();
    }
}
