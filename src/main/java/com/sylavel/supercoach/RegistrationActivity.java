/*
 * Runs a multi-step sign-up in which the step fragments call back through goToStep, and the
 * activity chains the server calls behind each step. Each request's success callback starts the
 * next one, so the chain runs: create user, then email or social login, then find the team, then
 * create the team if none matched, then either create a league or join one by code, then open
 * MainActivity. The shared fields user, userPost, userTeamPostRequest, userTeam and the league
 * fields carry data from one step to the next. The user field must be set before step 4, because
 * that step reads user.id. showProgress and hideProgress bracket each chain and set the loading
 * flag, which together with authenticated decides whether Back leaves the screen.
 */
package com.sylavel.supercoach;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.adobe.mobile.Config;
import com.android.volley.VolleyError;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.sylavel.api.supercoach.AuthenticationService;
import com.sylavel.api.supercoach.LeaguesService;
import com.sylavel.api.supercoach.UserService;
import com.sylavel.api.supercoach.UserTeamsService;
import com.sylavel.api.supercoach.VolleyResponseListener;
import com.sylavel.api.supercoach.VolleyUtil;
import com.sylavel.api.supercoach.model.AccessToken;
import com.sylavel.api.supercoach.model.AccessTokenRequest;
import com.sylavel.api.supercoach.model.CreateLeagueRequest;
import com.sylavel.api.supercoach.model.League;
import com.sylavel.api.supercoach.model.SocialAccessTokenRequest;
import com.sylavel.api.supercoach.model.User;
import com.sylavel.api.supercoach.model.UserPost;
import com.sylavel.api.supercoach.model.UserTeam;
import com.sylavel.api.supercoach.model.UserTeamsPostRequest;
import com.sylavel.api.volley.VolleyErrorUtil;
import com.sylavel.supercoach.app.BaseApp;
import com.sylavel.supercoach.fragment.RegistrationStep1Fragment;
import com.sylavel.supercoach.fragment.RegistrationStep2Fragment;
import com.sylavel.supercoach.fragment.RegistrationStep3Fragment;
import com.sylavel.supercoach.playereditor.AppDialog;
import com.sylavel.supercoach.util.AppPrefs;
import com.sylavel.supercoach.util.CoachUtils;
import com.vapormedia.virtualsports.newsnrl.R;

import java.util.ArrayList;

/**
 * Implements the three step listener interfaces, so every registration fragment reports navigation
 * here, and this activity owns all network work and every fragment change.
 */
public class RegistrationActivity extends AppCompatActivity implements RegistrationStep1Fragment.Step1Listener, RegistrationStep2Fragment.Step2Listener, RegistrationStep3Fragment.Step3Listener {

    /**
     * Account returned by createUser or getMyUserInfo, or taken from the intent or saved state.
     * Its id is required by step 4 and by joinLeagueByCode, and onSaveInstanceState persists it
     * across recreation.
     */
    public User user;
    /**
     * Sign-up payload sent by createUser and reused by both login paths for email, password or
     * social token. In social mode onCreate adds the token, the service and the optional secret to
     * it.
     */
    public UserPost userPost = new UserPost();
    /**
     * Team creation request. Its teamName is also the name findUserTeam searches for and the name
     * shown in the team and league messages.
     */
    public UserTeamsPostRequest userTeamPostRequest = new UserTeamsPostRequest();
    /**
     * Team set by createTeam or createTeamForLeague once the server returns it.
     */
    public com.sylavel.api.supercoach.model.UserTeam userTeam;
    /**
     * Overlay shown while a request chain runs. showProgress and hideProgress assume onCreate has
     * already looked it up.
     */
    ProgressBar progressBar;

    //league to create or join
    public String leagueName;
    /**
     * When this is null, createLeague sends "public" for both the type and the privacy arguments.
     */
    public String leagueType;
    /**
     * A non-empty value makes step 4 join an existing league instead of creating a new one. The
     * value is trimmed before the lookup.
     */
    public String leagueCode;

