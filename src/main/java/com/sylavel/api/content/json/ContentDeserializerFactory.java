/*
 * Returns a new deserializer for a content type; any type not listed, null included, falls through
 * to ContentOtherDeserializer.
 */
package com.sylavel.api.content.json;

import com.google.gson.JsonDeserializer;
import com.sylavel.api.content.model.ContentType;

/**
 * factory class to get the Json Deserializer for an article
 */
public class ContentDeserializerFactory {

    public static JsonDeserializer createContentDeserializer(ContentType contentType) {

        // Image galleries go through the news story deserializer and therefore come back as
        // NewsStory objects.
        if (contentType == ContentType.NEWS_STORY || contentType == ContentType.IMAGE_GALLERY) {
            return new NewsStoryDeserializer();
        } else if (contentType == ContentType.IMAGE) {
            return new ImageDeserializer();
        } else if (contentType == ContentType.VIDEO) {
            return new VideoDeserializer();
        } else if (contentType == ContentType.IFRAME) {
            return new IframeDeserializer();
        } else if (contentType == ContentType.COLLECTION) {
            return new CollectionDeserializer();
        }

        return new ContentOtherDeserializer();
    }
}
