/*
 * Fills a cricket scorecard panel from a fixture and from a function that maps a sport and a team
 * code to a flag drawable. Both arrive through newInstance as plain fields; once the view exists,
 * onViewCreated fills the match header and then each team's flag, code and two innings scores.
 * Every part switches on three phases, pre-match, post-match and otherwise live, which decide what
 * text appears and what is bold or red.
 */
package com.sylavel.api.article.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavel.api.article.R;
import com.sylavel.api.article.model.ScorecardFixture;
import com.sylavel.api.article.util.TypefacePool;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ASHES scorecard panel that shows the headline stats of the match.
 */
public class AshesFragment extends Fragment {

    private ScorecardFixture mFixture;
    private com.annimon.stream.function.BiFunction<String, String, Integer> mFlagGetter;

    /**
     * Fixture and flag function are kept in fields, not in the arguments bundle, so they hold only
     * for this instance.
     */
    public static AshesFragment newInstance(ScorecardFixture fixture, com.annimon.stream.function.BiFunction<String, String, Integer> flagGetter) {
        AshesFragment ashesFragment = new AshesFragment();
        ashesFragment.setFixture(fixture);
        ashesFragment.setFlagGetterFunction(flagGetter);
        return ashesFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Without a container no view is inflated, and the panel stays empty.
        if(container == null) return null;
        return inflater.inflate(R.layout.fragment_ashes, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing is bound when the fields are unset, e.g. after the system recreates the fragment,
        // because the team arguments are read before setTeamInfo's own null check.
        if (mFixture == null || mFlagGetter == null) return;
        setMatchStatus(view);
        setTeamInfo(view, R.id.team_flag_a, R.id.team_name_a, R.id.team_stats_a,
                mFixture.teamA, isWinning(mFixture.teamA, mFixture.shortScoreSummary));
        setTeamInfo(view, R.id.team_flag_b, R.id.team_name_b, R.id.team_stats_b,
                mFixture.teamB, isWinning(mFixture.teamB, mFixture.shortScoreSummary));
    }

    private boolean isWinning(ScorecardFixture.Team team, String winningTeam) {
        // Matches by substring of the summary, e.g. a summary containing a team's code or name
        // marks that team the winner; a null summary marks neither.
        return winningTeam != null && (winningTeam.contains(team.code) || winningTeam.contains(team.name));
    }

    private void cropRoundImage(ImageView imageView, @DrawableRes int res) {
        // Decodes the flag drawable to a bitmap and wraps it in a circular drawable, so the flag
        // shows as a round icon.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), res);
        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), icon);
        roundedBitmapDrawable.setCircular(true);
        imageView.setImageDrawable(roundedBitmapDrawable);
    }

    public void setFixture(ScorecardFixture fixture) {
        mFixture = fixture;
    }

    public void setFlagGetterFunction(com.annimon.stream.function.BiFunction<String, String, Integer> flagGetter) {
        mFlagGetter = flagGetter;
    }

    public boolean isPostMatch() {
        // False while no fixture has been set.
        return mFixture != null && mFixture.isPostMatch();
    }

    private void setMatchStatus(View rootView) {
        if(mFixture == null) return;
        TextView matchDate = (TextView) rootView.findViewById(R.id.match_date);
        TextView matchStatus = (TextView) rootView.findViewById(R.id.match_status);
        TextView matchTime = (TextView) rootView.findViewById(R.id.match_time);
        TextView venue = (TextView) rootView.findViewById(R.id.match_venue);
        setTypeface(matchStatus, R.string.font_roboto_regular);
        setTypeface(matchTime, R.string.font_roboto_regular);

        if (mFixture.isPreMatch()) {
            Date date = new Date(mFixture.matchStartDateMillis);
            // Both formatters use the device's default locale and time zone, so in an English
            // locale the date reads like "JUL 05" and the time like "2:30 PM" after upper-casing.
            matchDate.setText(new SimpleDateFormat("MMM dd").format(date).toUpperCase());
            setTextColor(android.R.color.black, matchDate);

            matchTime.setText(new SimpleDateFormat("h:mm aa").format(date).toUpperCase());
            setTextColor(android.R.color.black, matchTime);

            // Before the match the venue line is cleared and the venue moves into the status line
            // instead.
            venue.setText("");
            matchStatus.setText(getVenue(mFixture.venue));

        } else if (mFixture.isPostMatch()) {
            // With no summary the status line keeps whatever text it already had.
            if (mFixture.shortScoreSummary != null) {
                matchStatus.setText(mFixture.shortScoreSummary + ", " + getVenue(mFixture.venue));
            }
        } else {
            // highlight in warning color depending on which inning is current
            if (mFixture.teamA.firstInning.current || mFixture.teamB.firstInning.current) {
                setTextColor(android.R.color.holo_red_dark, matchDate);
            }
            else if (mFixture.teamA.secondInning.current || mFixture.teamB.secondInning.current) {
                setTextColor(android.R.color.holo_red_dark, venue);
            }

            // Live status reads, e.g., "Session 2, Day 3, X" for session 2 on day 3 at a venue
            // coded X; when not in progress, the raw match status replaces the session part, and a
            // missing venue code falls back to the name.
            matchStatus.setText(
                    String.format(
                        "%s, Day %d, %s",
                        mFixture.isInProgress() ? "Session " + mFixture.session : mFixture.matchStatus,
                        mFixture.day,
                        mFixture.venue.code == null ? mFixture.venue.name : mFixture.venue.code
                    )
            );
        }
    }

    private void setTeamInfo(View rootView, int resIdFlag, int resIdName, int resIdStats, ScorecardFixture.Team team, boolean isWinner) {
        if(mFixture == null) return;
        ImageView teamFlag = (ImageView) rootView.findViewById(resIdFlag);
        // The flag resource comes from the injected function, keyed by sport and team code.
        cropRoundImage(teamFlag, mFlagGetter.apply(mFixture.sport, team.code));
        TextView teamName = (TextView) rootView.findViewById(resIdName);
        setTypeface(teamName, R.string.font_roboto_regular);
        teamName.setText(team.code);
        View teamStats = rootView.findViewById(resIdStats);
        TextView tvFirstInning = (TextView) teamStats.findViewById(R.id.first_inn_score);
        TextView tvSecondInning = (TextView) teamStats.findViewById(R.id.second_inn_score);

        // Pre-match shows the pre-game element and blanks both innings.
        if (mFixture.isPreMatch()) {
            teamStats.findViewById(R.id.pre_game_score).setVisibility(View.VISIBLE);
            tvFirstInning.setText("");
            tvSecondInning.setText("");
        } else if (mFixture.isPostMatch()) {
            teamStats.findViewById(R.id.pre_game_score).setVisibility(View.GONE);
            tvFirstInning.setText(getScore(team.firstInning));
            tvSecondInning.setText(getScore(team.secondInning));
            // After the match both innings are bold only for the winning side.
            if(isWinner) {
                tvFirstInning.setTypeface(null, Typeface.BOLD);
                tvSecondInning.setTypeface(null, Typeface.BOLD);
            }
        } else {
            tvFirstInning.setText(getScore(team.firstInning));
            tvSecondInning.setText(getScore(team.secondInning));
            // During play the current innings is bold and red; the first innings takes precedence
            // if both are flagged.
            if (team.firstInning.current) {
                tvFirstInning.setTypeface(null, Typeface.BOLD);
                setTextColor(android.R.color.holo_red_dark, tvFirstInning);
            } else if (team.secondInning.current) {
                tvSecondInning.setTypeface(null, Typeface.BOLD);
                setTextColor(android.R.color.holo_red_dark, tvSecondInning);
            }
            teamStats.findViewById(R.id.pre_game_score).setVisibility(View.GONE);
        }
    }

    private String getVenue(ScorecardFixture.Venue venue) {
        // Prefers the short code and falls back to the full name.
        return venue.code != null ? venue.code : venue.name;
    }

    private String getScore(ScorecardFixture.Inning inning) {
        // Fewer than one over shows "-"; otherwise a wicket count from 0 to 9 prefixes the runs,
        // e.g. 3 wickets and 250 runs give "3/250", while 10 wickets or a negative count show just
        // "250".
        return inning.overs < 1
                ? "-"
                : (inning.wickets >= 0 && inning.wickets < 10 ? inning.wickets + "/" : "") + inning.runs;
    }

    private void setTextColor(final int resColor, TextView... tvObjects) {
        // Resolves the color once for all given views; it resolves through getContext(), so the
        // fragment must be attached.
        int color = ContextCompat.getColor(getContext(), resColor);
        for (TextView tvObject : tvObjects) {
            tvObject.setTextColor(color);
        }
    }

    private void setTypeface(TextView tvObject, int nameRes) {
        // Looks the font up in TypefacePool by its string resource id.
        Typeface typeface = TypefacePool.getFont(getContext(), nameRes);
        tvObject.setTypeface(typeface);
    }
}
