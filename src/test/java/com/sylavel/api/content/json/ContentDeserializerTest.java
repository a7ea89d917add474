/*
 * Pins the parsing rules of ContentDeserializer, registered on Gson for Content. parse() turns
 * apostrophes into double quotes and reads the result as Content, which comes back as the subtype
 * named by contentType. image() writes one image entry, so stories and collections can list
 * several. The cases cover defaults for missing image fields, the choice of primary image, which
 * related items stay, story flags, a required video field and empty iframe fields.
 */
package com.sylavel.api.content.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.model.ContentCollection;
import com.sylavel.api.content.model.ContentOther;
import com.sylavel.api.content.model.ContentType;
import com.sylavel.api.content.model.IFrame;
import com.sylavel.api.content.model.Image;
import com.sylavel.api.content.model.NewsStory;
import com.sylavel.api.content.model.ReferenceType;

import org.junit.Test;

/**
 * The content API parsing rules, through the Gson set-up of ContentServiceImpl. JSON is written with
 * single quotes for readability.
 */
public class ContentDeserializerTest {

    private final Gson gson = new GsonBuilder().registerTypeAdapter(Content.class, new ContentDeserializer()).create();

    private Content parse(String json) {
        // Every apostrophe is replaced, so the test JSON must not carry one inside a text value.
        return gson.fromJson(json.replace('\'', '"'), Content.class);
    }

    /**
     * Width and height are written as JSON numbers. An empty referenceType goes in as an empty
     * string.
     */
    private static String image(String id, String imageType, String referenceType, int width, int height) {
        return "{'contentType':'IMAGE','id':'" + id + "','imageType':'" + imageType + "','referenceType':'"
                + referenceType + "','width':" + width + ",'height':" + height + "}";
    }

    @Test
    public void fillsDefaultsForMissingImageFieldsAndIgnoresUnknownOnes() {
        // Here id is an object with a value and a link, and its link becomes the image's link.
        Image image = (Image) parse("{'contentType':'IMAGE','id':{'value':'i1','link':'https://x.example/i1.jpg'},"
                + "'referenceType':'SECONDARY','shape':'round'}");

        // The missing format defaults to "jpeg". The unrecognized reference type "SECONDARY" reads
        // as UNKNOWN, and the unknown "shape" key is ignored.
        assertEquals("jpeg", image.getFormat());
        assertEquals(ReferenceType.UNKNOWN, image.getReferenceType());
        assertEquals("https://x.example/i1.jpg", image.getLink());
        assertNull(image.getImageType());
        assertNull(image.getTitle());

        Image bare = (Image) parse("{'contentType':'IMAGE','id':'i2'}");
        assertEquals(ReferenceType.UNKNOWN, bare.getReferenceType());
        // With no link given, the link is an empty string, not null.
        assertEquals("", bare.getLink());
    }

    @Test
    public void picksThePrimaryImageAndKeepsOnlyShownImages() {
        // The four images are "wide" (OTHER reference, 650x366), "hero" (imageType HERO), "main"
        // (PRIMARY/PRIMARY at 1280x720) and "inline" (EMBEDDED, empty reference type).
        NewsStory story = (NewsStory) parse("{'contentType':'NEWS_STORY','id':'s1','related':["
                + image("wide", "IMAGE", "OTHER", 650, 366) + "," + image("hero", "HERO", "PRIMARY", 10, 10) + ","
                + image("main", "PRIMARY", "PRIMARY", 1280, 720) + "," + image("inline", "EMBEDDED", "", 1, 1) + "]}");

        // "main" is chosen over "hero", although both carry a PRIMARY reference.
        assertEquals("main", story.getPrimaryImage().getId().getValue());
        // Only two of the four images stay in the related list, with "inline" second; which image
        // is first is not checked.
        assertEquals(2, story.getRelatedContent().size());
        assertEquals("inline", story.getRelatedContent().get(1).getId().getValue());

        NewsStory sixteenByNine = (NewsStory) parse("{'contentType':'NEWS_STORY','id':'s2','related':["
                + image("small", "IMAGE", "PRIMARY", 320, 180) + "," + image("wide", "IMAGE", "OTHER", 650, 366) + "]}");
        // With only these two, the 650x366 "wide" image is picked over the 320x180 image that has
        // the PRIMARY reference.
        assertEquals("wide", sixteenByNine.getPrimaryImage().getId().getValue());
    }

    @Test
    public void readsStoryFlagsFromCategoriesAndRelatedVideos() {
        // The category "RolCov live" marks the story as rolling coverage. The related VIDEO sets
        // containsVideo and gives its duration.
        NewsStory story = (NewsStory) parse("{'contentType':'NEWS_STORY','id':'s1','categories':['Sport','RolCov live'],"
                + "'related':[{'contentType':'VIDEO','id':'v1','ooyalaId':'o1','description':'d','subtitle':'s',"
                + "'duration':61000,'originalSource':'src','paidStatus':'FREE','images':[]},"
                + "{'contentType':'OTHER','id':'x1'}]}");

        assertTrue(story.isRollingCoverage());
        assertTrue(story.containsVideo());
        assertEquals(61000, story.getVideoLengthMilliseconds());
        // An unknown contentType is kept as ContentOther rather than dropped.
        assertTrue(story.getRelatedContent().get(1) instanceof ContentOther);

        NewsStory plain = (NewsStory) parse("{'contentType':'NEWS_STORY','id':'s2','categories':['Sport']}");
        assertFalse(plain.isRollingCoverage());
        assertFalse(plain.containsVideo());
        // With no related items, the list is null, not empty.
        assertNull(plain.getRelatedContent());
    }

    @Test
    public void refusesAVideoWithoutItsRequiredFields() {
        try {
            // The missing duration makes parsing throw NullPointerException.
            parse("{'contentType':'VIDEO','id':'v1','ooyalaId':'o1','description':'d','subtitle':'s',"
                    + "'originalSource':'src','paidStatus':'FREE','images':[]}");
            fail("A video without a duration was accepted");
        } catch (NullPointerException expected) {
            // "duration" is required.
        }
    }

    @Test
    public void keepsOnlyTheStoriesOfACollection() {
        ContentCollection collection = (ContentCollection) parse("{'contentType':'COLLECTION','id':'c1','related':["
                + "{'contentType':'NEWS_STORY','id':'s1'}," + image("i1", "PRIMARY", "PRIMARY", 1, 1) + ","
                + "{'contentType':'IMAGE_GALLERY','id':'g1'}]}");

        // Of the three related items, only the NEWS_STORY remains; the image and the gallery are
        // dropped.
        assertEquals(1, collection.getRelatedContent().size());
        assertEquals(ContentType.NEWS_STORY, collection.getRelatedContent().get(0).getType());
    }

    @Test
    public void leavesMissingIframeFieldsEmpty() {
        IFrame iframe = (IFrame) parse("{'contentType':'IFRAME','id':'f1','iframeUrl':'https://x.example/e'}");

        assertEquals("https://x.example/e", iframe.getIframeUrl());
        // Missing iframe fields stay null, unlike an image's link, which defaults to an empty
        // string.
        assertNull(iframe.getBody());
        assertNull(iframe.getIframeType());
    }
}
