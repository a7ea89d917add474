/*
 * Robolectric tests of CommentParser. The parser turns comment JSON into a flat Comment list and
 * stores every comment, hidden ones included, in the static commentsById map. It also keeps the
 * highest event id in the static STREAM_TYPE. setUp clears both because they outlive each parser
 * and each test. The second test seeds the map with one parser, then gives a stream update to a
 * second parser built on null and checks the four id sets its listener reports.
 */
package com.sylavel.livefyre.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sylavel.livefyre.comments.model.Comment;
import com.sylavel.livefyre.comments.parser.CommentParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentParserTest {

    @Before
    public void setUp() {
        CommentParser.commentsById.clear();
        // Reset to 0 so the assertion on STREAM_TYPE reflects only this test's input.
        CommentParser.STREAM_TYPE = 0;
    }

    @Test
    public void listsShownCommentsWithRepliesAfterTheirParentAndTheirAuthors() throws Exception {
        // Comment 3 has vis 0, comment 4's author x is absent from authors, and comment 2 is a
        // child of comment 1; keys are unquoted and strings single-quoted, which org.json accepts.
        List<Comment> comments = new CommentParser(new JSONObject("{"
                + "authors: {a: {displayName: 'Ann', avatar: 'https://a.example/ann.png'}},"
                + "content: ["
                + " {vis: 1, event: 5, content: {id: '1', authorId: 'a', bodyHtml: 'one', createdAt: 10,"
                + "   annotations: {likedBy: ['b'], featuredmessage: {}}},"
                + "  childContent: [{vis: 1, event: 6, content: {id: '2', authorId: 'a', bodyHtml: 'two', createdAt: 11}}]},"
                + " {vis: 0, event: 7, content: {id: '3', authorId: 'a', bodyHtml: 'gone', createdAt: 12}},"
                + " {vis: 1, event: 4, content: {id: '4', authorId: 'x', bodyHtml: 'four', createdAt: 9}}]}"))
                .getComments();

        // Hidden comment 3 is left out of the list; reply 2 follows its parent 1, and 4 comes last
        // even though its createdAt is lowest, so the order follows the input, not the time.
        assertEquals(Arrays.asList("1", "2", "4"), ids(comments));
        assertEquals("1", comments.get(1).getParentId());
        // Top-level comments have an empty parentId, not null.
        assertEquals("", comments.get(0).getParentId());
        assertEquals("Ann", comments.get(1).getAuthor().getDisplayName());
        // An authorId missing from authors gives a null author rather than an error.
        assertNull(comments.get(2).getAuthor());
        assertEquals(Arrays.asList("b"), comments.get(0).getLikedBy());
        // A featuredmessage annotation, even an empty one, marks the comment pinned.
        assertTrue(comments.get(0).getPinned());
        // createdAt numbers come back as strings.
        assertEquals("10", comments.get(0).getCreatedAt());
        assertTrue(CommentParser.commentsById.containsKey("3"));
        // STREAM_TYPE holds 7, the highest event, from the hidden comment, not 4 from the last
        // item read.
        assertEquals(7, CommentParser.STREAM_TYPE);
    }

    @Test
    public void streamUpdateReportsNewChangedHiddenAndMovedComments() throws Exception {
        // The first parser seeds commentsById with 1 and 2, so the update below can tell known
        // comments from new ones.
        new CommentParser(new JSONObject("{authors: {}, content: ["
                + "{vis: 1, event: 1, content: {id: '1', authorId: 'a', createdAt: 1}},"
                + "{vis: 1, event: 2, content: {id: '2', authorId: 'a', createdAt: 2}}]}")).getComments();
        List<HashSet<String>> reported = new ArrayList<>();
        // A parser built on null handles only stream data; it sees the first parser's comments
        // through the static map.
        CommentParser parser = new CommentParser(null);
        parser.setDataUpdateListener((added, updated, deleted, moved) ->
                reported.addAll(Arrays.asList(added, updated, deleted, moved)));

        parser.processStreamData(new JSONObject("{maxEventId: 9, authors: {}, states: {"
                + "'1': {vis: 1, content: {id: '1', parentId: '2', authorId: 'a', createdAt: 1}},"
                + "'2': {vis: 0, content: {id: '2', authorId: 'a', createdAt: 2}},"
                + "'3': {vis: 1, content: {id: '3', authorId: 'a', createdAt: 3}}}}"));

        // Comment 3 is new; all three states count as updated; 2 now has vis 0 and so is deleted;
        // 1 gained parentId 2 and so has moved.
        assertEquals(set("3"), reported.get(0));
        assertEquals(set("1", "2", "3"), reported.get(1));
        assertEquals(set("2"), reported.get(2));
        assertEquals(set("1"), reported.get(3));
        // The hidden comment stays in the map with visibility "0", and maxEventId 9 becomes
        // STREAM_TYPE.
        assertEquals("0", CommentParser.commentsById.get("2").getVisibility());
        assertEquals(9, CommentParser.STREAM_TYPE);
    }

    private static List<String> ids(List<Comment> comments) {
        List<String> ids = new ArrayList<>();
        for (Comment comment : comments) {
            ids.add(comment.getId());
        }
        return ids;
    }

    private static HashSet<String> set(String... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }
}
