// Stand-in servers of this project: answers GET with the files under stubs/data/<name>/.
package standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** A host whose answers are fixed documents: GET /a/b.json sends stubs/data/&lt;name&gt;/a/b.json. */
public class StaticFiles extends StandIn {

    public StaticFiles(String name) {
        super(name);
    }

    @Override
    public void reset() {
        // The files are read on each request: there is no state.
    }

    @Override
    public void serve(Call call) throws IOException {
        Path file = data.resolve(call.path().replaceFirst("^/+", "")).normalize();
        if (!"GET".equals(call.method()) || !file.startsWith(data) || !Files.isRegularFile(file)) {
            call.text(404, "Not found");
            return;
        }
        String type = Files.probeContentType(file);
        if (type == null || file.toString().endsWith(".json")) {
            type = file.toString().endsWith(".json") ? "application/json; charset=utf-8" : "application/octet-stream";
        }
        call.send(200, type, Files.readAllBytes(file));
    }
}
