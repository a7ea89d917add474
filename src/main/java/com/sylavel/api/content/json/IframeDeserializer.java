/*
 * Builds an IFrame from JSON: shared fields come from the helper, then seven optional strings are
 * copied, each explicitly set to null when its key is missing.
 */
package com.sylavel.api.content.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sylavel.api.content.model.ContentFactory;
import com.sylavel.api.content.model.ContentType;
import com.sylavel.api.content.model.IFrame;

import java.lang.reflect.Type;

/**
 * deserializes to an iframe object
 */
public class IframeDeserializer implements JsonDeserializer<IFrame>  {

    /**
     * @inheritDoc
     */
    @Override
    public IFrame deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        JsonObject jsonObject = je.getAsJsonObject();
        IFrame content = (IFrame) ContentFactory.createContent(ContentType.IFRAME);
        content = (IFrame) AbstractContentDeserializationHelper.populateAbstractContent(content, jsonObject);


        content.setBody(jsonObject.get("body")!= null ? jsonObject.get("body").getAsString() : null);
        // type here is the embed's own kind, a key separate from contentType.
        content.setIframeType(jsonObject.get("type") != null ? jsonObject.get("type").getAsString() : null);
        content.setCaption(jsonObject.get("caption") != null ? jsonObject.get("caption").getAsString() : null);
        content.setDescription(jsonObject.get("description") != null ? jsonObject.get("description").getAsString() : null);
        content.setIframeUrl(jsonObject.get("iframeUrl") != null ? jsonObject.get("iframeUrl").getAsString() : null);
        // Width and height stay strings, unlike ImageDeserializer, which reads them as ints; a
        // numeric 650 in the JSON becomes the text "650".
        content.setWidth(jsonObject.get("width") != null ? jsonObject.get("width").getAsString() : null);
        content.setHeight(jsonObject.get("height") != null ? jsonObject.get("height").getAsString() : null);

        return content;
    }
}
