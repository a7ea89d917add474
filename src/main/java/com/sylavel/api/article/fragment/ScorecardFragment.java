/*
 * Renders one match fixture as a scorecard page. newInstance stores the fixture and a flag-lookup
 * function in fields, onCreateView inflates the layout, and onViewCreated fills it. It writes the
 * match status line first, then each team's flag, code and score, passing along whether that
 * team's score is strictly higher. Text switches to the live colour only while the match is
 * neither pre-match nor post-match. Fonts and colours are resolved through getContext(), so view
 * set-up must run while the fragment is attached.
 */
package com.sylavel.api.article.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.annimon.stream.function.BiFunction;
import com.sylavel.api.article.R;
import com.sylavel.api.article.model.ScorecardFixture;
import com.sylavel.api.article.util.TypefacePool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ScorecardFragment extends Fragment {
    private ScorecardFixture mFixture;
    private BiFunction<String, String, Integer> mFlagGetter;

    public static ScorecardFragment newInstance(ScorecardFixture fixture, BiFunction<String, String, Integer> flagGetter) {
        ScorecardFragment fragment = new ScorecardFragment();
        fragment.setFixture(fixture);
        fragment.setFlagGetterFunction(flagGetter);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no parent container nothing is inflated and the fragment has no view.
        if (container == null) {
            return null;
        }

        return inflater.inflate(R.layout.fragment_scorecard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setMatchStatus(view);
        // mFixture can be null when newInstance was not used, and then the team views keep their
        // inflated content; setMatchStatus makes the same check itself.
        if (mFixture == null) {
            return;
        }
        // A tie gives false to both teams, so neither score is bold; 2-2 leaves both regular,
        // while 3-2 bolds only team A.
        setTeamInfo(view, R.id.imageview_team_a_flag, R.id.layout_team_a, mFixture.teamA, mFixture.teamA.score > mFixture.teamB.score);
        setTeamInfo(view, R.id.imageview_team_b_flag, R.id.layout_team_b, mFixture.teamB, mFixture.teamA.score < mFixture.teamB.score);
    }

    public void setFixture(ScorecardFixture fixture) {
        mFixture = fixture;
    }

    public void setFlagGetterFunction(BiFunction<String, String, Integer> flagGetter) {
        mFlagGetter = flagGetter;
    }

    public boolean isPostMatch() {
        return mFixture != null && mFixture.isPostMatch();
    }

    private void setMatchStatus(View v) {
        if (mFixture == null) {
            return;
        }

        TextView matchStatus = (TextView) v.findViewById(R.id.textview_match_status);
        TextView matchTime = (TextView) v.findViewById(R.id.textview_match_time);

        setTypeface(matchStatus, R.string.font_roboto_bold);
        setTypeface(matchTime, R.string.font_roboto_regular);

        // The branches are checked in order: pre-match, post-match, break, and anything else
        // counts as live play.
        if (mFixture.isPreMatch()) {
            Date d = new Date(mFixture.matchStartDateMillis);

            // The status shows the month and day upper-cased, and the time line shows hour,
            // minutes and AM/PM above the venue code, or the venue name when the code is null;
            // both formats use the default locale.
            matchStatus.setText(new SimpleDateFormat("MMM dd").format(d).toUpperCase());
            matchTime.setText(
                new StringBuilder().append(new SimpleDateFormat("h:mm aa").format(d).toUpperCase())
                .append("\n")
                .append(null == mFixture.venue.code ? mFixture.venue.name : mFixture.venue.code)
                .toString());
        } else if (mFixture.isPostMatch()) {
            matchStatus.setText("FINAL");
            matchTime.setVisibility(View.GONE);
        } else if (mFixture.isBreakTime()) {
            matchStatus.setText(mFixture.matchStatus);
            setTextColor(R.color.scorecard_text_live, matchStatus);
            matchTime.setVisibility(View.GONE);
        } else {
            switch(mFixture.sport) {
            case "league":
                // League shows nothing for period 0, "1st" for 1 and "2nd" for any other value,
                // and AFL shows "Q" plus the period, so period 3 gives "Q3"; for any other sport
                // the status text stays as inflated.
                matchStatus.setText(mFixture.period == 0 ? "" : mFixture.period == 1 ? "1st" : "2nd");
                break;
            case "afl":
                matchStatus.setText("Q" + mFixture.period);
                break;
            default:
                break;
            }
            matchTime.setText(mFixture.matchTime);
            setTextColor(R.color.scorecard_text_live, matchStatus, matchTime);
        }
    }

    private void setTeamInfo(View v, int flagViewId, int layoutId, ScorecardFixture.Team t, boolean isWinner) {
        if (mFixture == null) {
            return;
        }

        ImageView flag = (ImageView) v.findViewById(flagViewId);
        View layout = v.findViewById(layoutId);
        TextView name = (TextView) layout.findViewById(R.id.textview_team_name);
        TextView score = (TextView) layout.findViewById(R.id.textview_score);

        setTypeface(name, R.string.font_roboto_regular);

        // The flag is set only when a getter was supplied; the getter maps the sport and team code
        // to a drawable resource id.
        if (mFlagGetter != null) {
            flag.setImageResource(mFlagGetter.apply(mFixture.sport, t.code));
        }
        name.setText(t.code);
        // Before the match starts the score reads "-"; after that the number is turned into text.
        score.setText(mFixture.isPreMatch() ? "-" : (t.score + ""));

        if (!mFixture.isPreMatch() && !mFixture.isPostMatch()) {
            setTextColor(R.color.scorecard_text_live, name, score);
        }

        setTypeface(score, isWinner ? R.string.font_roboto_bold : R.string.font_roboto_regular);
    }

    /**
     * Resolves the colour resource once against the current context, then applies it to every view
     * passed in.
     */
    private void setTextColor(int color, TextView... texts) {
        int c = android.support.v4.content.ContextCompat.getColor(getContext(), color);
        for (TextView t : texts) {
            t.setTextColor(c);
        }
    }

    private void setTypeface(TextView textView, int typeface) {
        textView.setTypeface(TypefacePool.getFont(getContext(), typeface));
    }
}
