/*
 * Exercises ContentService against the content items served by the feeds host. setUp resets that
 * host and builds a new service for each test. retrieve() asks for one id with options(), waits
 * through Answer, and returns the first result, which each test casts to the type it expects. The
 * failure and search tests use Answer directly.
 */
package com.sylavel.api.content.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sylavel.api.content.Answer;
import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.model.ContentCollection;
import com.sylavel.api.content.model.ContentType;
import com.sylavel.api.content.model.IFrame;
import com.sylavel.api.content.model.Image;
import com.sylavel.api.content.model.ImageType;
import com.sylavel.api.content.model.NewsStory;
import com.sylavel.api.content.model.PaidStatus;
import com.sylavel.api.content.model.Video;
import com.sylavel.api.content.search.SearchResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.StandInControl;

/**
 * ContentService against the content API stand-in (stubs/data/content/items), with the options the
 * article screen sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContentServiceTest {

    /**
     * Rebuilt in setUp, so no state carries from one test to the next.
     */
    private ContentService service;

    @Before
    public void setUp() {
        StandInControl.reset("feeds.example");
        service = ContentService.Factory.newInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void retrievesANewsStoryWithItsRelatedMedia() {
        // The cast throws ClassCastException if the id is served as another content type.
        NewsStory story = (NewsStory) retrieve("story_1001");

        assertEquals("Halfback shines as Storm edge Broncos in golden point", story.getTitle());
        assertEquals("Sam Reporter & Alex Writer", story.getByline());
        assertEquals("image_2001", story.getPrimaryImage().getId().getValue());
        assertTrue(story.containsVideo());
        assertEquals(95000, story.getVideoLengthMilliseconds());
        // The related count and the bullet count come from the served story data.
        assertEquals(4, story.getRelatedContent().size());
        assertEquals(2, story.getBulletList().size());
        assertEquals(12, story.getCommentCount());
    }

    @Test
    public void retrievesAnImageById() {
        Image image = (Image) retrieve("image_2001");

        assertEquals(ImageType.PRIMARY, image.getImageType());
        assertEquals(1280, image.getWidth());
        assertEquals("https://cdn.contentapi.example/images/image_2001.jpg", image.getLink());
    }

    @Test
    public void retrievesAVideoById() {
        Video video = (Video) retrieve("video_3001");

        assertEquals("oo-3001", video.getOoyalaId());
        assertEquals(95000, video.getDuration());
        assertEquals("video_3001-hero", video.getImage().getId().getValue());
    }

    @Test
    public void retrievesAGalleryAsAStoryOfImages() {
        NewsStory gallery = (NewsStory) retrieve("gallery_4001");

        // A gallery comes back as a NewsStory whose type is IMAGE_GALLERY, with its images as
        // related content.
        assertEquals(ContentType.IMAGE_GALLERY, gallery.getType());
        assertEquals(3, gallery.getRelatedContent().size());
    }

    @Test
    public void retrievesAnIframeById() {
        IFrame iframe = (IFrame) retrieve("iframe_5001");

        assertEquals("twitter", iframe.getIframeType());
        assertEquals("https://twitter.com/club/status/1234567890", iframe.getIframeUrl());
        assertTrue(iframe.getBody().contains("twitter-tweet"));
    }

    @Test
    public void retrievesACollectionOfItsStoriesOnly() {
        ContentCollection collection = (ContentCollection) retrieve("collection_6001");

        assertEquals(2, collection.getRelatedContent().size());
        // Only stories remain in the collection, in the order they were served; the second one is
        // premium.
        assertEquals(PaidStatus.PREMIUM, ((NewsStory) collection.getRelatedContent().get(1)).getPaidStatus());
    }

    @Test
    public void reportsAnUnknownIdAsAFailure() {
        Answer<SearchResult> answer = new Answer<>();
        // The same call as retrieve(), but awaitFailure() requires the call to fail.
        service.retrieve("story_9999", options(), answer, false);

        // The 404 arrives through the search callback's failure with this message, not through
        // Answer's "HTTP" message, which only onResponse builds.
        assertEquals("retrieve failed with code: 404", answer.awaitFailure().getMessage());
    }

    @Test
    public void searchesByKeywordAndType() {
        Answer<SearchResult> answer = new Answer<>();
        // search takes a complete URL whose query is already encoded; "%20" is a space.
        service.search("https://feeds.example/content/v2/search?keyword=field%20goal&type=news_story", answer, false);

        SearchResult result = answer.await();
        // Exactly one story matches both the keyword and the type.
        assertEquals(1, result.getTotalHits());
        assertEquals("story_1001", result.getResults().get(0).getId().getValue());
    }

    private Content retrieve(String id) {
        Answer<SearchResult> answer = new Answer<>();
        service.retrieve(id, options(), answer, false);
        // Only the first result is returned; a test sees nothing of any other results.
        return answer.await().getResults().get(0);
    }

    /**
     * A new map is built on every call, so no test can alter the options another test sends.
     */
    private static Map<String, String> options() {
        Map<String, String> options = new HashMap<>();
        options.put("api_key", "test-key");
        options.put("html", "body,full");
        return options;
    }
}
