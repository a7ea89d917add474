/*
 * Drives the article screen through Robolectric. Each test builds the screen with a story under
 * the "extra_newsstory" extra and lets pending work finish with settle. It then reads the rendered
 * texts, or clicks views and checks which activity the screen asked to start next. The first two
 * tests share the open helper, while the recreation test builds its own controller so it can
 * recreate the same screen. The tall window qualifier on the class gives the long article room to
 * lay out its views.
 */
package com.sylavel.supercoach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.sylavel.api.article.GalleryActivity;
import com.sylavel.api.article.PrerollAdsVideoActivity;
import com.sylavel.api.article.comments.activities.CommentsActivity;
import com.sylavel.api.article.fragment.CapiArticleFragment;
import com.vapormedia.virtualsports.newsnrl.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The article screen, which nothing in the app starts: started as the host would, with a story of
 * the content stand-in in its extra, and the comments stand-in behind its comments.
 */
@Config(qualifiers = "w480dp-h2400dp")
public class NewsDetailsTest extends AppTest {

    @Test
    public void showsTheStory_andItsVideoOpensThePlayer() {
        // open has already settled, so the story's texts are drawn by the time texts walks the
        // decor view.
        NewsDetailsActivity article = open("story_1001");
        List<String> shown = texts(article.getWindow().getDecorView());
        assertTrue(shown.contains("Halfback shines as Storm edge Broncos in golden point"));
        assertTrue(shown.contains("Sam Reporter & Alex Writer, Sylavel Sport"));
        // Checking the joined texts lets the sentence sit inside a longer paragraph view instead
        // of having to be a whole view's text.
        assertTrue(String.join("\n", shown).contains("The Storm won 19-18 after a field goal in the 83rd minute."));
        // An ordinary story keeps the rolling-coverage banner out of sight; isShown is false if
        // the view or any of its parents is not visible.
        assertFalse(article.findViewById(R.id.rolcovBanner).isShown());

        // This story's cover carries a video, so a tap asks for the pre-roll player rather than
        // the gallery.
        article.findViewById(R.id.cover).performClick();
        assertEquals(PrerollAdsVideoActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rollingCoverage_showsTheBannerWithTheLatestUpdate_theLiveFeedAndItsComments() {
        NewsDetailsActivity article = open("story_1003");
        List<String> banner = texts(article.findViewById(R.id.rolcovBanner));
        // texts lists the banner's texts in view order, so index 0 is the badge and index 1 the
        // update line; the message argument shows the actual line if the prefix check fails.
        assertEquals("LIVE", banner.get(0));
        assertTrue(banner.get(1), banner.get(1).startsWith("Updated "));
        List<String> shown = texts(article.getWindow().getDecorView());
        assertTrue(shown.contains("Team lists: late changes as they happen"));
        // Searching only from the "Live feed" heading onward proves the update is listed in the
        // feed itself; if the heading were missing, indexOf would give -1 and subList would throw.
        assertTrue(shown.subList(shown.indexOf("Live feed"), shown.size()).contains("Broncos: late change at hooker."));

        // The comment count arrives later than the story, so the test waits for it before tapping
        // the bar.
        waitForText(article, "Comments 2");
        article.findViewById(R.id.showCommentsBar).performClick();
        Intent comments = nextStarted();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        // The intent the article produced is fed straight into a new comments screen, which checks
        // both the request and what that screen loads from it.
        CommentsActivity list = start(CommentsActivity.class, comments);
        waitForText(list, "Storm name an unchanged seventeen.");
        waitForText(list, "Broncos: late change at hooker.");

        // On a rolling-coverage story the cover opens the gallery, unlike the video story in the
        // first test.
        article.findViewById(R.id.cover).performClick();
        assertEquals(GalleryActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void recreatingTheScreen_keepsOneArticle() {
        ActivityController<NewsDetailsActivity> screen = Robolectric.buildActivity(NewsDetailsActivity.class,
                intent(NewsDetailsActivity.class).putExtra("extra_newsstory", StartTest.story("story_1001"))).setup();
        // Settling before recreate commits the fragment added on first creation; settling after
        // lets the restored screen finish its own setup.
        settle();
        screen.recreate();
        settle();
        // Restoring saved state brings back the first article fragment, so a count of two would
        // mean creation added another on top of it.
        assertEquals(1, screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof CapiArticleFragment).count());
    }

    /** The article screen started with this story of the content API in its extra. */
    private static NewsDetailsActivity open(String storyId) {
        NewsDetailsActivity article = start(NewsDetailsActivity.class,
                intent(NewsDetailsActivity.class).putExtra("extra_newsstory", StartTest.story(storyId)));
        // Settling here means callers always get a screen whose story has finished loading.
        settle();
        return article;
    }
}
