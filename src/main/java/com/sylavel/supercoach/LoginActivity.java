/*
 * Runs the sign-in screen. Email and password, Facebook, or Twitter each lead to an access token
 * from AuthenticationService. The token is saved with AppPrefs, then the current user is fetched,
 * then that user's teams. A user with no teams is sent to RegistrationActivity to create one;
 * otherwise onLoginSuccess opens onboarding or the main screen and finishes this activity. The
 * steps are chained through Volley callbacks, so each network call starts only from the previous
 * one's success, and showProgress swaps the form for a spinner while they run.
 */
package com.sylavel.supercoach;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sylavel.analytics.AnalyticsTracker;
import com.sylavel.api.supercoach.AuthenticationService;
import com.sylavel.api.supercoach.UserService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.model.AccessToken;
import com.sylavel.api.supercoach.model.AccessTokenRequest;
import com.sylavel.api.supercoach.model.ErrorModel;
import com.sylavel.api.supercoach.model.SocialAccessTokenRequest;
import com.sylavel.api.supercoach.model.User;
import com.sylavel.api.supercoach.model.UserTeam;
import com.sylavel.api.volley.VolleyErrorUtil;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.util.AppPrefs;
import com.sylavel.supercoach.util.events.AnalyticsEvent;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Activity which displays the login screen
 */
public class LoginActivity extends AppCompatActivity {
    private View loginForm;
    /**
     * Set by fetchUser's success handler. fetchUserTeams reads its id and the no-team branch hands
     * it to registration, so it must be assigned before either of them runs.
     */
    private User user;
    private View progressView;
    private EditText emailInput;
    private EditText passwordInput;
    private View footerView;
    /**
     * Receives Facebook login results only when onActivityResult forwards them to it; it then
     * invokes the callback registered in onCreate.
     */
    private CallbackManager facebookCallbackManager;
    private RelativeLayout facebookLoginButton;
    private RelativeLayout twitterLoginButton;
    private LoginManager facebookLoginManager;
    private TwitterAuthClient twitterAuthClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        loginForm = findViewById(R.id.email_login_form);
        progressView = findViewById(R.id.login_progress);
        footerView = findViewById(R.id.footer);

