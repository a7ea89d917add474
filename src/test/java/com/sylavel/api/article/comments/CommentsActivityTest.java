/*
 * Drives CommentsActivity against a comments server reset before each test. The tests load one
 * article's comments, post a comment and a reply, and like comments, checking the order and texts
 * of the rows. Every activity opened is kept in opened so tearDown can pause, stop and destroy it.
 * The h2000dp qualifier makes the screen tall enough for all comment rows to be laid out, since
 * RecyclerView only creates views for rows that fit.
 */
package com.sylavel.api.article.comments;

import static com.sylavel.api.article.Screens.texts;
import static com.sylavel.api.article.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sylavel.api.article.R;
import com.sylavel.api.article.comments.activities.CommentsActivity;
import com.sylavel.api.supercoach.ServiceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import standin.StandInControl;

/**
 * The comments screen against the comments stand-in, started as the comments row starts it, with
 * the user logged in the way the app's session does it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "h2000dp")
public class CommentsActivityTest {

    private static final String ARTICLE = "story-comments-1";

    private final List<ActivityController<CommentsActivity>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        StandInControl.reset("bootstrap.livefyre.example");
        LivefyreConfig.LIVEFYRE_NETWORK_ID = "livefyre.example";
        LivefyreConfig.ROLLING_COV_SITE_ID = "300001";
        // Logs the user in the way the app's session does; the like test relies on one listed
        // comment belonging to this user.
        ServiceUtil.setAccessToken("sam-session-token");
    }

    @After
    public void tearDown() {
        for (ActivityController<CommentsActivity> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void listsTheArticlesCommentsNewestFirstWithRepliesUnderTheirParent() {
        CommentsActivity activity = open();
        // "Great game." is the last comment in the list, so once it shows, the whole load has been
        // bound.
        waitFor(() -> shown(activity).contains("Great game."));
        List<String> texts = shown(activity);
        // Top-level comments come newest first. The reply "He did." sits right after its parent
        // "The coach got it right." and before the next top-level comment.
        assertTrue(texts.indexOf("What a finish!") < texts.indexOf("The coach got it right."));
        assertTrue(texts.indexOf("The coach got it right.") < texts.indexOf("He did."));
        assertTrue(texts.indexOf("He did.") < texts.indexOf("Great game."));
    }

    @Test
    public void postsACommentAndAReplyThatTheServerThenLists() {
        CommentsActivity activity = open();
        waitFor(() -> shown(activity).contains("Great game."));
        ((EditText) activity.findViewById(R.id.editComment)).setText("First from Sam");
        activity.findViewById(R.id.submitButton).performClick();
        waitFor(() -> shown(activity).contains("First from Sam"));

        // The reply button opens an AlertDialog; the latest dialog's first EditText takes the
        // reply, and its positive button sends it.
        row(activity, "What a finish!").findViewById(R.id.comment_reply).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("Sam replies");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shown(activity).contains("Sam replies"));

        // A second activity loads the list again from the server, showing that the posts were
        // stored and not only added on screen. Its controller joins opened and is destroyed in
        // tearDown.
        CommentsActivity reopened = open();
        waitFor(() -> shown(reopened).contains("Great game."));
        List<String> texts = shown(reopened);
        // The new reply is placed under "What a finish!", ahead of the next top-level comment.
        assertTrue(texts.indexOf("What a finish!") < texts.indexOf("Sam replies"));
        assertTrue(texts.indexOf("Sam replies") < texts.indexOf("The coach got it right."));
        assertTrue(texts.contains("First from Sam"));
    }

    @Test
    public void likesAnotherUsersCommentButNotOnesOwn() {
        CommentsActivity activity = open();
        waitFor(() -> shown(activity).contains("Great game."));
        TextView like = row(activity, "What a finish!").findViewById(R.id.comment_like);
        assertEquals("Like (0)", like.getText().toString());
        like.performClick();
        // The label changes from "Like (0)" to "Unlike (1)" once the like goes through.
        waitFor(() -> texts(row(activity, "What a finish!")).contains("Unlike (1)"));

        // "The coach got it right." belongs to the logged-in user, so the tap only shows
        // own_comment_like_msg and the count stays at 0.
        row(activity, "The coach got it right.").findViewById(R.id.comment_like).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(activity).contains(activity.getString(R.string.own_comment_like_msg)));
        assertTrue(texts(row(activity, "The coach got it right.")).contains("Like (0)"));
    }

    private CommentsActivity open() {
        Intent intent = CommentsActivity.getIntent(RuntimeEnvironment.getApplication(), ARTICLE,
                "300001", "key", true, null, false);
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        opened.add(Robolectric.buildActivity(CommentsActivity.class, intent).setup());
        return opened.get(opened.size() - 1).get();
    }

    private static List<String> shown(CommentsActivity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The list row showing this comment. */
    private static View row(CommentsActivity activity, String body) {
        // Only rows laid out as children are searched, which on the tall screen is all of them.
        RecyclerView list = activity.findViewById(R.id.commentsLV);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(body)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + body);
    }

    /**
     * Depth-first search returning the first view of the given type, the root included, or null if
     * there is none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
