/*
 * Drives the comment screen as a logged-in user, reached either from a board post or from a video
 * row, and checks what it lists and what posting sends. Helpers tap rows once their data has
 * loaded and read the shown comment texts from the list's data. They post by filling the edit
 * text, clicking the post button and waiting for the list to grow. The tests cover the first page,
 * paging older comments in with the More footer, an empty video thread, and an empty comment
 * refused with an alert.
 */
package com.dalbelio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dalbelio.adapter.item.CommentItem;
import com.dalbelio.adapter.item.TLItem;
import com.dalbelio.component.CommentActivity;
import com.dalbelio.managers.UserManager;
import com.dalbelio.views.CommentListView;
import com.dalbelio.views.TLListLayout;
import com.dalbelio.views.TLListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CommentTest extends ServiceTest {

    @Before
    public void logIn() {
        // Loads the configuration, then logs in and calls whoami; the first test later expects the
        // logged-in number 1001 as the author of a new comment.
        loadConfiguration();
        UserManager.getInstance(app).login(service.login("demo", "demo1234"));
        UserManager.getInstance(app).whoami(app);
    }

    /** Taps a row of a list screen once its rows are in, and builds the screen it starts. */
    private static Activity tap(Activity screen, int position) {
        TLListView list = ((TLListLayout) screen.findViewById(R.id.listview)).getListView();
        // Footer rows such as a More button count in getCount, so the list only has data once the
        // count is above the footer count.
        waitFor(() -> list.getCount() > list.getFooterViewsCount());
        list.performItemClick(null, position, 0);
        return start(shadowOf(screen).getNextStartedActivity());
    }

    /** The comments of the first post of the first board category, as its comment button opens them. */
    private CommentActivity boardPostComments() {
        // Board screen, then its first category row, then that category's first post row; each tap
        // waits for that screen's rows.
        Activity post = tap(tap(open("board", null), 0), 0);
        post.findViewById(R.id.board_item_comment).performClick();
        return (CommentActivity) start(shadowOf(post).getNextStartedActivity());
    }

    private static List<String> shown(CommentActivity screen) {
        List<String> texts = new ArrayList<>();
        // Reads the list's data items rather than its child views, so comments outside the visible
        // rows are counted too.
        for (TLItem item : ((CommentListView) screen.findViewById(R.id.comment_list)).getData()) {
            texts.add(((CommentItem) item).contents);
        }
        return texts;
    }

    private static void post(CommentActivity screen, String text) {
        int before = shown(screen).size();
        ((EditText) screen.findViewById(R.id.comment_edit_text)).setText(text);
        screen.findViewById(R.id.comment_post_button).performClick();
        // Posting is asynchronous, so the helper only returns once at least one more comment is
        // listed.
        waitFor(() -> shown(screen).size() > before);
    }

    @Test
    public void boardPostShowsItsCommentsAndTakesANewOne() {
        CommentActivity screen = boardPostComments();
        waitFor(() -> shown(screen).size() == 5);
        assertEquals("Spring menu", screen.getTitle().toString());
        assertEquals(Arrays.asList("Thanks!", "Yes, until May.", "The cake too?", "Trying it tomorrow.", "Two of the drinks are."), shown(screen));

        post(screen, "See you there");
        // A new comment goes to the top of the list and carries the logged-in number as its
        // username, and the edit text is cleared afterwards.
        assertEquals("See you there", shown(screen).get(0));
        assertEquals("1001", ((CommentItem) ((CommentListView) screen.findViewById(R.id.comment_list)).getItem(0)).username);
        assertEquals("", ((EditText) screen.findViewById(R.id.comment_edit_text)).getText().toString());
    }

    @Test
    public void moreAddsOlderCommentsBelowUntilNoneAreLeft() {
        CommentActivity screen = boardPostComments();
        waitFor(() -> shown(screen).size() == 5);
        ListView list = ((CommentListView) screen.findViewById(R.id.comment_list)).getListView();
        // The list's footer holds the More button.
        View more = ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);

        // The first page holds 5 comments; one More click appends 2 older ones at positions 5 and
        // 6, for a total of 7.
        more.performClick();
        waitFor(() -> shown(screen).size() == 7);
        assertEquals(Arrays.asList("Is it vegan?", "Looks great!"), shown(screen).subList(5, 7));

        // An empty page leaves the list as it is, and the next post still lands on top.
        more.performClick();
        // The More request shows a progress dialog; its closing marks the request as done even
        // though nothing was added.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(7, shown(screen).size());
        post(screen, "Newest");
        assertEquals(Arrays.asList("Newest", "Thanks!"), shown(screen).subList(0, 2));
        // With 8 comments now, the oldest one sits at index 7, the last position.
        assertEquals("Looks great!", shown(screen).get(7));
    }

    /** The comments of the first video, as its row's comment button opens them. */
    private CommentActivity videoComments() {
        Activity videos = open("youtube", null);
        TLListView rows = ((TLListLayout) videos.findViewById(R.id.listview)).getListView();
        waitFor(() -> rows.getChildCount() > 0);
        rows.getChildAt(0).findViewById(R.id.comment_button).performClick();
        return (CommentActivity) start(shadowOf(videos).getNextStartedActivity());
    }

    @Test
    public void videoCommentButtonOpensItsEmptyCommentsAndTakesTheFirst() {
        CommentActivity screen = videoComments();
        assertEquals("How we roast", screen.getTitle().toString());

        post(screen, "Nice video");
        assertEquals(Arrays.asList("Nice video"), shown(screen));
        // The service records each posted comment; the last one must name the first video's id as
        // its parent.
        assertEquals("youtube_1", service.comments.get(service.comments.size() - 1).get("parent_id").getAsString());
    }

    @Test
    public void anEmptyCommentIsRefusedWithTheAlert() {
        CommentActivity screen = videoComments();
        screen.findViewById(R.id.comment_post_button).performClick();
        // The post request shows a ProgressDialog, which is also an AlertDialog, so the wait skips
        // it and stops at the refusal alert.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(app.getString(R.string.request_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, shown(screen).size());
    }
}
