// Stand-in for the Twitter REST API's tweet lookup (not the real service): tweets by id, from stubs/data/twitter/.
package standin;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;

/**
 * GET /1.1/statuses/show.json?id={id} answers stubs/data/twitter/statuses/{id}.json (a tweet: id,
 * text, created_at, user {name, screen_name}, retweet_count, favorite_count); an unknown id gives
 * 404.
 */
public class TwitterServer extends StandIn {

    public TwitterServer() {
        super("twitter");
    }

    @Override
    public void reset() {
        // The files are read on each request: there is no state.
    }

    @Override
    public void serve(Call call) throws IOException {
        String id = call.query("id");
        // Unlike the real v1.1 endpoint, which requires OAuth, this stub checks no authorization
        // and reads only the id parameter.
        if (!"GET".equals(call.method()) || !"/1.1/statuses/show.json".equals(call.path())) {
            call.text(404, "Not found");
        } else if (id == null || !id.matches("\\d+") || !Files.isRegularFile(data.resolve("statuses/" + id + ".json"))) {
            call.json(404, JsonParser.parseString("{\"errors\": [{\"code\": 144, \"message\": \"No status found with that ID.\"}]}"));
        } else {
            call.json(200, readJson("statuses/" + id + ".json"));
        }
    }
}
