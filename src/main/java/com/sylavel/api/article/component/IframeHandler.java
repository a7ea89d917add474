/*
 * Turns embedded media markup into something a web view or player can load. It wraps HTML
 * fragments in a full page with a viewport tag and a global scope script, and pulls a YouTube src
 * or video id out of markup or URLs. It also finds a tweet id in a status link and fetches that
 * tweet asynchronously, and rewrites Vine embed URLs so they do not autoplay. Every method is
 * static.
 */
package com.sylavel.api.article.component;

import com.sylavel.api.content.model.IFrame;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.models.Tweet;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Callback;

public class IframeHandler {


    public static final String VINE_AUTOPLAY_DISABLED = "?autoplay=0";
    public static final String VINE_AUTOPLAY_ENABLED = "?autoplay=1";
    public static final String VINE_EMBED_TYPE_POSTCARD = "/embed/postcard";
    public static final String VINE_EMBED_TYPE_SIMPLE = "/embed/simple";

    /**
     * Captures the value of each src="..." attribute, stopping before the closing quote.
     */
    private static final Pattern SRC_REGEX = Pattern.compile("(?<=src=\")[^\"]*(?<!\")");
    /**
     * Tried in order against a URL already stripped of its scheme and domain; the first pattern
     * that matches gives the id from its group 1.
     */
    private static final String[] YOUTUBE_VIDEOID_REGEX = {
            "\\?vi?=([^?#&]*)",
            "watch\\?.*v=([^?#&]*)",
            "(?:embed|vi?)/([^/#&?]*)",
            "^([A-Za-z0-9\\-]*)"
    };
    private static final String YOUTUBE_URL_REGEX = "^(https?)?(://)?(www.)?(m.)?((youtube.com)|(youtu.be))/";

    /**
     * Group 1 is the href value. In the status pattern, group 1 is the run of digits after
     * /status/.
     */
    private static final String HTML_A_TAG_PATTERN = "(?i)<a[^>]*href=\"([^\"]+)\">(.+?)</a>";
    private static final String TWITTER_STATUS_PATTERN = "https://twitter.com/.+?/status/(\\d*)";

    private static String HTML_START_TAG = "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.00, user-scalable=yes\" /></head><body>";
    private static String HTML_END_TAG = "</body></html>";
    private static String jQueryScript = "<script src=\"https://ajax.googleapis.com/ajax/libs/jquery/1.12.4/jquery.min.js\"></script>";
    private static String NDMScopeScript = "<script>window.ndm = window.ndm ? window.ndm: {}</script>";

    public static String TWITTER_TWEET = "twitter-tweet";
    public static String TWITTER_VIDEO = "twitter-video";

    private static String NND_CONTENT = "http://media.example/nnd/bootstrap2/boot.js";


    /**
     * A non-null iframe URL is returned as is and the body is ignored. Otherwise the result is the
     * opening HTML, followed by the string overload's output for the body, or by nothing when the
     * body is null.
     */
    public static String handleIframe(IFrame iFrame) {
        if (iFrame == null) return null;

        if (iFrame.getIframeUrl() != null) {
            return iFrame.getIframeUrl();
        }

        StringBuilder builder = new StringBuilder();
        builder.append(HTML_START_TAG);
        if (iFrame.getBody() != null) {
            String body = handleIframe(iFrame.getBody());
            builder.append(body);
        }

        return builder.toString();
    }

    public static String handleIframe(String body) {
        if (body == null) return null;

        StringBuilder bodyBuilder = new StringBuilder();
        bodyBuilder.append(HTML_START_TAG);

        String bodyModified = body.replaceAll("src=\"//", "src=\"http://");
        bodyBuilder.append(NDMScopeScript); //set window.NDM scope

        // When the body references the NND_CONTENT script, the jQuery tag is inserted first so
        // that library loads before the body's own scripts; both branches append the same body.
        if (bodyModified.contains(NND_CONTENT)) {
            bodyBuilder.append(jQueryScript);
            bodyBuilder.append(bodyModified);
        } else {
            bodyBuilder.append(bodyModified);
        }

        bodyBuilder.append(HTML_END_TAG);

        return bodyBuilder.toString();
    }

