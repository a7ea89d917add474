// Stand-in for the news content services (not the real ones): the content API and remote config on feeds.example, section feeds and articles on content-api.example, from stubs/data/content/.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Content items are kept by id (items/*.json), section feeds by section name (sections/*.json) and the
 * remote config as one document (config/conf.json). An object {"ref": "id", ...} in a document
 * stands for the stored item of that id, with the object's other keys laid over it, so each item is
 * written once and appears in full wherever it is related or listed.
 * <ul>
 * <li>feeds.example GET /content/v2/{id} or /content/v2?id={id}: the item; GET /content/v2/search
 * ?keyword&amp;type&amp;offset&amp;pageSize: the items whose title, description, body or keywords hold
 * the keyword (any case), of that type (any case), as {offset, pageSize, resultSize, totalHits,
 * results}.</li>
 * <li>feeds.example GET /config/conf/?appBundleId&amp;appVersion&amp;format=json&amp;api_key[&amp;appPart]:
 * the config (only the part named by appPart when given); 400 without appBundleId or api_key.</li>
 * <li>content-api.example GET /component/resource/?td_section&amp;t_product: the section's feed
 * {results}; GET /component/article/{id}?t_product: the item.</li>
 * </ul>
 * Items and feeds may be cached for a minute. Control paths: POST /__standin/outage makes every other
 * request answer 503 until reset; PUT /__standin/config stores its body as the remote config;
 * PUT /__standin/section?td_section stores its body as that section's feed until reset.
 */
public class ContentServer extends StandIn {
    private static final String CAPI = "/content/v2";
    private static final Pattern TCOG_ARTICLE = Pattern.compile("/component/article/([^/]+)");
    private static final String CACHE_CONTROL = "public, max-age=60";
    /** How many references deep a document may go (a story in a collection relates images...). */
    private static final int MAX_DEPTH = 4;

    private final Map<String, JsonObject> items = new TreeMap<>();
    private final Map<String, JsonObject> sections = new TreeMap<>();
    private JsonObject config;
    private boolean outage;

    public ContentServer() {
        super("content");
    }

    @Override
    public void reset() throws IOException {
        items.clear();
        for (Path file : jsonFiles("items")) {
            JsonObject item = readJson("items/" + file.getFileName()).getAsJsonObject();
            items.put(item.getAsJsonObject("id").get("value").getAsString(), item);
        }
        sections.clear();
        for (Path file : jsonFiles("sections")) {
            String name = file.getFileName().toString();
            sections.put(name.substring(0, name.length() - ".json".length()), readJson("sections/" + name).getAsJsonObject());
        }
        config = readJson("config/conf.json").getAsJsonObject();
        outage = false;
    }

    @Override
    public void serve(Call call) throws IOException {
        String path = call.path();
        if (path.startsWith("/__standin/")) {
            control(call, path);
            return;
        }
        if (outage) {
            call.text(503, "Service unavailable");
            return;
        }
        if (!"GET".equals(call.method())) {
            call.text(405, "Method not allowed");
            return;
        }
        String host = String.valueOf(call.header("Host")).toLowerCase(Locale.ROOT);
        Matcher article = TCOG_ARTICLE.matcher(path);
        if (host.startsWith("content-api.example")) {
            if (path.equals("/component/resource/")) {
                section(call);
            } else if (article.matches()) {
                item(call, article.group(1));
            } else {
                call.text(404, "Not found");
            }
        } else if (path.equals("/config/conf/") || path.equals("/config/conf")) {
            config(call);
        } else if (path.equals(CAPI + "/search")) {
            search(call);
        } else if (path.equals(CAPI) || path.equals(CAPI + "/")) {
            item(call, call.query("id"));
        } else if (path.startsWith(CAPI + "/")) {
            item(call, path.substring(CAPI.length() + 1));
        } else {
            call.text(404, "Not found");
        }
    }