    /**
     * Set once a login or account load succeeds. While it is true, Back no longer leaves the
     * activity.
     */
    private boolean authenticated;
    /**
     * Read from the intent. When true, the flow starts directly at step 3 with the user passed in.
     */
    private boolean createTeamFlag;
    /**
     * Tracks the progress bar's visibility. Back is ignored while this is true.
     */
    private boolean loading;

    private String socialToken;
    private String email = "";
    private String password = "";
    private String firstName = "";
    private String surname = "";
    /**
     * After the account is created, this chooses loginWithSocial instead of loginWithEmail.
     */
    private boolean socialLogin = false;
    private String socialService;
    private String twitterTokenSecret = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        // Every extra is optional. A missing string becomes null and replaces the empty-string
        // defaults above.
        Intent intent = getIntent();
        email = intent.getStringExtra("AppConstants.email");
        password = intent.getStringExtra("AppConstants.password");
        firstName = intent.getStringExtra("AppConstants.name");
        surname = intent.getStringExtra("AppConstants.surname");
        createTeamFlag = intent.getBooleanExtra("AppConstants.create_team", false);
        socialToken = intent.getStringExtra("AppConstants.social_token");
        socialService = intent.getStringExtra("AppConstants.social_service");

        twitterTokenSecret = intent.getStringExtra("AppConstants.twitter_token_secret");
        // A social token switches the flow to social mode. userPost carries the token, service and
        // optional secret, step 1 is told about it, and createUser logs in with loginWithSocial.
        if (socialToken != null) {
            userPost.addSocialToken(socialToken);
            userPost.addSocialService(socialService);
            if (twitterTokenSecret != null) {
                userPost.addTokenSecret(twitterTokenSecret);
            }
            socialLogin = true;
        }
        // If the layout has no container, no fragment is added, but the progress bar is still
        // looked up below.
        if (findViewById(R.id.fragment_container) != null) {
            // On recreation the fragment manager restores the step fragments itself, so only user
            // and the progress bar are restored here. Adding a fragment again would put a second
            // one in the container.
            if (savedInstanceState != null) {
                user = (User) savedInstanceState.getSerializable("AppConstants.user_info");
                progressBar = (ProgressBar) findViewById(R.id.progress_bar);
                return;
            }

            Fragment fragment;
            // The create_team flag skips the account steps. Step 3 is shown directly, and user
            // comes from the intent so step 4 can use its id.
            if (createTeamFlag) {
                fragment = RegistrationStep3Fragment.getInstance();
                if (getIntent().getSerializableExtra("AppConstants.user_info") != null) {
                    user = (User) getIntent().getSerializableExtra("AppConstants.user_info");
                }
            } else {
                fragment = RegistrationStep1Fragment.newInstance(email, password, firstName, surname, socialLogin);
            }
            // The first step is added without the back stack, so popping the stack never removes
            // it.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragment_container, fragment)
                    .commit();
        }
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        authenticated = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the account under the same key that onCreate reads back after recreation.
        outState.putSerializable("AppConstants.user_info", user);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle and app-event tracking start here and are stopped in onPause.
        Config.collectLifecycleData(this);
        AppEventsLogger.activateApp(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Config.pauseCollectingLifecycleData();
        AppEventsLogger.deactivateApp(this);
    }

    @Override
    public void onBackPressed() {
        // The Facebook session is dropped on every Back press, even when the press is then
        // ignored.
        LoginManager.getInstance().logOut();
        // Back leaves the screen only before any login and while no request is running. Leaving
        // also clears the stored session by saving a null token.
        if ((!authenticated) && (!loading)) {
            super.onBackPressed();
            AppPrefs.saveSession(getApplicationContext(), (AccessToken) null);
        }
    }

