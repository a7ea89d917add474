/*
 * Checks that two section widget cards render what their data says, under Robolectric. The
 * scorecard test parses a fixture with Gson and wraps it in a SectionRowScorecard. It then shows
 * that row through SectionPageAdapter in a RecyclerView, so the adapter binds it. The weather test
 * loads data through WeatherService, waits for it with Answer, and builds the card straight from
 * the row's view holder. Both tests read the card's texts in order through Screens.texts and check
 * each drawable by the resource id it was created from.
 */
package com.sylavel.api.article.component;

import static com.sylavel.api.article.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.sylavel.api.article.R;
import com.sylavel.api.article.fragment.SectionPageAdapter;
import com.sylavel.api.article.model.ScorecardFixture;
import com.sylavel.api.content.Answer;
import com.sylavel.api.content.model.weather.WeatherData;
import com.sylavel.api.content.service.weather.WeatherService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.stream.Collectors;

/** The section list's widget cards: a scorecard for a fixture, and the weather. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetCardsTest {

    @Test
    public void scorecardShowsTheFixture() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // Gson.fromJson(String, ...) reads leniently, so the unquoted keys and single-quoted
        // strings are accepted.
        ScorecardFixture fixture = new Gson().fromJson("{sport: 'league', match_status: 'Half Time',"
                + " venue: {name: 'AAMI Park'}, team_A: {code: 'MEL', score: 12}, team_B: {code: 'BRI', score: 6}}",
                ScorecardFixture.class);
        // The last argument maps a sport and a team code to a flag drawable. Only "MEL" gets a
        // flag of its own here, so team A's flag can be told apart from the default.
        SectionRowScorecard row = new SectionRowScorecard(activity, activity.getSupportFragmentManager(), null,
                "https://fantasy-api.example/", "league", "Live scores", Collections.singletonList(fixture), null,
                (sport, team) -> "MEL".equals(team) ? R.drawable.flag_storm : R.drawable.flag_default);

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new SectionPageAdapter(activity, Arrays.<Row>asList(row), false, false, null, 1));
        activity.setContentView(list);
        // Idling the main looper lets the RecyclerView lay out and bind its one row before its
        // first child is read.
        ShadowLooper.idleMainLooper();

        View card = list.getChildAt(0);
        // The expected order follows the card's views: the title, team A's code and score, the
        // status, then team B's code and score.
        assertEquals(Arrays.asList("Live scores", "MEL", "12", "Half Time", "BRI", "6"), texts(card));
        ImageView flag = card.findViewById(R.id.imageview_team_a_flag);
        assertEquals(R.drawable.flag_storm, shadowOf(flag.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void weatherShowsTodayAndSixDays() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Answer<WeatherData> weather = new Answer<>();
        // The call is enqueued with Answer as its callback, and await() below drives the main
        // looper until the response arrives. If the call fails, the test fails.
        WeatherService.getInstance().loadWeather(WeatherService.getEncryptedKey(), "5000").enqueue(weather);
        SectionRowWeather row = new SectionRowWeather(activity, weather.await(), null);

        // No RecyclerView is involved here: the card is the itemView of a holder created against a
        // bare FrameLayout parent.
        View card = row.createViewHolder(new FrameLayout(activity)).itemView;
        activity.setContentView(card);

        assertEquals(Arrays.asList("Melbourne", "14", "\u00B0", "Cloudy",
                "Sun", "8\u00B0 15\u00B0", "Mon", "7\u00B0 14\u00B0", "Tue", "9\u00B0 18\u00B0",
                "Wed", "10\u00B0 19\u00B0", "Thu", "8\u00B0 16\u00B0", "Fri", "9\u00B0 17\u00B0"),
                texts(card).stream().filter(text -> !text.isEmpty()).collect(Collectors.toList()));
        // Icons without a drawable of their own fall back (showers to heavy rain, mostly sunny to
        // sunny), and the wide overcast icon gets half the side margins.
        assertEquals(R.drawable.weather_heavy_rain, shadowOf(icon(card, R.id.next_day_1).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.weather_sunny, shadowOf(icon(card, R.id.next_day_3).getDrawable()).getCreatedFromResId());
        // Both margins are ints, so day 6's right margin must equal day 1's margin divided by two
        // with integer division.
        assertEquals(margin(icon(card, R.id.next_day_1)) / 2, margin(icon(card, R.id.next_day_6)));
    }

    /**
     * Each day's block has its own id, and the icon is found inside that block because every block
     * reuses the same icon id.
     */
    private static ImageView icon(View card, int day) {
        return card.findViewById(day).findViewById(R.id.weather_icon_img);
    }

    /**
     * The cast assumes the view's parent is a LinearLayout; any other parent type throws
     * ClassCastException.
     */
    private static int margin(View view) {
        return ((LinearLayout.LayoutParams) view.getLayoutParams()).rightMargin;
    }
}