    private void control(Call call, String path) {
        if (path.equals("/__standin/outage") && "POST".equals(call.method())) {
            outage = true;
            call.text(200, "outage");
        } else if (path.equals("/__standin/config") && "PUT".equals(call.method())) {
            config = call.jsonBody();
            call.text(200, "stored");
        } else if (path.equals("/__standin/section") && "PUT".equals(call.method()) && call.query("td_section") != null) {
            sections.put(call.query("td_section"), call.jsonBody());
            call.text(200, "stored");
        } else {
            call.text(404, "No such control path");
        }
    }

    private void item(Call call, String id) {
        JsonObject item = id == null ? null : items.get(id);
        if (item == null) {
            call.json(404, error("No content with id " + id));
            return;
        }
        call.responseHeader("Cache-Control", CACHE_CONTROL);
        call.json(200, expand(item, 0));
    }

    private void section(Call call) {
        String section = call.query("td_section");
        if (section == null || call.query("t_product") == null) {
            call.json(400, error("td_section and t_product are required"));
            return;
        }
        JsonObject feed = sections.get(section);
        if (feed == null) {
            call.json(404, error("No section " + section));
            return;
        }
        call.responseHeader("Cache-Control", CACHE_CONTROL);
        call.json(200, expand(feed, 0));
    }

    private void search(Call call) {
        String keyword = lower(call.query("keyword"));
        String type = lower(call.query("type"));
        int offset = number(call.query("offset"), 0);
        int pageSize = number(call.query("pageSize"), 20);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject item : items.values()) {
            if (type != null && !type.equals(lower(text(item, "contentType")))) {
                continue;
            }
            if (keyword != null && !keyword.isEmpty()) {
                String words = lower(text(item, "title") + " " + text(item, "description") + " " + text(item, "body")
                        + " " + (item.has("keywords") ? item.get("keywords").toString() : ""));
                if (!words.contains(keyword)) {
                    continue;
                }
            }
            hits.add(item);
        }
        JsonArray results = new JsonArray();
        for (int i = offset; i < hits.size() && i < offset + pageSize; i++) {
            results.add(expand(hits.get(i), 0));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("offset", offset);
        answer.addProperty("pageSize", pageSize);
        answer.addProperty("resultSize", results.size());
        answer.addProperty("totalHits", hits.size());
        answer.add("results", results);
        call.responseHeader("Cache-Control", CACHE_CONTROL);
        call.json(200, answer);
    }

    private void config(Call call) {
        if (call.query("appBundleId") == null || call.query("api_key") == null) {
            call.json(400, error("appBundleId and api_key are required"));
            return;
        }
        String part = call.query("appPart");
        if (part == null) {
            call.json(200, config);
        } else if (config.has(part)) {
            JsonObject answer = new JsonObject();
            answer.add(part, config.get(part));
            call.json(200, answer);
        } else {
            call.json(404, error("No config part " + part));
        }
    }

    /** A copy of the element with every {"ref": id, ...} replaced by the stored item and its overrides. */
    private JsonElement expand(JsonElement element, int depth) {
        if (depth > MAX_DEPTH) {
            throw new IllegalStateException("References nest too deep");
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement child : element.getAsJsonArray()) {
                copy.add(expand(child, depth));
            }
            return copy;
        }
        if (!element.isJsonObject()) {
            return element.deepCopy();
        }
        JsonObject object = element.getAsJsonObject();
        JsonObject copy = new JsonObject();
        if (object.has("ref")) {
            String id = object.get("ref").getAsString();
            JsonObject item = items.get(id);
            if (item == null) {
                throw new IllegalStateException("Reference to unknown content " + id);
            }
            copy = expand(item, depth + 1).getAsJsonObject();
        }
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            if (!entry.getKey().equals("ref")) {
                copy.add(entry.getKey(), expand(entry.getValue(), depth));
            }
        }
        return copy;
    }

    private List<Path> jsonFiles(String folder) throws IOException {
        List<Path> files = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(data.resolve(folder), "*.json")) {
            stream.forEach(files::add);
        }
        return files;
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        return error;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || !value.isJsonPrimitive() ? "" : value.getAsString();
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase(Locale.ROOT);
    }

    private static int number(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