    @Override
    public void onBackRequested() {
        // Returns to the previous step, which showFragment placed on the back stack.
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void goToStep(int step) {
        // Handles steps 2 to 4, and any other number does nothing. Step 2 only swaps the fragment,
        // step 3 registers the account and then logs in, and step 4 starts the team and league
        // chain.
        if (step == 2) {
            showFragment(RegistrationStep2Fragment.getInstance());
        } else if (step == 3) {
            // Network steps stop here with a dialog when the device is offline, before any
            // progress is shown or any request is sent.
            if (!CoachUtils.isNetworkConnected(BaseApp.getAppContext())) {
                AppDialog.showErrorRes(this, com.sylavel.api.article.R.string.app_name, R.string.dialog_msg_no_network);
                return;
            }

            createUser(RegistrationStep3Fragment.getInstance(), userPost);
        } else if (step == 4) {
            if (!CoachUtils.isNetworkConnected(BaseApp.getAppContext())) {
                AppDialog.showErrorRes(this, com.sylavel.api.article.R.string.app_name, R.string.dialog_msg_no_network);
                return;
            }

            // Example: a leagueCode of " 1234 " joins the league found by "1234". A null or empty
            // leagueCode instead finds or creates the team named in userTeamPostRequest and then
            // creates a new league.
            if (!TextUtils.isEmpty(leagueCode)) {
                joinLeagueByCode(leagueCode.trim());
            } else {
                // The user field must be set here, because its id selects whose teams are
                // searched.
                findUserTeamByName(user.id, userTeamPostRequest.teamName);
            }
        }
    }

    private void showFragment(Fragment step2Fragment) {
        FragmentTransaction transaction = getSupportFragmentManager()
                        .beginTransaction();
        // Forward moves slide to the left. The pop animations slide to the right when the back
        // stack is popped.
        transaction.setCustomAnimations(R.anim.to_left_enter, R.anim.to_left_exit,
                R.anim.to_right_enter, R.anim.to_right_exit);
        transaction.replace(R.id.fragment_container, step2Fragment);
        // Adding to the back stack lets onBackRequested return to the previous step.
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    /**
     * Shows progress and posts the sign-up. The fragment passed in is what a later successful
     * login displays.
     */
    private void createUser(final Fragment fragment, final UserPost postData) {
        showProgress();

        VolleyResponseListener<User> listener = new VolleyResponseListener<User>() {
            @Override
            public void onResponse(User resp) {
                onUserCreated(resp);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                String result = VolleyErrorUtil.getResponseBody(error);
                // The response body is matched against two known duplicate-account messages. A
                // null body or any other text counts as a plain failure.
                if ( (result != null) &&
                    (result.contains(getResources().getString(R.string.msg_registration_duplicated)) ||
                     result.contains(getResources().getString(R.string.msg_registration_duplicated_2)))) {

                    //already registered: without a session show the error,
                    //otherwise load the existing account
                    if (!AppPrefs.hasAccessToken(getApplicationContext())) {
                        AppDialog.showErrorRes(RegistrationActivity.this, com.sylavel.api.article.R.string.app_name,
                                R.string.msg_registration_duplicated);
                        hideProgress();
                    } else {
                        // With a stored token, the existing account is loaded and the email login
                        // runs from there, so the flow continues as if registration had succeeded.
                        loadUserInfo(postData, fragment);
                    }
                }  else {
                    // The message is the failure text followed by the email and a period. Progress
                    // is hidden so that Back works again.
                    String message = getResources().getString(R.string.msg_registration_fail) +
                                postData.email + ".";
                    AppDialog.createAndShow(RegistrationActivity.this, AppDialog.STYLE_ERROR,
                            getResources().getString(com.sylavel.api.article.R.string.app_name), message);
                    hideProgress();
                }
            }

            public void onUserCreated(User response) {
                user = response;
                RegistrationStep2Fragment.getInstance().clearInstance();
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.msg_registration_succeed, postData.email),
                        Toast.LENGTH_SHORT).show();
                // Social sign-ups log in with the provider token, and all others log in with the
                // email and password from the same payload.
                if (socialLogin) {
                    loginWithSocial(postData, fragment);
                } else {
                    loginWithEmail(postData, fragment);
                }
            }
        };
        UserService.getInstance(BaseApp.getAppContext()).createUser(postData,
                listener);
    }

