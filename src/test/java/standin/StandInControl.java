/*
 * Lets tests drive the local servers through each host's /__standin/ control paths over a plain
 * HttpURLConnection. reset and post send a POST with an empty body, and put sends a JSON body. All
 * three go through send, which returns the response text. send throws when the status is 400 or
 * above, so a test fails at the control call instead of later.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test-side control of the stand-in servers (stubs/server), through their /__standin/ paths only:
 * the servers run outside Robolectric's class loader.
 */
public final class StandInControl {

    private StandInControl() {
    }

    /** Re-seeds the stand-in answering this host from its data files. */
    public static void reset(String host) {
        post(host, "/__standin/reset");
    }

    /** POSTs to a control path of the stand-in answering this host, e.g. "/__standin/gold?user=1". */
    public static String post(String host, String pathAndQuery) {
        return send("POST", host, pathAndQuery, "");
    }

    /** PUTs a JSON document to a control path of the stand-in answering this host. */
    public static String put(String host, String pathAndQuery, String json) {
        return send("PUT", host, pathAndQuery, json);
    }

    private static String send(String method, String host, String pathAndQuery, String body) {
        try {
            // The URL is always https, built from the host as given followed by the path and
            // query.
            HttpURLConnection connection = (HttpURLConnection) new URL("https://" + host + pathAndQuery).openConnection();
            connection.setRequestMethod(method);
            // setDoOutput(true) must be set before the body is written; a POST writes an empty
            // body.
            connection.setDoOutput(true);
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            connection.getOutputStream().close();
            int status = connection.getResponseCode();
            // From 400 up, getInputStream throws, so the error stream is read instead; that stream
            // can be null, hence the check below.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                // Copies until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            }
            String answer = new String(out.toByteArray(), StandardCharsets.UTF_8);
            if (status >= 400) {
                // The message holds the method, host, path, status and the server's answer, e.g.
                // "POST host/__standin/reset: 500" followed by the body.
                throw new IllegalStateException(method + " " + host + pathAndQuery + ": " + status + " " + answer);
            }
            return answer;
        } catch (IOException e) {
            // IO failures become unchecked so that test callers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
