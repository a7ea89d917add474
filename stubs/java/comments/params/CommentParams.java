// Stand-in for the Livefyre StreamHub SDK (not served by any registry): only the members this app calls.
package comments.params;

/**
 * Actions on a posted comment.
 */
public enum CommentParams {
    EDIT,
    LIKE,
    UNLIKE,
    DELETE
}
