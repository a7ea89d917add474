// Stand-in for the weather service (not the real one): observations and forecasts by location code, from stubs/data/weather/.
package standin;

import java.io.IOException;
import java.nio.file.Files;

/**
 * GET /?lt=aploc&amp;u={account}&amp;k={key}&amp;lc={location code}&amp;... answers stubs/data/weather/{lc}.json
 * ({countries: [{locations: [{conditions, localForecast: {relatedLocation, forecasts}}]}]}). A request
 * without an account or a key is refused with 403; an unknown location gives 404.
 */
public class WeatherServer extends StandIn {

    public WeatherServer() {
        super("weather");
    }

    @Override
    public void reset() {
        // The files are read on each request: there is no state.
    }

    @Override
    public void serve(Call call) throws IOException {
        if (!"GET".equals(call.method()) || !"/".equals(call.path()) || !"aploc".equals(call.query("lt"))) {
            call.text(404, "Not found");
            return;
        }
        if (isEmpty(call.query("u")) || isEmpty(call.query("k"))) {
            call.text(403, "Account and key required");
            return;
        }
        String location = call.query("lc");
        if (isEmpty(location) || !location.matches("\\d+") || !Files.isRegularFile(data.resolve(location + ".json"))) {
            call.text(404, "Unknown location " + location);
            return;
        }
        call.json(200, readJson(location + ".json"));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
