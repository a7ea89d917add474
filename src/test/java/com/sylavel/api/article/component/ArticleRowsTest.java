/*
 * Builds a TcogArticleFragment for story_1004 inside HostActivity and waits until the rows fed by
 * the Twitter and YouTube data servers have arrived. It then checks that the rows' texts appear in
 * the expected order, that the web embed row loaded its page and that tapping the hero image
 * reaches the host's callback. The h3000dp qualifier keeps every row laid out. Instrumenting
 * retrofit2 lets ShadowRetrofitPlatform put Retrofit's answers on the main looper that waitFor
 * runs.
 */
package com.sylavel.api.article.component;

import static com.sylavel.api.article.Screens.texts;
import static com.sylavel.api.article.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.sylavel.api.article.R;
import com.sylavel.api.article.fragment.RendererModuleCallback;
import com.sylavel.api.article.fragment.TcogArticleFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.StandInControl;

/**
 * A news story of text, image, video, web embed, tweet and YouTube parts (story_1004 of the content
 * stand-in), ordered into rows by DefaultArticleOrderer and bound in the article's RecyclerView.
 * The article fragment loads the story itself, and the tweet and the video title come from the
 * Twitter and YouTube data stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "h3000dp", instrumentedPackages = "retrofit2",
        shadows = ShadowRetrofitPlatform.class)
public class ArticleRowsTest {

    /** The article's host: it takes the renderer's analytics callbacks, as the app's article screen does. */
    public static class HostActivity extends AppCompatActivity implements RendererModuleCallback {
        /**
         * Each entry is the type and url of a tapped asset joined by a space, so a test can match
         * one string.
         */
        final List<String> assetClicks = new ArrayList<>();

        @Override
        public void onEmbeddedAssetClicked(String url, String type) {
            assetClicks.add(type + " " + url);
        }

        @Override
        public void onEmbeddedVideoClicked(String assetId, String captionedUrl, String title, String subtitle) {
        }
    }

    @Before
    public void setUp() {
        StandInControl.reset("content-api.example");
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @Test
    public void rendersTheStoryPartsInOrder() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        ArticleTheme theme = new ArticleThemeBuilder().setContext(activity)
                .setBodyFont(activity.getString(R.string.font_roboto_regular)).createArticleTheme();
        TcogArticleFragment fragment = new TcogArticleFragment.ArticleFragmentBuilder()
                .setArticleId("story_1004").setProductKey("sylavel").setSection("News")
                .setArticleTheme(theme).build();
        // commitNow adds the fragment synchronously, so its RecyclerView can be looked up on the
        // next line.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        RecyclerView list = activity.findViewById(R.id.articleRecyclerView);
        // The tweet (Twitter stand-in) and the video title (YouTube data stand-in) come in last.
        waitFor(() -> String.join("\n", texts(list)).contains("Golden point win at home")
                && texts(list).contains("Round 5 extended highlights"));

        String[] expected = {
                "Derby preview",                                     // hero title
                "Lee Columnist, Sylavel Sport",                      // byline
                "No changes after the golden point win.",            // standfirst
                "The coach named the same seventeen on Tuesday.",    // text
                "A rookie at training.",                             // image caption
                "01:35",                                             // video length
                "Highlights: Storm v Broncos",                       // video caption
                "What a finish! Golden point win at home.",          // tweet
                "Round 5 extended highlights",                       // YouTube card
                "Kick-off is at 7.35pm on Friday.",                  // text
                "Back to News"};                                     // next-article row
        String texts = String.join("\n", texts(list));
        // Each text is searched from the end of the previous match, so order is enforced while a
        // text may be part of a longer one. If "Derby preview" is found at 0, the next search
        // starts at 13.
        int at = 0;
        for (String text : expected) {
            int found = texts.indexOf(text, at);
            // The message names the missing text and the search start and prints all texts, so a
            // failure shows where the order broke.
            assertTrue("'" + text + "' after position " + at + " in:\n" + texts, found >= 0);
            at = found + text.length();
        }

        WebView embed = findWebView(list);
        // The embed row's WebView is the first one found; its shadow records the url it was last
        // asked to load.
        assertEquals("https://media.example/widgets/ladder.html", shadowOf(embed).getLastLoadedUrl());

        // A tap on the hero image reports the image's id.
        list.findViewById(R.id.cover).performClick();
        // The cover tap reports type image, with the image's id arriving as the url argument.
        assertTrue(activity.assetClicks.toString(), activity.assetClicks.contains("image image_2001"));
    }

    /**
     * Depth-first search for the first WebView in the tree, or null.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
