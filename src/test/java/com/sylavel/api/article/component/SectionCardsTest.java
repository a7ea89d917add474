/*
 * Fetches the supercoach feed through TcogService and turns it into section rows with
 * ContentUtils.getSectionRows. It adds a defcon row and a two-card container built from the same
 * stories, and binds them all with SectionPageAdapter in a RecyclerView. Assertions read each
 * card's shown texts, the content descriptions on titles and the rows the click listener receives.
 * The h4000dp qualifier keeps every card laid out, so child index equals adapter position.
 */
package com.sylavel.api.article.component;

import static com.sylavel.api.article.Screens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.sylavel.api.article.R;
import com.sylavel.api.article.fragment.SectionPageAdapter;
import com.sylavel.api.article.util.ContentUtils;
import com.sylavel.api.content.Answer;
import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.model.NewsStory;
import com.sylavel.api.content.model.tcog.TcogResponse;
import com.sylavel.api.content.service.tcog.TcogService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInControl;

/**
 * The section cards of the "supercoach" feed of the content stand-in, bound in a section list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "h4000dp")
public class SectionCardsTest {
    private Activity activity;

    @Before
    public void setUp() {
        StandInControl.reset("content-api.example");
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void bindsTheCardsOfAFeed() {
        // Only stories make cards: the first a hero, then a standfirst for the gallery without art,
        // then thumbnails.
        List<Row> rows = ContentUtils.getSectionRows(activity, feed());
        assertEquals(Arrays.asList(Row.TypeList.SECTION_HERO, Row.TypeList.SECTION_STANDFIRST,
                Row.TypeList.SECTION_THUMBNAIL, Row.TypeList.SECTION_THUMBNAIL), types(rows));
        // Feed rows are in card order: 0 is the hero story, 1 the gallery, 2 a premium story and 3
        // a live story.
        NewsStory story = ((SectionRow) rows.get(0)).getNewsStory();
        NewsStory premium = ((SectionRow) rows.get(2)).getNewsStory();
        NewsStory live = ((SectionRow) rows.get(3)).getNewsStory();
        // The added rows sit at positions 4 and 5, after the four feed cards.
        rows.add(new SectionRowDefcon(activity, story, null));
        SectionRowContainer container = new SectionRowContainer(activity, null, SectionRowContainer.HORIZONTAL);
        // The container, at position 5, holds the premium and the live story as thumbnails.
        container.setSpanSize(2);
        container.addRow(new SectionRowThumbnail(activity, premium, null));
        container.addRow(new SectionRowThumbnail(activity, live, null));
        rows.add(container);
        List<Row> clicked = new ArrayList<>();
        SectionPageAdapter adapter = new SectionPageAdapter(activity, rows, false, false, null, 0);
        // The listener keeps every row it is handed, so the last assertion can tell which row a
        // tap reported.
        adapter.setOnRowClickListner((v, row, position) -> clicked.add(row));
        RecyclerView list = show(adapter);

        // Hero: the title in capitals over the picture, the standfirst under it.
        assertShows(card(list, 0), "HALFBACK SHINES AS STORM EDGE BRONCOS IN GOLDEN POINT\n"
                + "A late field goal sealed it");
        // A gallery shows its description and its picture count instead of the story info.
        assertEquals(Arrays.asList("Round 5 in pictures", "The best images of the weekend.", "\u25A6 3"),
                texts(list.getChildAt(1)));
        // Premium and live stories are marked in their titles.
        assertEquals("premium", title(list, 2).getContentDescription());
        assertEquals("live", title(list, 3).getContentDescription());
        assertShows(card(list, 3), "LIVE Team lists: late changes as they happen");
        // Defcon: kicker and title in capitals, and the standfirst.
        assertShows(card(list, 4), "ROUND 5\nHALFBACK SHINES AS STORM EDGE BRONCOS IN GOLDEN POINT\n"
                + "A late field goal sealed it");
        // The container lays its two cards side by side, and passes their taps on.
        View containerView = list.getChildAt(5);
        assertShows(card(list, 5), "Five bargain buys for round 6");
        assertShows(card(list, 5), "LIVE Team lists: late changes as they happen");
        ((android.view.ViewGroup) containerView).getChildAt(1).performClick();
        assertEquals(container.getRows().get(1), clicked.get(0));
    }

    @Test
    public void aDefconCardWithoutAnyPictureShowsItsStory() {
        NewsStory story = (NewsStory) feed().get(0);
        story.setPrimaryImage(null);
        RecyclerView list = show(new SectionPageAdapter(activity,
                Arrays.<Row>asList(new SectionRowDefcon(activity, story, null)), false, false, null, 0));
        assertShows(card(list, 0), "HALFBACK SHINES AS STORM EDGE BRONCOS IN GOLDEN POINT");
    }

    /** The "supercoach" feed of the content stand-in. */
    private List<Content> feed() {
        Answer<TcogResponse> feed = new Answer<>();
        // The Answer is passed as the callback and then awaited; the response's results are the
        // feed's content.
        TcogService.getContent(activity, "supercoach", "sylavel", false, true, feed);
        return feed.await().results;
    }

    private RecyclerView show(SectionPageAdapter adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        // Idling runs the pending layout, so the cards exist as children before the assertions
        // read them.
        ShadowLooper.idleMainLooper();
        return list;
    }

    private static void assertShows(String card, String text) {
        assertTrue("'" + text + "' in:\n" + card, card.contains(text));
    }

    private static List<Row.TypeList> types(List<Row> rows) {
        // Row types in list order, compared as a whole with the expected card kinds.
        List<Row.TypeList> types = new ArrayList<>();
        for (Row row : rows) {
            types.add(row.getRowType());
        }
        return types;
    }

    private static String card(RecyclerView list, int position) {
        // Joining with newlines lets one expected string check several texts in sequence.
        return String.join("\n", texts(list.getChildAt(position)));
    }

    private static View title(RecyclerView list, int position) {
        // Looks only inside the card at this position.
        return list.getChildAt(position).findViewById(R.id.card_title);
    }
}
