/*
 * Robolectric tests of CommentsPager against a server reset for the bootstrap host before each
 * test, with the network setup pointed at a base host. The Answer callback records whichever of
 * its three callbacks fires, and await() runs the main looper until one has fired. loadAllComments
 * answers with the parsed list across every page, and loadFeatured with raw JSON that the test
 * parses itself. An unknown host answers through onFailure.
 */
package com.sylavel.livefyre.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.sylavel.livefyre.comments.listeners.FetchCallback;
import com.sylavel.livefyre.comments.model.Comment;
import com.sylavel.livefyre.comments.parser.CommentParser;
import com.sylavel.livefyre.comments.services.CommentsPager;

import livefyre.network.LivefyreNetworkSetup;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInControl;

/**
 * CommentsPager against the comments stand-in, whose seeded collection has three threads on two
 * pages: the newest two ("m-4", and "m-2" with its reply "m-3") on page 1, "m-1" on page 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommentsPagerTest {

    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh Answer and no
     * result carries over.
     */
    private final Answer answer = new Answer();

    @Before
    public void setUp() {
        StandInControl.reset("bootstrap.livefyre.example");
        // Points the network client at the base host; the failure test calls setup again with an
        // unknown host.
        LivefyreNetworkSetup.setup("livefyre.example");
    }

    @Test
    public void loadsEveryPageNewestFirst() {
        new CommentsPager().loadAllComments("300001", "story-comments-1", answer);
        // Page 1's threads come before page 0's, and the reply m-3 comes right after its parent
        // m-2.
        assertEquals(Arrays.asList("m-4", "m-2", "m-3", "m-1"), ids(answer.await().comments));
    }

    @Test
    public void loadsTheFeaturedComments() throws Exception {
        new CommentsPager().loadFeatured("300001", "story-comments-1", answer);
        // loadFeatured answers with raw JSON, so the test parses it with CommentParser to read the
        // ids.
        assertEquals(Arrays.asList("m-4"), ids(new CommentParser(answer.await().json).getComments()));
    }

    @Test
    public void answersAnArticleWithoutCommentsWithAnEmptyList() {
        new CommentsPager().loadAllComments("300001", "story-without-comments", answer);
        // An article with no comments gives an empty list, not a failure.
        assertEquals(0, answer.await().comments.size());
    }

    @Test
    public void failsWhenTheNetworkCannotBeReached() {
        LivefyreNetworkSetup.setup("unknown.example");
        new CommentsPager().loadAllComments("300001", "story-comments-1", answer);
        assertNotNull(answer.await().failure);
    }

    private static List<String> ids(List<Comment> comments) {
        List<String> ids = new ArrayList<>();
        for (Comment comment : comments) {
            ids.add(comment.getId());
        }
        return ids;
    }

    /**
     * Overrides both onSuccess overloads and onFailure, so any of the three result forms ends
     * await.
     */
    private static class Answer extends FetchCallback {
        JSONObject json;
        List<Comment> comments;
        Throwable failure;

        @Override
        public void onSuccess(JSONObject response) {
            json = response;
        }

        @Override
        public void onSuccess(List<Comment> list) {
            comments = list;
        }

        @Override
        public void onFailure(Throwable throwable) {
            failure = throwable;
        }

        Answer await() {
            long end = System.currentTimeMillis() + 15000;
            // Stops at the first result of any kind; after 15 s it throws, so a missing callback
            // fails the test.
            while (json == null && comments == null && failure == null) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("no answer");
                }
                // Runs the queued main-looper tasks so that callbacks posted there fire, then
                // sleeps 20 ms to let the background work advance.
                ShadowLooper.idleMainLooper();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            return this;
        }
    }
}
