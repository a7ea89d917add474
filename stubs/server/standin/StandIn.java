// Stand-in servers of this project: the base of one stand-in, registered in StandInServers.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * One stand-in server: it keeps its state in memory, seeded from stubs/data/&lt;name&gt;/. Requests reach
 * it one at a time. POST /__standin/reset on any of its hosts calls {@link #reset}; other control
 * paths under /__standin/ are its own to answer in {@link #serve}.
 */
public abstract class StandIn {
    protected final Path data;

    protected StandIn(String name) {
        data = StandInServers.dataDir().resolve(name);
    }

    /** (Re)seeds the state from the data files: at start and on POST /__standin/reset. */
    public abstract void reset() throws IOException;

    /** Answers one request. */
    public abstract void serve(Call call) throws IOException;

    protected String readText(String file) throws IOException {
        return new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8);
    }

    protected JsonElement readJson(String file) throws IOException {
        return JsonParser.parseString(readText(file));
    }
}
