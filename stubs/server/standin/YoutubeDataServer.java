// Stand-in for the YouTube Data API's video lookup (not the real service): video snippets by id, from stubs/data/youtube/.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;

/**
 * GET /youtube/v3/videos?part=snippet&amp;id={id}&amp;key={key} answers {items: [...]} holding
 * stubs/data/youtube/videos/{id}.json (a video: id, snippet {title, channelTitle, ...}) when there is
 * one, or no item. A request without a key is refused with 403.
 */
public class YoutubeDataServer extends StandIn {

    public YoutubeDataServer() {
        super("youtube");
    }

    @Override
    public void reset() {
        // The files are read on each request: there is no state.
    }

    @Override
    public void serve(Call call) throws IOException {
        if (!"GET".equals(call.method()) || !"/youtube/v3/videos".equals(call.path())) {
            call.text(404, "Not found");
            return;
        }
        String key = call.query("key");
        if (key == null || key.isEmpty()) {
            call.text(403, "API key required");
            return;
        }
        JsonArray items = new JsonArray();
        String id = call.query("id");
        // The real API takes a comma-separated list of ids and requires part; this stub ignores
        // part and gives no item for a list.
        if (id != null && id.matches("[A-Za-z0-9_-]+") && Files.isRegularFile(data.resolve("videos/" + id + ".json"))) {
            items.add(readJson("videos/" + id + ".json"));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "youtube#videoListResponse");
        answer.add("items", items);
        call.json(200, answer);
    }
}
