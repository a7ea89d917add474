// Stand-in for the Livefyre StreamHub SDK (not served by any registry): only the members this app calls.
package comments.params;

/**
 * Reasons for flagging a comment, in the order of the app's flag options.
 */
public enum ReplyParams {
    SPAM,
    OFFENSIVE,
    DISAGREE,
    OFF_TOPIC
}
