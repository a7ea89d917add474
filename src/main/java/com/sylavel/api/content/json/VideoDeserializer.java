/*
 * Builds a Video from JSON: shared fields come from the helper, then video fields and an images
 * array are read, with each image parsed by the factory's image deserializer.
 */
package com.sylavel.api.content.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sylavel.api.content.model.ContentFactory;
import com.sylavel.api.content.model.ContentType;
import com.sylavel.api.content.model.Image;
import com.sylavel.api.content.model.PaidStatus;
import com.sylavel.api.content.model.Video;

import java.lang.reflect.Type;

/**
 * Deserializes a video from the api
 */
public class VideoDeserializer implements JsonDeserializer<Video> {

    @Override
    public Video deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        JsonObject jsonObject = je.getAsJsonObject();
        Video content = (Video) ContentFactory.createContent(ContentType.VIDEO);
        content = (Video) AbstractContentDeserializationHelper.populateAbstractContent(content, jsonObject);
        // ooyalaId, description, subtitle, duration, originalSource and paidStatus are read
        // without presence checks, so each key must exist; duration must be numeric and paidStatus
        // an exact PaidStatus name.
        content.setOoyalaId(jsonObject.get("ooyalaId").getAsString());
        content.setDescription(jsonObject.get("description").getAsString());
        content.setSubtitle(jsonObject.get("subtitle").getAsString());
        content.setDuration(jsonObject.get("duration").getAsInt());
        content.setOriginalSource(jsonObject.get("originalSource").getAsString());
        content.setPaidStatus(PaidStatus.valueOf(jsonObject.get("paidStatus").getAsString()));

        if (jsonObject.has("link")) {
            content.setLink(jsonObject.get("link").getAsString());
        }

        // images is required as well: a missing key gives null, and the loop's size() call then
        // fails; an empty array simply adds no images.
        JsonArray images = jsonObject.getAsJsonArray("images");
        JsonDeserializer deserializer = ContentDeserializerFactory.createContentDeserializer(ContentType.IMAGE);
        for (int i = 0; i < images.size(); i++) {
            Image image = (Image) deserializer.deserialize(images.get(i), type, jdc);
            content.addImage(image);
        }

        // referenceType is stored as the raw string, or null when absent, not mapped to
        // ReferenceType as it is for images.
        content.setReferenceType(jsonObject.get("referenceType") != null ? jsonObject.get("referenceType").getAsString() : null);

        return content;
    }
}
