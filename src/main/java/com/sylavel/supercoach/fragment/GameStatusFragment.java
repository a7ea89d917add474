/*
 * Shows a countdown to the next kickoff, along with social share buttons, in-app web pages,
 * external links and a banner ad. Fixtures arrive through setFixtures or updateFixtures.
 * findNextFixture picks the first "pre" fixture in roundNumber or the round after it, and stores
 * its kickoff time and text, possibly advancing roundNumber. refreshCountdown then does one of
 * three things: starts a one-second CountDownTimer, shows zeros, or swaps the countdown for the
 * lockout view. When the timer finishes, it calls refreshCountdown again. The host activity must
 * implement OnFooterClickListener.
 */
package com.sylavel.supercoach.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.sylavel.api.supercoach.model.Fixture;
import com.sylavel.supercoach.util.CoachUtils;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.vapormedia.virtualsports.newsnrl.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class GameStatusFragment extends Fragment {

    /**
     * Bundle key under which newInstance stores the round and onCreate reads it back.
     */
    private static final String KEY_ROUND = "ROUND_NUMBER";

    /**
     * Only the round travels in the arguments bundle; the fixture list is kept by reference in a
     * field and scanned at once by setFixtures.
     */
    public static Fragment newInstance(final int roundNumber, final List<Fixture> fixtures) {
        final GameStatusFragment fragment = new GameStatusFragment();
        final Bundle arguments = new Bundle();
        arguments.putInt(KEY_ROUND, roundNumber);
        fragment.setArguments(arguments);
        fragment.setFixtures(fixtures);
        return fragment;
    }

    private PublisherAdRequest adRequest;
    private View rootView;
    private int roundNumber;
    private CountDownTimer countdownTimer;
    /**
     * Milliseconds left until kickoffTime, recomputed by refreshCountdown and findNextFixture and
     * used as the timer's length.
     */
    private long countdownMillis;

    /**
     * Epoch milliseconds of the chosen fixture's kickoff; a scan with no usable match resets it to
     * 0.
     */
    private long kickoffTime;
    /**
     * Raw kickoff string, kept so formatKickoffDate can parse it again for display.
     */
    private String kickoffText;
    /**
     * Parses kickoff timestamps of a date, a literal T, a time and a zone offset; shared by
     * findNextFixture and formatKickoffDate.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
    private List<Fixture> fixtures;
    private OnFooterClickListener footerListener;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            roundNumber = getArguments().getInt(KEY_ROUND);
        }
        // Built once per fragment creation and reused each time the view is inflated.
        adRequest = CoachUtils.buildAdRequest(getContext(), "header");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_game_status, container, false);
        final PublisherAdView adView = (PublisherAdView) rootView.findViewById(R.id.game_status_ad_view);
        adView.loadAd(adRequest);

        setupNavigationButtons();
        setupRoundButtons();
        // Must come after rootView is assigned, because refreshCountdown writes into its text
        // views.
        refreshCountdown();

        rootView.findViewById(R.id.game_status_footer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // footerListener was set in onAttach, whose cast throws if the activity lacks the
                // interface.
                footerListener.onFooterClick();
            }
        });
        return rootView;
    }

    private void setupNavigationButtons() {
        rootView.findViewById(R.id.game_status_facebook_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final ShareDialog shareDialog = new ShareDialog(getActivity());

                        // If the platform cannot show link content, the click does nothing.
                        if (ShareDialog.canShow(ShareLinkContent.class)) {
                            final ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                                    .setContentTitle("SuperCoach")
                                    .setContentDescription(GameStatusFragment.this.getResources().getString(R.string.share_to_social_text))
                                    .setContentUrl(Uri.parse(GameStatusFragment.this.getResources()
                                            .getString(R.string.share_to_social_url)))
                                    .build();

                            shareDialog.show(shareLinkContent);
                        }
                    }
                });

        rootView.findViewById(R.id.game_status_twitter_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tweet text is the share text with the URL appended directly, with no
                        // separator.
                        final TweetComposer.Builder builder =
                                new TweetComposer.Builder(GameStatusFragment.this.getContext())
                                        .text(GameStatusFragment.this.getResources().getString(R.string.share_to_social_text) +
                                                GameStatusFragment.this.getResources().getString(R.string.share_to_social_url));
                        builder.show();
                    }
                });

        rootView.findViewById(R.id.game_status_bullhorn_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFragment(WebViewFragment.newInstance("http://app.fantasy.example/voice"));
                    }
                });

        rootView.findViewById(R.id.game_status_comments_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFragment(WebViewFragment.newInstance("http://app.fantasy.example/widget/activity_feed"));
                    }
                });

        rootView.findViewById(R.id.game_status_question_button)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFragment(WebViewFragment.newInstance("http://app.fantasy.example/help"));
                    }
                });
    }

    private void showFragment(final WebViewFragment fragment) {
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        final int containerId = R.id.fragment_container;
        // The replace is not added to the back stack, so Back does not undo this transaction.
        fragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .commit();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast doubles as a contract check and is rethrown with a message naming the
            // activity.
            footerListener = (OnFooterClickListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFooterClickListener");
        }
    }

    @Override
    public void onDestroy() {
        // Stops the timer so its ticks end once the fragment is destroyed.
        cancelCountdown();
        super.onDestroy();
    }

    public void setFixtures(final List<Fixture> fixtures) {
        this.fixtures = fixtures;
        // Rescans at once, which may change kickoffTime, kickoffText and roundNumber.
        findNextFixture();
    }

    public void updateFixtures(final List<Fixture> fixtures) {
        setFixtures(fixtures);
        // The old timer is cancelled first; otherwise two timers would write to the same text
        // view.
        cancelCountdown();
        refreshCountdown();
    }

    private void startCountdown() {
        // Counts down from countdownMillis, ticking once a second.
        countdownTimer = new CountDownTimer(countdownMillis, TimeUnit.SECONDS.toMillis(1)) {
            @Override
            public void onTick(final long millisUntilFinished) {
                // Ticks can still arrive after detaching, when getString needs an attached
                // fragment.
                if (!isAdded()) {
                    return;
                }
                // Splits the remainder unit by unit. For example, 90,061,000 ms is 1 day
                // (86,400,000), leaving 3,661,000, which is 1 hour, then 61,000, which is 1 minute
                // and 1 second, shown as 01 01 01 01.
                final long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                final long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished - TimeUnit.DAYS.toMillis(days));
                final long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished - (TimeUnit.DAYS.toMillis(days) + TimeUnit.HOURS.toMillis(hours)));
                final long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished - (TimeUnit.DAYS.toMillis(days) + TimeUnit.HOURS.toMillis(hours) + TimeUnit.MINUTES.toMillis(minutes)));

                ((TextView) rootView.findViewById(R.id.game_status_countdown_text))
                        .setText(getString(R.string.game_status_countdown,
                                String.format("%02d", days),
                                String.format("%02d", hours),
                                String.format("%02d", minutes),
                                String.format("%02d", seconds)));
            }

            @Override
            public void onFinish() {
                // Rescans for a kickoff. Matches are taken in list order, so with unchanged data
                // the same past fixture may be picked and shown as zeros.
                refreshCountdown();
            }
        }.start();
    }

    private void cancelCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    private void refreshCountdown() {
        // For example, a kickoff 5,000 ms from now gives 5000 and starts the timer; a past kickoff
        // gives a negative value.
        countdownMillis = kickoffTime - System.currentTimeMillis();
        // findNextFixture runs only when the stored kickoff has passed. It can reset
        // countdownMillis, so the branch below tests the refreshed value.
        if (countdownMillis > 0 || findNextFixture()) {
            if (countdownMillis > 0) {
                startCountdown();
            } else {
                ((TextView) rootView.findViewById(R.id.game_status_countdown_text))
                        .setText(getString(R.string.game_status_countdown, "00", "00", "00", "00"));
            }
            ((TextView) rootView.findViewById(R.id.game_status_round_number)).setText(String.valueOf(roundNumber));
            ((TextView) rootView.findViewById(R.id.game_status_countdown_to_text))
                    .setText(getString(R.string.game_status_next_lockout, formatKickoffDate()));
            // The countdown and lockout views are mutually exclusive: one is visible, the other
            // gone.
            rootView.findViewById(R.id.game_status_countdown_container).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.game_status_lockout).setVisibility(View.GONE);

        } else {
            // If no view exists yet, the lockout state is skipped.
            if (rootView != null) {
                // No upcoming kickoff, hide the countdown
                rootView.findViewById(R.id.game_status_countdown_container).setVisibility(View.GONE);
                rootView.findViewById(R.id.game_status_lockout).setVisibility(View.VISIBLE);
            }
        }
    }

    private boolean findNextFixture() {
        // A null or empty list leaves the kickoff fields untouched and returns false.
        if ((fixtures != null) && (fixtures.size()> 0)) {
            // Reset first, so a scan with no parseable match leaves kickoffTime at 0 and the next
            // refresh sees a past time.
            kickoffTime = 0;
            for (final Fixture fixture : fixtures) {
                // For example, with roundNumber 5 the first "pre" fixture of round 5 or 6 in list
                // order wins, not the earliest kickoff. A round 6 match moves roundNumber to 6, so
                // later scans look at rounds 6 and 7.
                if (((fixture.round == roundNumber) || (fixture.round == roundNumber + 1))
                            && "pre".equals(fixture.status)) {
                    try {
                        kickoffTime = dateFormat.parse(fixture.kickoff).getTime();
                        kickoffText = fixture.kickoff;
                        roundNumber = fixture.round;
                        countdownMillis = kickoffTime - System.currentTimeMillis();
                        return true;
                    } catch (final ParseException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }
    private String formatKickoffDate() {
        // Displays hour and minute with AM/PM, zone, weekday, day and month, upper-cased by the
        // return statement.
        final SimpleDateFormat sdf = new SimpleDateFormat("h:mm a z, EEE dd MMM");
        Date kickoffDate = new Date();
        try {
            kickoffDate = dateFormat.parse(kickoffText);
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the lockout text is shown with an empty date.
            return "";
        }

        return sdf.format(kickoffDate).toUpperCase();
    }

    private void setupRoundButtons() {
        rootView.findViewById(R.id.game_status_tipping_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String url = getContext().getString(R.string.game_status_tipping_url);
                openUrl(url);
            }
        });

        rootView.findViewById(R.id.game_status_draft_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String url = getContext().getString(R.string.game_status_draft_url);
                openUrl(url);
            }
        });

        rootView.findViewById(R.id.game_status_perfectnine_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final String url = getContext().getString(R.string.game_status_perfect_url);
                openUrl(url);
            }
        });
    }

    /**
     * Hands the URL to whatever activity handles ACTION_VIEW, outside this fragment.
     */
    private void openUrl(final String url) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        getContext().startActivity(intent);
    }

    /**
     * Implemented by the host activity, which onAttach checks.
     */
    public interface OnFooterClickListener {
        void onFooterClick();
    }
}