    public static String getYoutubeVideoURLFromIframe(String body) {
        if (body == null) return null;

        // Scans src values in document order and returns the first one containing youtube, or null
        // when none does.
        Matcher matcher = SRC_REGEX.matcher(body);
        while (matcher.find()) {
            if (matcher.group() != null) {
                if (matcher.group().contains("youtube")) {
                    return matcher.group();
                }
            }
        }
        return null;
    }

    /**
     * Checks every anchor in order and returns the id from the first href that fits the status
     * pattern, or 0 when none does. For example, an href ending in /someone/status/123 on that
     * host gives 123. The body must be non-null.
     */
    public static long getTweetId(String body) {
        Matcher matcherHref = Pattern.compile(HTML_A_TAG_PATTERN).matcher(body);
        Pattern statusPattern = Pattern.compile(TWITTER_STATUS_PATTERN);

        while (matcherHref.find()) {
            Matcher statusPatternMatcher = statusPattern.matcher(matcherHref.group(1));
            if (statusPatternMatcher.find()) {
                return Long.parseLong(statusPatternMatcher.group(1));
            }
        }
        return 0;
    }

    /**
     * Enqueues the status lookup on the SDK's Retrofit client, so the tweet arrives later through
     * the callback rather than being returned here. The three nulls leave the optional query
     * parameters unset.
     */
    public static void getTwitterTweet(long tweetId, Callback<Tweet> callback) {
        TwitterCore.getInstance().getApiClient().getStatusesService().show(tweetId, null, null, null).enqueue(callback);
    }

    public static String extractVideoIdFromUrl(String url) {
        url = youTubeLinkWithoutProtocolAndDomain(url);
        for (String regex : YOUTUBE_VIDEOID_REGEX) {
            Pattern compiledPattern = Pattern.compile(regex);
            Matcher matcher = compiledPattern.matcher(url);

            if (matcher.find()) {
                return matcher.group(1);
            }
        }

        return null;
    }

    /**
     * Removes the matched prefix by a literal replace of every occurrence of that text.
     */
    private static String youTubeLinkWithoutProtocolAndDomain(String url) {
        Pattern compiledPattern = Pattern.compile(YOUTUBE_URL_REGEX);
        Matcher matcher = compiledPattern.matcher(url);

        if (matcher.find()) {
            return url.replace(matcher.group(), "");
        }
        return url;
    }

    /**
     * Applies only the first rule that fits: an existing autoplay=1 is flipped; otherwise the
     * disabled query is appended right after /embed/postcard or /embed/simple. Any other URL is
     * returned unchanged. For example, .../embed/simple becomes .../embed/simple?autoplay=0.
     */
    public static String setVineAutoplayDisabled(String embedVineUrl) {
        if (embedVineUrl.contains(VINE_AUTOPLAY_ENABLED)) {
            return embedVineUrl.replace(VINE_AUTOPLAY_ENABLED, VINE_AUTOPLAY_DISABLED);
        }
        if (embedVineUrl.contains(VINE_EMBED_TYPE_POSTCARD)) {
            return embedVineUrl.replace(VINE_EMBED_TYPE_POSTCARD, VINE_EMBED_TYPE_POSTCARD + VINE_AUTOPLAY_DISABLED);
        }
        if (embedVineUrl.contains(VINE_EMBED_TYPE_SIMPLE)) {
            return embedVineUrl.replace(VINE_EMBED_TYPE_SIMPLE, VINE_EMBED_TYPE_SIMPLE + VINE_AUTOPLAY_DISABLED);
        }
        return embedVineUrl;
    }
}
