/*
 * Builds an Image from JSON: shared fields come from the helper, then image-specific keys are read
 * when present, with defaults for format and reference type, and a nested thumbnailImage is parsed
 * recursively by this same method.
 */
package com.sylavel.api.content.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sylavel.api.content.model.ContentFactory;
import com.sylavel.api.content.model.ContentType;
import com.sylavel.api.content.model.Image;
import com.sylavel.api.content.model.ImageType;
import com.sylavel.api.content.model.PaidStatus;
import com.sylavel.api.content.model.ReferenceType;

import java.lang.reflect.Type;

/**
 * deserializes an image json
 */
public class ImageDeserializer implements JsonDeserializer<Image> {

    /**
     * @inheritDoc
     */
    @Override
    public Image deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {
        JsonObject jsonObject = je.getAsJsonObject();
        Image content = (Image) ContentFactory.createContent(ContentType.IMAGE);
        content = (Image) AbstractContentDeserializationHelper.populateAbstractContent(content, jsonObject);

        if (jsonObject.has("description")) {
            content.setDescription(jsonObject.get("description").getAsString());
        }

        if (jsonObject.has("height")) {
            // getAsInt accepts a number or a numeric string such as "650"; non-numeric text throws
            // NumberFormatException.
            content.setHeight(jsonObject.get("height").getAsInt());
        }

        if (jsonObject.has("width")) {
            content.setWidth(jsonObject.get("width").getAsInt());
        }

        if (jsonObject.has("format")) {
            content.setFormat(jsonObject.get("format").getAsString());
        } else {
            // A missing format defaults to "jpeg".
            content.setFormat("jpeg");
        }

        if (jsonObject.has("link")) {
            content.setLink(jsonObject.get("link").getAsString());
        }

        if (jsonObject.has("imageType")) {
            content.setImageType(ImageType.getInstance(jsonObject.get("imageType").getAsString()));
        }

        if (jsonObject.has("referenceType")) {
            content.setReferenceType(ReferenceType.getInstance(jsonObject.get("referenceType").getAsString()));
        } else {
            // A missing referenceType becomes ReferenceType.UNKNOWN rather than null, so
            // comparisons such as the news story's primary-image check see a defined value.
            content.setReferenceType(ReferenceType.UNKNOWN);
        }

        if (jsonObject.has("originalSource")) {
            content.setOriginalSource(jsonObject.get("originalSource").getAsString());
        }

        if (jsonObject.has("dateLive")) {
            content.setDateLive(jsonObject.get("dateLive").getAsString());
        }

        if (jsonObject.has("thumbnailImage")) {
            // Recursion follows the JSON nesting, so a thumbnail may carry its own thumbnail; each
            // nested thumbnail must itself contain a contentType key, which the shared helper
            // reads.
            Image thumbnailImage = deserialize(jsonObject.get("thumbnailImage"), type, jdc);
            content.setThumbnailImage(thumbnailImage);
        }

        if (jsonObject.has("paidStatus")) {
            // paidStatus must match a PaidStatus constant name exactly.
            PaidStatus paidStatus = PaidStatus.valueOf(jsonObject.get("paidStatus").getAsString());
            content.setPaidStatus(paidStatus);
        }

        return content;
    }
}
