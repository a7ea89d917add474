/*
 * Builds a NewsStory from JSON, and is also used for image galleries. After the shared fields it
 * flags rolling coverage from categories, copies optional scalar fields and parses a thumbnail
 * with the image deserializer. It then walks the related array: each entry is deserialized by its
 * own type, images are filtered and may become the primary image, videos mark the story as
 * containing video, and other kinds are kept as related content. A bullet list of strings is read
 * last.
 */
package com.sylavel.api.content.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sylavel.api.content.model.Content;
import com.sylavel.api.content.model.ContentFactory;
import com.sylavel.api.content.model.ContentStatus;
import com.sylavel.api.content.model.ContentType;
import com.sylavel.api.content.model.Image;
import com.sylavel.api.content.model.ImageType;
import com.sylavel.api.content.model.NewsStory;
import com.sylavel.api.content.model.PaidStatus;
import com.sylavel.api.content.model.ReferenceType;
import com.sylavel.api.content.model.Video;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Deserializes a news story
 */
public class NewsStoryDeserializer implements JsonDeserializer<NewsStory> {

    /**
     * Exact pixel size, 650 by 366 (a ratio of about 1.776, close to 16:9), that lets a plain
     * IMAGE-typed related image stand in as primary when none is marked.
     */
    public static final int SIXTEEN_BY_NINE_IMAGE_WIDTH = 650;
    public static final int SIXTEEN_BY_NINE_IMAGE_HEIGHT = 366;

    /**
     * {@inheritDoc}
     */
    @Override
    public NewsStory deserialize(JsonElement je, Type type, JsonDeserializationContext jdc) throws JsonParseException {

        JsonObject jsonObject = je.getAsJsonObject();
        NewsStory content = (NewsStory)ContentFactory.createContent(ContentType.NEWS_STORY);
        content = (NewsStory)AbstractContentDeserializationHelper.populateAbstractContent(content, jsonObject);

        JsonArray categories = jsonObject.getAsJsonArray("categories");
        if (categories != null) {
            for (int i = 0; i < categories.size(); i++) {
                // toString() gives the element's JSON text, so any category whose text contains
                // RolCov anywhere sets the flag; nothing here sets it back to false.
                if (categories.get(i).toString().contains("RolCov")) {
                    content.setRollingCoverage(true);
                }
            }
        }

        if (jsonObject.has("standFirst")) {
            content.setStandFirst(jsonObject.get("standFirst").getAsString());
        }
        if (jsonObject.has("description")) {
            content.setDescription(jsonObject.get("description").getAsString());
        }
        if (jsonObject.has("byline")) {
            content.setByline(jsonObject.get("byline").getAsString());
        }
        if (jsonObject.has("kicker")) {
            content.setKicker(jsonObject.get("kicker").getAsString());
        }
        if (jsonObject.has("link")) {
            content.setLink(jsonObject.get("link").getAsString());
        }
        if (jsonObject.has("body")) {
            content.setBody(jsonObject.get("body").getAsString());
        }
        if (jsonObject.has("commentsAllowed")) {
            content.setCommentsAllowed(jsonObject.get("commentsAllowed").getAsBoolean());
        }
        if (jsonObject.has("commentsShown")) {
            content.setCommentsShown(jsonObject.get("commentsShown").getAsBoolean());
        }
        if (jsonObject.has("commentsTotal")) {
            content.setCommentsCount(jsonObject.get("commentsTotal").getAsInt());
        }
        if (jsonObject.has("dateLive")) {
            content.setDateLive(jsonObject.get("dateLive").getAsString());
        }

        if (jsonObject.has("paidStatus")) {
            // paidStatus and status must match constant names exactly, as valueOf requires.
            content.setPaidStatus(PaidStatus.valueOf(jsonObject.get("paidStatus").getAsString()));
        }

        if (jsonObject.has("status")) {
            content.setStatus(ContentStatus.valueOf(jsonObject.get("status").getAsString()));
        }

        JsonElement thumbnail = jsonObject.get("thumbnailImage");
        if (thumbnail != null) {

            // The thumbnail is always parsed as an image, whatever contentType it declares.
            JsonDeserializer deserializer = ContentDeserializerFactory.createContentDeserializer(ContentType.IMAGE);

            Image thumb = (Image)deserializer.deserialize(thumbnail, type, jdc);
            if (thumb != null) {
                content.setThumbnailImage(thumb);
            }
        }


        JsonArray related = jsonObject.getAsJsonArray("related");
        if (related != null) {
            for (int i = 0; i < related.size(); i++) {
                JsonObject relatedContent = related.get(i).getAsJsonObject();
                ContentDeserializer contentDeserializer = new ContentDeserializer();
                // Each related entry must be an object; nested stories or galleries recurse
                // through ContentDeserializer.
                Content relatedObject = contentDeserializer.deserialize(relatedContent, type, jdc);

                if (relatedObject.getType() == ContentType.IMAGE) {
                    Image relatedImage = (Image)relatedObject;
                    // An image is kept as related content when its imageType is PRIMARY, EMBEDDED
                    // or SUBSTITUTE, or when an IMAGE type has a PRIMARY reference; any other
                    // image is left out of the list.
                    if (relatedImage.getImageType() == ImageType.PRIMARY || relatedImage.getImageType() == ImageType.EMBEDDED || relatedImage.getImageType() == ImageType.SUBSTITUTE) {
                        content.addRelatedContent(relatedObject);
                    } else if (relatedImage.getImageType() == ImageType.IMAGE && relatedImage.getReferenceType() == ReferenceType.PRIMARY) {
                        content.addRelatedContent(relatedObject);
                    }
                    // The primary-image choice is independent of the list above. An image with
                    // PRIMARY reference and PRIMARY type always takes over, even replacing an
                    // earlier pick, while a 650x366 IMAGE is used only when
                    // articleHasPrimaryImage() reports none yet. Example: a 650x366 IMAGE with
                    // UNKNOWN reference is not added to related content but still becomes primary
                    // if none is set, and a later PRIMARY/PRIMARY image replaces it.
                    if ((relatedImage.getReferenceType() == ReferenceType.PRIMARY && relatedImage.getImageType() == ImageType.PRIMARY)
                            || ((relatedImage.getImageType() == ImageType.IMAGE)
                            && (relatedImage.getWidth() == SIXTEEN_BY_NINE_IMAGE_WIDTH)// if it is a 16 by 9 image
                            && (relatedImage.getHeight() == SIXTEEN_BY_NINE_IMAGE_HEIGHT)
                            && !content.articleHasPrimaryImage())) {
                        content.setPrimaryImage(relatedImage);
                    }
                } else {
                    // THIS CONTENT IS NOT AN IMAGE

                    if (relatedObject.getType() == ContentType.VIDEO) {
                        content.setContainsVideo();
                        // Runs for each video in order, so the length passed last is that of the
                        // final video in the array; videos, like every other non-image, are always
                        // added to related content.
                        content.setVideoLength(((Video) relatedObject).getDuration());
                    }

                    content.addRelatedContent(relatedObject);

                }
            }
        }

        // DESERIALIZE THE BULLET LIST
        JsonArray bulletList = jsonObject.getAsJsonArray("bulletList");

        if (bulletList != null) {
            // An empty array gives an empty list rather than leaving the field unset; each element
            // must be a string or number primitive.
            List<String> arrayList = new ArrayList<String>();
            for (JsonElement element : bulletList) {
                arrayList.add(element.getAsString());
            }

            content.setBulletList(arrayList);
        }

        return content;
    }
}
