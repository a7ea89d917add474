/*
 * Robolectric tests that call TcogService against a server reset before each test, and read each
 * result through an Answer whose await() blocks until the callback fires. One test checks the
 * section feed's item classes in feed order. Another checks an article's paragraph and
 * related-media classes, plus the request path built from the article id. The last makes a feed
 * call, puts the server into outage, and checks that a second call is answered from the cache.
 * That test needs its first call to fill the cache, so its two calls must stay in that order.
 */
package com.sylavel.api.content.service.tcog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.sylavel.api.content.Answer;
import com.sylavel.api.content.model.Advertisement;
import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.model.ContentType;
import com.sylavel.api.content.model.HTMLText;
import com.sylavel.api.content.model.IFrame;
import com.sylavel.api.content.model.Image;
import com.sylavel.api.content.model.ImageGallery;
import com.sylavel.api.content.model.NewsStory;
import com.sylavel.api.content.model.Promo;
import com.sylavel.api.content.model.Video;
import com.sylavel.api.content.model.tcog.TcogResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInControl;

/**
 * TcogService against the section feed and article stand-in (stubs/data/content): the feed of the
 * section "supercoach" lists three stories, a gallery, an advert, a video and a promo.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TcogServiceTest {

    /**
     * Application context from Robolectric, fetched again in setUp so each test passes the current
     * runtime's application to TcogService.
     */
    private Context context;

    @Before
    public void setUp() {
        // Resets the server for this host before every test, so the outage posted by the cache
        // test does not carry over into the others.
        StandInControl.reset("content-api.example");
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void loadsASectionFeedOfMixedContent() {
        Answer<TcogResponse> answer = new Answer<>();
        TcogService.getContent(context, "supercoach", "sylavel", true, true, answer);

        // await() blocks until the service answers; results keeps feed order, which the class list
        // below checks item by item.
        List<Content> results = answer.await().results;
        List<Class<?>> types = new ArrayList<>();
        for (Content content : results) {
            types.add(content.getClass());
        }
        // Seven items in feed order, with stories at positions 0, 3 and 6, so index 6 below is the
        // last story.
        assertEquals(Arrays.<Class<?>>asList(NewsStory.class, ImageGallery.class, Advertisement.class, NewsStory.class,
                Video.class, Promo.class, NewsStory.class), types);
        NewsStory story = (NewsStory) results.get(0);
        // The type field is kept on the items as well as used to pick their class.
        assertEquals(ContentType.NEWS_STORY, story.getType());
        // getId() returns an object, so getValue() is needed to compare the plain id string.
        assertEquals("image_2001", story.getPrimaryImage().getId().getValue());
        assertTrue(((NewsStory) results.get(6)).isRollingCoverage());
    }

    @Test
    public void loadsAnArticleWithItsParagraphsAndRelatedMedia() {
        Answer<NewsStory> answer = new Answer<>();
        // The article call answers with a NewsStory itself rather than a TcogResponse.
        TcogService.getArticleContent(context, "sylavel", "story_1001", answer);

        NewsStory story = answer.await();
        assertEquals("Round 5 wrap", story.getSubtitle());
        List<Class<?>> paragraphs = new ArrayList<>();
        for (Content content : story.getParagraphs()) {
            paragraphs.add(content.getClass());
        }
        // Paragraphs mix text and media; index 2 is the second HTMLText, which carries the
        // blockquote checked next.
        assertEquals(Arrays.<Class<?>>asList(HTMLText.class, Image.class, HTMLText.class, Video.class, IFrame.class,
                HTMLText.class), paragraphs);
        assertTrue(((HTMLText) story.getParagraphs().get(2)).getHtml().contains("<blockquote>"));
        // Related item 3 must be decoded with both its type field and its concrete IFrame class.
        assertEquals(ContentType.IFRAME, story.getRelated().get(3).getType());
        assertEquals("twitter", ((IFrame) story.getRelated().get(3)).getIframeType());
        // answer.response keeps the raw HTTP response, so the test can check the encoded path
        // built from the article id.
        assertEquals("/component/article/story_1001", answer.response.raw().request().url().encodedPath());
    }

    @Test
    public void answersFromTheCacheWhenTheNetworkFails() {
        Answer<TcogResponse> first = new Answer<>();
        TcogService.getContent(context, "supercoach", "sylavel", false, true, first);
        assertNotNull(first.await().results);
        // A non-null networkResponse shows that the first answer came over the network, and so
        // filled the cache.
        assertNotNull(first.response.raw().networkResponse());

        // Puts the server into outage, so later requests to it fail.
        StandInControl.post("content-api.example", "/__standin/outage");
        Answer<TcogResponse> second = new Answer<>();
        TcogService.getContent(context, "supercoach", "sylavel", false, true, second);

        // The same seven items, together with a null networkResponse, show that the cache answered
        // the second call.
        assertEquals(7, second.await().results.size());
        assertNull(second.response.raw().networkResponse());
    }
}
