/*
 * Fallback for content types without their own deserializer: returns a fresh OTHER content from
 * ContentFactory without reading the JSON, so not even id, title or contentType is copied.
 */
package com.sylavel.api.content.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sylavel.api.content.model.ContentFactory;
import com.sylavel.api.content.model.ContentOther;
import com.sylavel.api.content.model.ContentType;

import java.lang.reflect.Type;

/**
 * Deserializes all others that we don't explicitly deserialize
 */
public class ContentOtherDeserializer implements JsonDeserializer<ContentOther> {

    /**
     * @inheritDoc
     */
    @Override
    public ContentOther deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        return (ContentOther) ContentFactory.createContent(ContentType.OTHER);
    }
}
