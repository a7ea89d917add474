/*
 * Copies the fields shared by every content kind from a JSON object onto an already created
 * AbstractContent and returns that same object, which lets each type-specific deserializer cast
 * the result back to its own subtype. contentType is the only key read without a presence check;
 * every other field is set only when its key exists, so missing keys leave the object's defaults
 * in place.
 */
package com.sylavel.api.content.json;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sylavel.api.content.model.AbstractContent;
import com.sylavel.api.content.model.ContentType;
import com.sylavel.api.content.model.DomainLink;

/**
 * Static helper class to deserialize the common properties from the json, to be reused by sub classes.
 */
public class AbstractContentDeserializationHelper {

    public static AbstractContent populateAbstractContent(AbstractContent content, JsonObject jsonObject) {

        if (jsonObject.get("id") != null) {
            String link = null;
            String value = null;

            // The id comes in two shapes: an object holding value and link, both of which must be
            // present, or a bare primitive, in which case link stays null.
            if (jsonObject.get("id") instanceof JsonObject) {
                JsonObject idObject = jsonObject.getAsJsonObject("id");
                value = idObject.get("value").getAsString();
                link = idObject.get("link").getAsString();
            } else {
                value = jsonObject.get("id").getAsString();
            }

            // Id is an inner class, so it is created through the content instance it belongs to.
            AbstractContent.Id id = content.new Id();
            id.setValue(value);
            id.setLink(link);
            content.setId(id);
        }

        content.setContentType(ContentType.getInstance(jsonObject.get("contentType").getAsString()));

        // getAsJsonArray returns null for a missing key, so absent lists are skipped; a key
        // holding something other than an array fails the cast.
        JsonArray authors = jsonObject.getAsJsonArray("authors");
        if (authors != null) {
            for (int i = 0; i < authors.size(); i++) {
                // getAsString() reads the plain string value, so an author "A" is stored
                // without the JSON quote characters.
                content.addAuthor(authors.get(i).getAsString());
            }
        }

        JsonArray domainLinks = jsonObject.getAsJsonArray("domainLinks");
        if (domainLinks != null) {
            for (int i = 0; i < domainLinks.size(); i++) {
                JsonObject link = domainLinks.get(i).getAsJsonObject();

                // Entries lacking either name or link are dropped without error.
                if (link.get("name") != null && link.get("link") != null) {
                    DomainLink domainLink = new DomainLink(link.get("name").getAsString(),
                            link.get("link").getAsString());

                    content.addDomainLink(domainLink);
                }
            }
        }

        JsonArray keywords = jsonObject.getAsJsonArray("keywords");
        if (keywords != null) {
            for (int i = 0; i < keywords.size(); i++) {
                // Keywords are read as plain strings, as authors are.
                content.addKeyword(keywords.get(i).getAsString());
            }
        }

        // The null check catches only a missing key; a key present with JSON null yields JsonNull,
        // whose getAsString throws.
        JsonElement title = jsonObject.get("title");
        if (title != null) {
            content.setTitle(title.getAsString());
        }

        JsonElement subtitle = jsonObject.get("subtitle");
        if (subtitle != null) {
            content.setSubTitle(subtitle.getAsString());
        }

        JsonElement origin = jsonObject.get("origin");
        if (origin != null) {
            content.setOrigin(origin.getAsString());
        }

        JsonElement originId = jsonObject.get("originId");
        if (originId != null) {
            content.setOriginId(originId.getAsString());
        }

        JsonElement originalSource = jsonObject.get("originalSource");
        if (originalSource != null) {
            content.setOriginalSource(originalSource.getAsString());
        }

        if (jsonObject.get("dateLive") != null) {
            content.setDateLive(jsonObject.get("dateLive").getAsString());
        }

        if (jsonObject.get("dateUpdated") != null) {
            content.setDateUpdated(jsonObject.get("dateUpdated").getAsString());
        }

        return content;
    }
}
