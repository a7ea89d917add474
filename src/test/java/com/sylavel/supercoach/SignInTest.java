/*
 * Drives LoginActivity through its email form, its Facebook and Twitter buttons and its two links.
 * Each test checks the toast, the field errors, the next started intent and the session stored in
 * AppPrefs. Email sign-in goes through signInWith. The Facebook SDK's activity is never run:
 * facebookGrants builds its result, which receiveResult feeds back. The Twitter button completes
 * with no screen of its own. A first tap gives sign-up extras, which the test uses to create the
 * account, so that a second tap signs that account in.
 */
package com.sylavel.supercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.sylavel.api.supercoach.UserService;
import com.sylavel.api.supercoach.model.User;
import com.sylavel.api.supercoach.model.UserPost;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.util.AppPrefs;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Date;

/** The login screen: email, Facebook and Twitter sign-in, and its two links. */
public class SignInTest extends AppTest {

    @Test
    public void emailSignIn_storesTheSessionAndOpensOnboarding_aWrongPasswordShowsTheServersMessage() {
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        // A password the server rejects must show the server's own message, keep the form visible
        // and start nothing.
        signInWith(login, EMAIL, "fullback2");
        settle();
        assertEquals("The user credentials were incorrect.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.email_login_form).getVisibility());
        assertNull(nextStarted());

        signInWith(login, EMAIL, PASSWORD);
        // With the right password, the login screen finishes, hands the email on to onboarding and
        // stores a valid token.
        waitFor(login::isFinishing);
        Intent next = nextStarted();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(EMAIL, next.getStringExtra("AppConstants.email"));
        assertTrue(AppPrefs.isTokenValid(BaseApp.getAppContext()));
    }

    @Test
    public void emailSignIn_sendsNothingUntilBothFieldsPass_norWithoutANetwork() {
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        // Validation runs before any request: an empty email gives the required-field error, and
        // an email with no @ gives the invalid error. The five-character "12345" fails the
        // six-character minimum, and at that point the email error must be cleared because the
        // email now passes.
        signInWith(login, "", PASSWORD);
        assertEquals("This field is required", error(login, R.id.email));
        signInWith(login, "coach.example.com", PASSWORD);
        assertEquals("This email address is invalid", error(login, R.id.email));
        signInWith(login, EMAIL, "12345");
        assertEquals("The password must have at least 6 characters", error(login, R.id.password));
        assertNull(error(login, R.id.email));

        // Setting no active network makes the click stop at the network check, so no token is
        // stored and no screen is started.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        signInWith(login, EMAIL, PASSWORD);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        settle();
        assertEquals(View.VISIBLE, login.findViewById(R.id.email_login_form).getVisibility());
        assertFalse(AppPrefs.hasAccessToken(BaseApp.getAppContext()));
        assertNull(nextStarted());
    }

    @Test
    public void facebook_startsTheSdksLogin_anUnknownUserGoesOnToSignUp_aCancelShowsTheFormAgain() throws Exception {
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        login.findViewById(R.id.facebook_login_button).performClick();
        // The button must start the SDK's own login activity for a result; the test answers that
        // activity itself.
        ShadowActivity.IntentForResult sdkLogin = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", sdkLogin.intent.getComponent().getClassName());

        // A cancelled result with no data must show the error toast and bring the form back.
        shadowOf(login).receiveResult(sdkLogin.intent, Activity.RESULT_CANCELED, null);
        assertEquals("A Facebook Login error occurred.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, login.findViewById(R.id.email_login_form).getVisibility());

        login.findViewById(R.id.facebook_login_button).performClick();
        sdkLogin = shadowOf(login).getNextStartedActivityForResult();
        // The OK result carries a token result for the same request the button started, which is
        // what the SDK's login code accepts.
        shadowOf(login).receiveResult(sdkLogin.intent, Activity.RESULT_OK, facebookGrants(sdkLogin.intent, "fb-token-1"));
        waitFor(login::isFinishing);
        Intent next = nextStarted();
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        // An unknown Facebook user is sent to registration with the token and service, and with no
        // Twitter secret.
        assertEquals("fb-token-1", next.getStringExtra("AppConstants.social_token"));
        assertEquals("facebook.com", next.getStringExtra("AppConstants.social_service"));
        assertFalse(next.hasExtra("AppConstants.twitter_token_secret"));
    }

    @Test
    public void twitter_anUnknownUserGoesOnToSignUp_aKnownOneIsSignedIn() {
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        // The tap needs no screen of its own and ends with the unknown user sent to registration,
        // with Twitter's token and secret as extras.
        login.findViewById(R.id.twitter_login_button).performClick();
        waitFor(login::isFinishing);
        Intent signUp = nextStarted();
        assertEquals(RegistrationActivity.class.getName(), signUp.getComponent().getClassName());
        assertEquals("twitter.com", signUp.getStringExtra("AppConstants.social_service"));

        // The account is created with the social token and secret from that intent, so the server
        // knows the user on the next tap.
        UserPost account = new UserPost("tweeter@example.com", "Tia", "Tweeter", "Female", "2000", "0400000000", "1990", null, true);
        account.addSocialToken(signUp.getStringExtra("AppConstants.social_token"));
        account.addSocialService("twitter.com");
        account.addTokenSecret(signUp.getStringExtra("AppConstants.twitter_token_secret"));
        Answer<User> created = new Answer<>();
        UserService.getInstance(BaseApp.getAppContext()).createUser(account, created);
        // Waiting for the created account makes sure it exists before the second tap.
        created.await();

        LoginActivity again = start(LoginActivity.class, intent(LoginActivity.class));
        again.findViewById(R.id.twitter_login_button).performClick();
        waitFor(again::isFinishing);
        Intent next = nextStarted();
        // A known user with no team is signed in and sent to the create-team step, with the User
        // that was just created.
        assertTrue(AppPrefs.isTokenValid(BaseApp.getAppContext()));
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("AppConstants.create_team", false));
        assertEquals(created.value.id, ((User) next.getSerializableExtra("AppConstants.user_info")).id);
    }

    @Test
    public void theLinks_openTheForgotPasswordPageAndSignUp() {
        LoginActivity login = start(LoginActivity.class, intent(LoginActivity.class));
        login.findViewById(R.id.forgot_password_link).performClick();
        Intent page = nextStarted();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://fantasy-app.example/forgot-password", page.getDataString());

        // The sign-up link opens registration while leaving the login screen open.
        login.findViewById(R.id.sign_up_link).performClick();
        assertEquals(RegistrationActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(login.isFinishing());
    }

    static void signInWith(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // The idle call runs the click's validation, toast or request dispatch before the caller
        // asserts.
        login.findViewById(R.id.email_sign_in_button).performClick();
        idle();
    }

    private static String error(Activity screen, int id) {
        CharSequence error = ((EditText) screen.findViewById(id)).getError();
        // Returns null when the field has no error, so callers can assert that an error was
        // cleared.
        return error == null ? null : error.toString();
    }

    /**
     * What the SDK's login screen hands back when the user grants the permissions: a token result
     * for the request it was started with.
     */
    private static Intent facebookGrants(Intent sdkLogin, String token) throws Exception {
        // The SDK stores the original login request under this key in the intent it started.
        Bundle extras = sdkLogin.getBundleExtra("com.facebook.LoginFragment:Request");
        // createTokenResult is not public, so it is reached by reflection and made accessible
        // before it is invoked.
        Class<?> request = Class.forName("com.facebook.login.LoginClient$Request");
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", request, AccessToken.class);
        tokenResult.setAccessible(true);
        // The granted token uses the app id from FacebookSdk, fixed permissions and an expiry
        // 3600000 ms, one hour, from now.
        AccessToken granted = new AccessToken(token, FacebookSdk.getApplicationId(), "4242",
                Arrays.asList("public_profile", "email", "user_birthday"), null, AccessTokenSource.WEB_VIEW,
                new Date(System.currentTimeMillis() + 3600000), new Date(), null);
        // The result is put under the key the SDK reads when its login screen returns.
        return new Intent().putExtra("com.facebook.LoginFragment:Result",
                (Parcelable) tokenResult.invoke(null, extras.getParcelable("request"), granted));
    }
}