        facebookCallbackManager = CallbackManager.Factory.create();
        facebookLoginButton = (RelativeLayout) findViewById(R.id.facebook_login_button);
        facebookLoginManager = LoginManager.getInstance();
        facebookLoginManager.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Facebook supplies no secret, so null is passed and loginWithSocial leaves the
                // secret off the request.
                loginWithSocial(loginResult.getAccessToken().getToken(), null, "facebook.com");
            }

            @Override
            public void onCancel() {
                //cancelled
                Toast.makeText(getApplicationContext(), "A Facebook Login error occurred.", Toast.LENGTH_SHORT).show();
                // Clears the SDK's Facebook session and brings the form back so the user can try
                // again.
                facebookLoginManager.logOut();
                showProgress(false);
            }

            @Override
            public void onError(FacebookException e) {
                //error
                Toast.makeText(getApplicationContext(), "A Facebook Login error occurred.", Toast.LENGTH_SHORT).show();
                facebookLoginManager.logOut();
                showProgress(false);
            }
        });
        facebookLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for profile, email and birthday read permissions. The spinner appears at
                // once and stays until a failure callback or the token exchange hides it.
                facebookLoginManager.logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "email", "user_birthday"));
                showProgress(true);
            }
        });

        twitterAuthClient = new TwitterAuthClient();
        twitterLoginButton = (RelativeLayout) findViewById(R.id.twitter_login_button);
        twitterLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress(true);

                twitterAuthClient.authorize(LoginActivity.this, new Callback<TwitterSession>() {
                    @Override
                    public void success(Result<TwitterSession> result) {
                        // Twitter returns both a token and a secret, and both are sent to the
                        // exchange under the twitter.com service name.
                        loginWithSocial(result.data.getAuthToken().token, result.data.getAuthToken().secret, "twitter.com");
                    }

                    @Override
                    public void failure(TwitterException exception) {
                        Toast.makeText(getApplicationContext(), "A Twitter Login error occurred.", Toast.LENGTH_SHORT).show();
                        showProgress(false);
                    }
                });
            }
        });

        // The presented-by view is hidden unless the build's boolean resource turns it on.
        if (!getResources().getBoolean(R.bool.is_presented_by)) {
            findViewById(R.id.presented_by).setVisibility(View.GONE);
        }
        setupLinks();
        setupEmailLogin();
        AppPrefs.setGcmTokenSent(getApplicationContext(), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adobe lifecycle collection and Facebook app-event activation start here and stop in
        // onPause, so both stay paired with the activity being in the foreground.
        Config.collectLifecycleData(this);
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
        AppEventsLogger.deactivateApp(this);
    }

    /**
     * Exchanges a social provider token for an app access token. service names the provider, and
     * tokenSecret is null except for Twitter. On success the flow joins the email path at
     * fetchUser, but with empty email and password.
     */
    private void loginWithSocial(final String token, final String tokenSecret, final String service) {
        SocialAccessTokenRequest accessTokenRequest = new SocialAccessTokenRequest(token, service);
        if (tokenSecret != null) {
            accessTokenRequest.setTokenSecret(tokenSecret);
        }

        VolleyResponseListener responseListener = new VolleyResponseListener() {
            @Override
            public void onResponse(Object object) {
                saveToken((AccessToken) object);
            }

            // Persists the session first, then chains to fetchUser with blank credentials because
            // none were typed.
            public void saveToken(AccessToken accessToken) {
                AppPrefs.saveSession(getApplicationContext(), accessToken);
                fetchUser(accessToken, "", "");
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                String responseBody = VolleyErrorUtil.getResponseBody(error);
                // A server reply containing this exact text is taken to mean the social account
                // has no app user yet. Registration is opened with the token, service and any
                // secret, and this screen is finished. Other errors show a toast and the form.
                if (responseBody != null && responseBody.contains("The user credentials were incorrect.")) {
                    Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
                    intent.putExtra("AppConstants.social_token", token);
                    intent.putExtra("AppConstants.social_service", service);
                    if (tokenSecret != null) {
                        intent.putExtra("AppConstants.twitter_token_secret", tokenSecret);
                    }
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), "An error occurred, please try again later", Toast.LENGTH_SHORT).show();
                    showProgress(false);
                }
            }
        };

        AuthenticationService.getInstance(BaseApp.getAppContext()).login(responseListener, accessTokenRequest);
    }

    /**
     * Both social SDKs deliver their results through this method, and without these forwarding
     * calls neither the Facebook callback nor the Twitter callback would run. The spinner is shown
     * first because a result leads into the token exchange; the failure paths hide it again.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        showProgress(true);
        super.onActivityResult(requestCode, resultCode, data);
        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        twitterAuthClient.onActivityResult(requestCode, resultCode, data);
    }

    private void setupEmailLogin() {

        emailInput = (EditText) findViewById(R.id.email);

        // Set up the login form.
        passwordInput = (EditText) findViewById(R.id.password);
        // The keyboard's login action or Enter (IME_NULL) submits the form. This path calls
        // attemptLogin without the connectivity check the button does.
        passwordInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == R.id.login || id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        Button mSignInButton = (Button) findViewById(R.id.email_sign_in_button);
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks for a connected active network before validating. With none, only a toast
                // is shown and no request is made.
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    attemptLogin();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The forgot-password link opens a URL from string resources in whatever app handles it.
     * Sign-up opens RegistrationActivity with no extras, unlike the social and no-team paths,
     * which pass data.
     */
    private void setupLinks() {
        findViewById(R.id.forgot_password_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String passwordLink = getResources().getString(R.string.forgot_password_link);
                startActivity(new Intent(Intent.ACTION_VIEW).setData(Uri.parse(passwordLink)));
            }
        });
        findViewById(R.id.sign_up_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), RegistrationActivity.class));
            }
        });
    }

    /**
     * Validates the form before any request. The password is checked first and the email second,
     * so when both fail, focus lands on email. For example, email "abc" with password "123" gets
     * both errors and focus moves to the email field. Only when both pass is the spinner shown and
     * loginWithEmail started.
     */
    private void attemptLogin() {
        // Clears errors left from a previous attempt so only current problems are shown.
        emailInput.setError(null);
        passwordInput.setError(null);

        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (TextUtils.isEmpty(password) || !isValidPassword(password)) {
            passwordInput.setError(getString(R.string.error_invalid_password));
            focusView = passwordInput;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            emailInput.setError(getString(R.string.error_field_required));
            focusView = emailInput;
            cancel = true;
        } else if (!isValidEmail(email)) {
            emailInput.setError(getString(R.string.error_invalid_email));
            focusView = emailInput;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            showProgress(true);
            loginWithEmail(email, password);
        }
    }

    /**
     * Requests a token with the typed credentials. Success saves the session and moves to
     * fetchUser; failure goes to onLoginError, which restores the form.
     */
    private void loginWithEmail(final String email, final String password) {
        AccessTokenRequest accessTokenRequest = new AccessTokenRequest(email, password);
        VolleyResponseListener responseListener = new VolleyResponseListener() {
            @Override
            public void onResponse(Object object) {
                saveToken((AccessToken) object);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onLoginError(error);
            }

            public void saveToken(AccessToken accessToken) {
                AppPrefs.saveSession(getApplicationContext(), accessToken);
                fetchUser(accessToken, email, password);
            }
        };

        AuthenticationService.getInstance(BaseApp.getAppContext()).login(responseListener, accessTokenRequest);
    }

    /**
     * Loads the signed-in user's profile; email and password are only passed along the chain. On
     * success the user is stored both on this activity and as the app's current user before teams
     * are fetched, because fetchUserTeams needs user.id.
     */
    private void fetchUser(final AccessToken token, final String email, final String password) {
        VolleyResponseListener responseListener = new VolleyResponseListener() {
            @Override
            public void onResponse(Object object) {
                handleUser((User) object);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("SuperCoachDebug", "getMe: " + VolleyErrorUtil.getResponseBody(error));
                onLoginError(error);
            }

            public void handleUser(User user) {
                LoginActivity.this.user = user;
                BaseApp.setCurrentUser(LoginActivity.this.user);
                fetchUserTeams(token, email, password);
            }
        };
        UserService.getInstance(getApplicationContext()).getMyUserInfo(responseListener);
    }

    /**
     * Loads the user's teams. An empty list opens registration in team-creation mode with the
     * fetched user and finishes this screen. One or more teams completes the login through
     * onLoginSuccess.
     */
    private void fetchUserTeams(final AccessToken token, String email, String password) {
        VolleyResponseListener responseListener = new VolleyResponseListener() {
            @Override
            public void onResponse(Object object) {
                handleTeams((ArrayList<UserTeam>) object);
            }

            public void handleTeams(ArrayList<UserTeam> userTeams) {
                if (!(userTeams.size() > 0)) {
                    Intent intent = new Intent(getApplicationContext(), RegistrationActivity.class);
                    intent.putExtra("AppConstants.user_info", user);
                    intent.putExtra("AppConstants.create_team", true);
                    startActivity(intent);
                    finish();
                } else {
                    onLoginSuccess(token);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onLoginError(error);
                Log.d("SuperCoachDebug", VolleyErrorUtil.getResponseBody(error));
            }
        };
        UserService.getInstance(getApplicationContext()).getUserTeams(user.id, responseListener);
    }


    /**
     * Picks the next screen from a flag AppPrefs keeps under the text in the email field. When the
     * flag is set, a logged-in analytics event is tracked and onboarding opens with that email;
     * otherwise the main screen opens. Either way this activity finishes, so back does not return
     * to the login form.
     */
    private void onLoginSuccess(AccessToken accessToken) {
        if (AppPrefs.getFlag(getApplicationContext(), emailInput.getText().toString())) {
            AnalyticsTracker.getInstance().trackArticleAction(
                    getApplicationContext(),
                    getString(R.string.analytics_brand),
                    getString(R.string.analytics_site),
                    AnalyticsEvent.USER_LOGGED_IN.toString(),
                    null,
                    null,
                    null
            );

            Intent intent = new Intent(getApplicationContext(), OnboardingActivity.class);
            intent.putExtra("AppConstants.email", emailInput.getText().toString());
            startActivity(intent);
        } else {
            startActivity(new Intent(getApplicationContext(), MainActivity.class));
        }
        showProgress(false);
        finish();
    }

    /**
     * Shows the server's message when the error body parses as ErrorModel, otherwise a generic
     * login-error string, then brings the form back.
     */
    private void onLoginError(VolleyError volleyError) {
        ErrorModel errorModel = VolleyErrorUtil.getResponseBody(volleyError, ErrorModel.class);
        if (errorModel != null) {
            Toast.makeText(getApplicationContext(), errorModel.message, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.unexpected_login_error), Toast.LENGTH_SHORT).show();
        }
        showProgress(false);
    }

    /**
     * Only checks for an "@": "a@" passes and "name.example" fails.
     */
    private boolean isValidEmail(String email) {
        return email.contains("@");
    }

    /**
     * Requires at least six characters: "12345" fails and "123456" passes.
     */
    private boolean isValidPassword(String password) {
        return password.length() >= 6;
    }

    /**
     * The fading branch runs only on HONEYCOMB_MR2 or later, as the runtime check below enforces;
     * the annotation lets those calls compile against that level.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private void showProgress(final boolean show) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // Visibility is applied at once and again in each end listener, so the final state
            // holds after the fade. The spinner follows the same pattern with opposite values.
            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            footerView.setVisibility(show ? View.GONE : View.VISIBLE);

            loginForm.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
                    footerView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            progressView.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressView.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // Older platforms only toggle visibility, with no fade.
            progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            loginForm.setVisibility(show ? View.GONE : View.VISIBLE);
            footerView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }
}
