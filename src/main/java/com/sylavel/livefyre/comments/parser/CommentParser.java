/*
 * Turns the comment server's JSON into Comment objects: getComments walks a page reply and
 * processStreamData applies a stream update, both through parseComment. Authors must be parsed
 * into the per-parser map before any comments, because parseComment looks them up there. Results
 * go into the static commentsById map, which all parsers share and this class never clears. This
 * class only ever raises STREAM_TYPE, up to the highest event id seen.
 */
package com.sylavel.livefyre.comments.parser;

import com.sylavel.livefyre.comments.listeners.DataUpdateListener;
import com.sylavel.livefyre.comments.model.Comment;
import com.sylavel.livefyre.comments.model.EmbedContent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the comments server's replies: the collection settings of the metadata, a page of comments
 * with their authors, and the changes of a stream update.
 */
public class CommentParser {

    /**
     * A missing vis key counts as 1, so a message is shown unless it says otherwise.
     */
    private static final String VISIBLE = "1";

    /**
     * Every comment read so far, by id.
     */
    public static final Map<String, Comment> commentsById = new HashMap<>();

    /**
     * Event id of the newest change read so far; the stream is read from there on.
     */
    public static long STREAM_TYPE;

    private final JSONObject mData;
    private final Map<String, Comment.Author> mAuthors = new HashMap<>();
    private DataUpdateListener mDataUpdateListener;

    public CommentParser(JSONObject data) {
        mData = data;
    }

    public void setDataUpdateListener(DataUpdateListener dataUpdateListener) {
        mDataUpdateListener = dataUpdateListener;
    }

    public int getCommentCount() throws JSONException {
        // Both counts throw JSONException when collectionSettings or the inner key is missing.
        return mData.getJSONObject("collectionSettings").getInt("numVisible");
    }

    public int getPageCount() throws JSONException {
        return mData.getJSONObject("collectionSettings").getJSONObject("archiveInfo")
                .getInt("nPages");
    }

    /**
     * The page's shown comments in the server's order, each followed by its replies. Hidden ones are
     * left out of the list but kept in commentsById.
     */
    public ArrayList<Comment> getComments() throws JSONException {
        parseAuthors(mData.getJSONObject("authors"));
        ArrayList<Comment> comments = new ArrayList<>();
        JSONArray content = mData.getJSONArray("content");
        for (int i = 0; i < content.length(); i++) {
            addThread(comments, content.getJSONObject(i), null);
        }
        return comments;
    }

    private void addThread(List<Comment> comments, JSONObject message, String parentId)
            throws JSONException {
        Comment comment = parseComment(message, parentId);
        // The comment is stored before the visibility check, so hidden comments stay known for
        // later updates.
        commentsById.put(comment.getId(), comment);
        if (VISIBLE.equals(comment.getVisibility())) {
            comments.add(comment);
        }
        JSONArray children = message.optJSONArray("childContent");
        // Replies follow their parent depth-first and take its id as their parent; children of a
        // hidden comment are still visited and, if visible themselves, listed.
        for (int i = 0; children != null && i < children.length(); i++) {
            addThread(comments, children.getJSONObject(i), comment.getId());
        }
    }

    public void parseAuthors(JSONObject authors) throws JSONException {
        Iterator<String> ids = authors.keys();
        while (ids.hasNext()) {
            String id = ids.next();
            JSONObject author = authors.getJSONObject(id);
            // A repeated author id replaces the earlier entry.
            mAuthors.put(id, new Comment.Author(author.optString("displayName"),
                    author.optString("avatar")));
        }
    }

    /**
     * A null parentId takes the parent named in the message.
     */
    public Comment parseComment(JSONObject message, String parentId) throws JSONException {
        JSONObject content = message.getJSONObject("content");
        JSONObject annotations = content.optJSONObject("annotations");
        List<String> likedBy = new ArrayList<>();
        JSONArray likes = annotations == null ? null : annotations.optJSONArray("likedBy");
        for (int i = 0; likes != null && i < likes.length(); i++) {
            likedBy.add(likes.getString(i));
        }
        List<EmbedContent> embeds = new ArrayList<>();
        JSONArray attachments = content.optJSONArray("attachments");
        for (int i = 0; attachments != null && i < attachments.length(); i++) {
            JSONObject attachment = attachments.getJSONObject(i);
            // isNull is true both for a missing key and for JSON null, so html is null in either
            // case, while the other attachment strings fall back to empty.
            embeds.add(new EmbedContent(attachment.optString("description"),
                    attachment.optString("thumbnail"),
                    attachment.isNull("html") ? null : attachment.getString("html"),
                    attachment.optString("url")));
        }
        // optLong gives 0 when there is no event, and max never lowers the value: at 120, an event
        // of 100 leaves it at 120.
        STREAM_TYPE = Math.max(STREAM_TYPE, message.optLong("event"));
        String authorId = content.optString("authorId");
        // id and createdAt are required and throw when absent; pinned only needs a featuredmessage
        // key to be present, whatever its value.
        return new Comment(content.getString("id"),
                parentId != null ? parentId : content.optString("parentId"),
                authorId,
                String.valueOf(message.optInt("vis", 1)),
                String.valueOf(content.getLong("createdAt")),
                content.optString("bodyHtml"),
                mAuthors.get(authorId),
                likedBy,
                annotations != null && annotations.has("featuredmessage"),
                embeds);
    }

    /**
     * Reads a stream update ("states" by comment id, with "authors" and "maxEventId") into
     * commentsById and tells the listener which ids it added, changed, hid or moved.
     */
    public void processStreamData(JSONObject data) throws JSONException {
        if (data.has("authors")) {
            parseAuthors(data.getJSONObject("authors"));
        }
        HashSet<String> added = new HashSet<>();
        HashSet<String> updated = new HashSet<>();
        HashSet<String> deleted = new HashSet<>();
        HashSet<String> moved = new HashSet<>();
        JSONObject states = data.getJSONObject("states");
        Iterator<String> ids = states.keys();
        while (ids.hasNext()) {
            Comment comment = parseComment(states.getJSONObject(ids.next()), null);
            // put hands back the previous comment for the id, which separates a new comment from a
            // changed one; the new object replaces it either way.
            Comment known = commentsById.put(comment.getId(), comment);
            updated.add(comment.getId());
            if (known == null) {
                added.add(comment.getId());
            } else if (!known.getParentId().equals(comment.getParentId())) {
                moved.add(comment.getId());
            }
            // Any visibility other than 1 lands in deleted, even for a comment that is new in this
            // update, and the comment stays in commentsById.
            if (!VISIBLE.equals(comment.getVisibility())) {
                deleted.add(comment.getId());
            }
        }
        // maxEventId can raise the value past every message's own event.
        STREAM_TYPE = Math.max(STREAM_TYPE, data.optLong("maxEventId"));
        // The listener is called once per update, with empty sets when states is empty.
        if (mDataUpdateListener != null) {
            mDataUpdateListener.onDataUpdate(added, updated, deleted, moved);
        }
    }
}
