/*
 * Entry point for polymorphic content: reads the contentType string, asks
 * ContentDeserializerFactory for the matching deserializer and hands it the whole element.
 */
package com.sylavel.api.content.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.model.ContentType;

import java.lang.reflect.Type;

/**
 * De-serializes content json to domain object
 */
public class ContentDeserializer implements JsonDeserializer<Content> {

    /**
     * @inheritDoc
     */
    @Override
    public Content deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        // Requires a contentType key, resolved here with ContentType.valueOf rather than the
        // getInstance lookup the shared helper uses for the same key.
        ContentType contentType = ContentType.valueOf(je.getAsJsonObject().get("contentType").getAsString());
        JsonDeserializer contentDeserializer = ContentDeserializerFactory.createContentDeserializer(contentType);

        return (Content) contentDeserializer.deserialize(je, type, jdc);
    }
}
