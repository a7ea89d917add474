/*
 * Builds a ContentCollection from JSON: common fields come from the shared helper, then each entry
 * of the related array is dispatched by its own contentType through ContentDeserializer.
 */
package com.sylavel.api.content.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.model.ContentCollection;
import com.sylavel.api.content.model.ContentFactory;
import com.sylavel.api.content.model.ContentType;

import java.lang.reflect.Type;

/**
 * Deserializes a collection
 */
public class CollectionDeserializer implements JsonDeserializer<ContentCollection> {

    /**
     * @inheritDoc
     */
    @Override
    public ContentCollection deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {

        JsonObject jsonObject = je.getAsJsonObject();
        ContentCollection content = (ContentCollection) ContentFactory.createContent(ContentType.COLLECTION);
        content = (ContentCollection) AbstractContentDeserializationHelper.populateAbstractContent(content, jsonObject);

        // Every related entry must be a JSON object and is fully deserialized, but only NEWS_STORY
        // results are kept; images, videos and other kinds are discarded, and an absent array
        // leaves the collection without related items.
        JsonArray related = jsonObject.getAsJsonArray("related");
        if (related != null) {
            for (int i = 0; i < related.size(); i++) {
                JsonObject relatedContent = related.get(i).getAsJsonObject();

                ContentDeserializer contentDeserializer = new ContentDeserializer();
                Content relatedObject = contentDeserializer.deserialize(relatedContent, type, jdc);
                if (relatedObject.getType() == ContentType.NEWS_STORY) {
                    content.addRelatedContent(relatedObject);
                }
            }
        }

        return content;
    }
}