    //QUERY USER INFORMATION
    private void loadUserInfo(final UserPost postData, final Fragment fragment) {

        // Loads the account for the current session. It is reached only after a duplicate
        // registration with a stored token, and it then logs in by email.
        VolleyResponseListener<User> listener = new VolleyResponseListener<User>() {
            @Override
            public void onResponse(User resp) {
                onUserInfoLoaded(resp);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.msg_query_user_fail,
                        postData.email, VolleyUtil.getErrorMessage(error)),
                        Toast.LENGTH_SHORT).show();
                hideProgress();
            }

            public void onUserInfoLoaded(User response) {
                user = response;
                showFragment(fragment);
                // The user is marked authenticated before the login request returns, so Back is
                // already blocked at this point.
                authenticated = true;
                loginWithEmail(postData, fragment);
            }
        };

        UserService.getInstance(getApplicationContext()).getMyUserInfo(listener);
    }

    private void loginWithSocial(final UserPost postData, final Fragment fragment) {
        SocialAccessTokenRequest request = new SocialAccessTokenRequest(postData.token, postData.service);
        // The secret is added only when the payload carries one, which onCreate does only when the
        // twitter secret extra is present.
        if (postData.token_secret != null) {
            request.setTokenSecret(postData.token_secret);
        }

        VolleyResponseListener<AccessToken> listener = new VolleyResponseListener<AccessToken>() {
            @Override
            public void onResponse(AccessToken resp) {
                onTokenReceived(resp);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.unexpected_login_error),
                        Toast.LENGTH_SHORT).show();
                hideProgress();
            }

            public void onTokenReceived(AccessToken response) {
                // Login successful

                AppPrefs.saveSession(getApplicationContext(), response);
                // The session is saved first, so the hasAccessToken checks in later steps find it.
                showFragment(fragment);
                authenticated = true;
                hideProgress();
            }
        };

        AuthenticationService.getInstance(getApplicationContext()).login(listener, request);
    }

    private void loginWithEmail(final UserPost postData, final Fragment fragment) {
        VolleyResponseListener<AccessToken> listener = new VolleyResponseListener<AccessToken>() {
            @Override
            public void onResponse(AccessToken resp) {
                onTokenReceived(resp);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.unexpected_login_error),
                        Toast.LENGTH_SHORT).show();
                hideProgress();
            }

            public void onTokenReceived(AccessToken response) {
                // Login successful
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.msg_login_succeed, postData.email),
                        Toast.LENGTH_SHORT).show();
                // The session is saved before the next fragment is shown, so step 4's token checks
                // pass. hideProgress then clears the loading flag.
                AppPrefs.saveSession(getApplicationContext(), response);
                showFragment(fragment);
                authenticated = true;
                hideProgress();
            }
        };

        AuthenticationService.getInstance(BaseApp.getAppContext()).login
                (listener, new AccessTokenRequest(postData.email, postData.password));
    }

    private void findUserTeamByName(int userId, String teamName)
    {
        // A null league means no league is joined, so a found or newly created team leads to
        // createLeague.
        findUserTeam(userId, teamName, null);
    }

    //finds the named team, then joins the given league or, without one, creates a league
    private void findUserTeam(int userId, final String teamName, final League leagueToJoin) {

        // Without a stored token, the chain stops with a message and no progress is shown.
        if (!AppPrefs.hasAccessToken(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.msg_team_failed_no_token),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        showProgress();

        VolleyResponseListener<ArrayList<UserTeam>> listener = new VolleyResponseListener<ArrayList<UserTeam>>() {
            @Override
            public void onResponse(ArrayList<UserTeam> resp) {
                onUserTeamsLoaded(resp);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources()
                        .getString(R.string.msg_query_team_fail, teamName, VolleyUtil.getErrorMessage(error)),
                        Toast.LENGTH_SHORT).show();
                // Progress is hidden, but the chain continues: the team is created as if none was
                // found, and the create call shows progress again.
                hideProgress();
                //go on by creating the team even though the query failed
                if (leagueToJoin != null) {
                    createTeamForLeague(leagueToJoin);
                } else {
                    createTeam();
                }
            }

            public void onUserTeamsLoaded(ArrayList<UserTeam> response) {
                boolean teamFound = false;
                // Names are compared with equals, so matching is exact and case-sensitive. The
                // first match is used and the loop stops.
                for (UserTeam userTeam : response) {
                    if (userTeam.teamName.equals(teamName)) {
                        Toast.makeText(getApplicationContext(), getResources()
                                .getString(R.string.msg_query_team_found, teamName),
                                Toast.LENGTH_SHORT).show();
                        teamFound = true;
                        if (leagueToJoin != null) {
                            RegistrationActivity.this.joinLeague(leagueToJoin, userTeam);
                        } else {
                            createLeague(userTeam);
                        }
                        break;
                    }
                }
                // No match, including an empty list, leads to creating the team.
                if (!teamFound) {
                    if (leagueToJoin != null) {
                        createTeamForLeague(leagueToJoin);
                    } else {
                        createTeam();
                    }
                }
            }
        };

        UserService.getInstance(BaseApp.getAppContext()).
                    getUserTeams(userId, listener);
    }

    /**
     * Requires a stored token. It posts userTeamPostRequest and, on success, creates a league for
     * the new team.
     */
    private void createTeam() {

        if (!AppPrefs.hasAccessToken(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.msg_team_failed_no_token),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        showProgress();

        VolleyResponseListener<UserTeam> listener = new VolleyResponseListener<UserTeam>() {
            @Override
            public void onResponse(UserTeam user) {
                onTeamCreated(user);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.msg_team_failed, userTeamPostRequest.teamName,
                        VolleyUtil.getErrorMessage(error)), Toast.LENGTH_SHORT).show();
                hideProgress();
            }

            public void onTeamCreated(UserTeam response) {
                // Stored in the field so the team is still available after this callback returns.
                userTeam = response;
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.msg_team_created, userTeamPostRequest.teamName),
                        Toast.LENGTH_SHORT).show();

                //move to next step
                createLeague(userTeam);
            }
        };

        UserTeamsService cts = UserTeamsService.getInstance(BaseApp.getAppContext());
        cts.createUserTeam(userTeamPostRequest, listener);
    }


    /**
     * Creates the team like createTeam does, then joins the given league. It is reached only from
     * findUserTeam, which has already checked the token and shown progress.
     */
    private void createTeamForLeague(final League leagueToJoin) {

        VolleyResponseListener<UserTeam> listener = new VolleyResponseListener<UserTeam>() {
            @Override
            public void onResponse(UserTeam team) {
                onTeamCreated(team);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.msg_team_failed, userTeamPostRequest.teamName,
                        VolleyUtil.getErrorMessage(error)), Toast.LENGTH_SHORT).show();
                hideProgress();
            }

            public void onTeamCreated(UserTeam userTeam) {

                Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.msg_team_created, userTeamPostRequest.teamName),
                    Toast.LENGTH_SHORT).show();
                RegistrationActivity.this.userTeam = userTeam;

                //move to next step
                joinLeague(leagueToJoin, RegistrationActivity.this.userTeam);
            }
        };

        UserTeamsService cts = UserTeamsService.getInstance(BaseApp.getAppContext());
        cts.createUserTeam(userTeamPostRequest, listener);
    }


    /**
     * Looks up the league by code. If it is joinable, the named team is found or created and then
     * added to it.
     */
    private void joinLeagueByCode(final String code) {
        if (!AppPrefs.hasAccessToken(getApplicationContext())) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.msg_team_failed_no_token),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        showProgress();

        VolleyResponseListener<ArrayList<League>> leagueListener =
                new VolleyResponseListener<ArrayList<League>>() {
            @Override
            public void onResponse(ArrayList<League> response) {
                onLeaguesLoaded(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_query_league_failed,
                        VolleyUtil.getErrorMessage(error)), Toast.LENGTH_SHORT).show();
                hideProgress();
            }

            public void onLeaguesLoaded(ArrayList<League> response) {

                // A null or empty result means no league has that code. The message uses the
                // untrimmed leagueCode field.
                if (response == null || response.size() == 0) {
                    String msg = getResources().getString(R.string.msg_league_not_found, leagueCode);
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    hideProgress();
                } else if ( !response.get(0).joinable) {
                    String msg = getResources().getString(R.string.msg_league_not_joinable, leagueCode);
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    hideProgress();
                } else {
                    //we can safely join the league
                    League league = response.get(0);
                    // The trimmed code is parsed to an int and stored on the league so
                    // addUserTeamToLeague can send it. A code that is not a number makes parseInt
                    // throw NumberFormatException.
                    league.code = Integer.parseInt(code);
                    findUserTeam(user.id, userTeamPostRequest.teamName, league);
                }
            }

        };

        // getLeagueByCode returns false when the request is not sent, and that case is reported as
        // not connected.
        if (!LeaguesService.getInstance(BaseApp.getAppContext()).getLeagueByCode(code, leagueListener)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_not_connected),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private  void createLeague(final UserTeam userTeam) {
        showProgress();

        // Example: a null leagueType gives ("public", "public"), while a leagueType of "x" gives
        // ("x", "private"). leagueName is sent unchanged, and the team id comes from the found or
        // created team.
        CreateLeagueRequest request = new CreateLeagueRequest(leagueName,
                (leagueType == null)?"public":leagueType,
                (leagueType == null)?"public":"private",
                userTeam.id);

        VolleyResponseListener<League> listener = new VolleyResponseListener<League>() {
            @Override
            public void onResponse(League response) {
                onLeagueCreated(response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_league_failed,
                        leagueName, VolleyUtil.getErrorMessage(error)), Toast.LENGTH_SHORT).show();
                hideProgress();
            }

            public void onLeagueCreated(League league) {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.msg_league_created, leagueName),
                        Toast.LENGTH_SHORT).show();
                // Progress is hidden before leaving, so the loading flag is cleared when the
                // activity finishes.
                hideProgress();

                //move to home page
                openMainActivity();
            }
        };
        LeaguesService.getInstance(BaseApp.getAppContext()).createLeague(listener, request);

    }

    /**
     * Sends the league id, the team id and league.code. The code is always set, because
     * joinLeagueByCode is the only source of leagues to join.
     */
    private void joinLeague(final League league, final UserTeam userTeam) {

        //join league
        VolleyResponseListener<ArrayList<UserTeam>> joinTeamListener = new VolleyResponseListener<ArrayList<UserTeam>>() {
            @Override
            public void onResponse(ArrayList<UserTeam> resp) {
                onTeamJoined(resp);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_team_join_league_fail,
                        userTeamPostRequest.teamName, league.name, VolleyUtil.getErrorMessage(error)), Toast.LENGTH_SHORT).show();
                hideProgress();
            }

            public void onTeamJoined(ArrayList<UserTeam> response) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.msg_team_join_league_succeed,
                        userTeamPostRequest.teamName, league.name), Toast.LENGTH_SHORT).show();
                hideProgress();

                //go to main page
                openMainActivity();
            }
        };

        LeaguesService.getInstance(BaseApp.getAppContext()).
                        addUserTeamToLeague(joinTeamListener, league.id, userTeam.id, league.code);

    }

    private void showProgress() {
        // bringToFront draws the bar above the fragment container.
        progressBar.bringToFront();
        progressBar.setVisibility(View.VISIBLE);
        // onBackPressed reads this flag to ignore Back while a request runs.
        loading = true;
    }

    private void hideProgress() {
        progressBar.setVisibility(View.GONE);
        loading = false;
    }

    private void openMainActivity() {
        // finish removes this activity, so Back from MainActivity does not return to registration.
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
    }
}
