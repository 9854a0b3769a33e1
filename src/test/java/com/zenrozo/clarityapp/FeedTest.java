/*
 * Drives TabScreenActivity and its news feed against a running backend. Each test sets up users,
 * posts, likes, comments and blocks straight on the server through Screens, then logs in a new
 * user and opens the tab screen with openTabs. It then clicks, long-presses or pulls on the feed
 * and checks the list, dialogs, toasts and the server afterwards. The helpers find posts by text,
 * not by position: texts builds every row through the adapter, and row scans only the rows on
 * screen. controller and tabs are set by openTabs and used by the helpers and tearDown.
 */
package com.zenrozo.clarityapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrozo.Customdialogs.CustomDeletePopUpFragment;
import com.zenrozo.Customdialogs.ShareThoughtsDialog;
import com.zenrozo.Fragments.CommentScreenFragment;
import com.zenrozo.Fragments.ConnectionScreenFragment;
import com.zenrozo.Fragments.GeoPinsFragment;
import com.zenrozo.Fragments.HomeScreenFragment;
import com.zenrozo.Fragments.MyProfileScreenFragment;
import com.zenrozo.Fragments.NotificationScreenFragment;
import com.zenrozo.Fragments.RecentMessageScreenFragment;
import com.zenrozo.Utilities.WebUrlsClass;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tab screen and the news feed, driven through the app's screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Set by openTabs; it stays null in a test that never opens the tabs.
     */
    private ActivityController<TabScreenActivity> controller;
    private TabScreenActivity tabs;

    @Before
    public void setUp() {
        Screens.setUp();
    }

    /** Closes the tab screen, so its screens stop listening for broadcasts. */
    @After
    public void tearDown() throws Exception {
        // Tests that never called openTabs have nothing to close.
        if (controller != null) {
            Screens.settle();
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void eachTabOpensItsScreenHighlightedAndBackReturnsHome() throws Exception {
        Screens.logInNewUser("Tina Tabs");
        openTabs();
        assertHighlighted(0);
        // screen[i] is the fragment that TABS[i] must show, e.g. sharetab at index 1 must open
        // ConnectionScreenFragment.
        Class<?>[] screen = {HomeScreenFragment.class, ConnectionScreenFragment.class,
                RecentMessageScreenFragment.class, MyProfileScreenFragment.class, GeoPinsFragment.class,
                NotificationScreenFragment.class};
        // Index 0 is home, which is already shown; each other tab is opened and then left with
        // back.
        for (int i = 1; i < TABS.length; i++) {
            tabs.findViewById(TABS[i]).performClick();
            Screens.settle();
            assertEquals(screen[i], content().getClass());
            assertHighlighted(i);

            tabs.onBackPressed();
            Screens.settle();
            assertEquals(HomeScreenFragment.class, content().getClass());
            assertHighlighted(0);
            // Back returns to home with no back-stack entry left, so the next round starts from
            // the same state.
            assertEquals(0, tabs.getSupportFragmentManager().getBackStackEntryCount());
        }
        tabs.findViewById(R.id.hometab).performClick();
        Screens.settle();
        assertEquals(HomeScreenFragment.class, content().getClass());
        assertHighlighted(0);
        // On home with nothing stacked, back finishes the tab screen.
        tabs.onBackPressed();
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void feedShowsEveryonesPostsNewestFirstWithoutBlockedUsersAndPullRefetches() throws Exception {
        String bob = Screens.newUser("Bob Feed"), cat = Screens.newUser("Cat Blocked"), dan = Screens.newUser("Dan Blocker");
        String me = Screens.logInNewUser("Ann Feed");
        String bobs = unique("Bob's morning"), cats = unique("Cat's post"), dans = unique("Dan's post");
        String mine = unique("Ann's own");
        String bobsId = post(bob, bobs);
        post(cat, cats);
        post(dan, dans);
        post(me, mine);
        // Bob's post gets one like from Dan and one comment from Bob, so its row's counters must
        // both read 1.
        Screens.call("like_post", "user_id", dan, "post_id", bobsId, "like_type", "0");
        Screens.call("post_comment", "user_id", bob, "post_id", bobsId, "comment", Screens.b64("first!"));
        // Ann blocks Cat, and Dan blocks Ann. The feed must hide both posts, whichever side did
        // the blocking.
        Screens.call("block_user", "user_id", me, "target_id", cat);
        Screens.call("block_user", "user_id", dan, "target_id", me);
        openTabs();

        List<String> texts = texts(feed());
        // Newest first: Ann posted last, then Dan, Cat and Bob. With Dan's and Cat's hidden, Bob's
        // post comes second.
        assertEquals(mine, texts.get(0));
        assertEquals(bobs, texts.get(1));
        assertFalse(texts.contains(cats));
        assertFalse(texts.contains(dans));
        View bobsRow = row(feed(), bobs);
        assertEquals("Bob Feed", label(bobsRow, R.id.connection_name));
        assertEquals("1", label(bobsRow, R.id.support_counter_label));
        assertEquals("1", label(bobsRow, R.id.comment_count));
        assertEquals("Ann Feed", label(row(feed(), mine), R.id.connection_name));

        String later = unique("Bob's evening");
        post(bob, later);
        // After the pull, the newer post from Bob leads and Ann's moves to second.
        pull(feed());
        Screens.await(() -> texts(feed()).get(0).equals(later));
        assertEquals(mine, texts(feed()).get(1));
    }

    @Test
    public void aPostWhoseTextIsNotBase64ShowsNoTextRatherThanAnother() throws Exception {
        String nia = Screens.newUser("Nia Raw");
        // The text is sent raw, not through b64.
        Screens.call("post_upload", "user_id", nia, "text", "x");
        String later = unique("Nia's later");
        post(nia, later);
        Screens.logInNewUser("Ola Reads");
        openTabs();

        // Newest first: the later post, then the raw one, shown with empty text.
        assertEquals(Arrays.asList(later, ""), texts(feed()).subList(0, 2));
    }

    @Test
    public void shareAThoughtFromTheFeedBox() throws Exception {
        Screens.logInNewUser("Sam Share");
        openTabs();
        String thought = unique("Sharing a thought");
        ShareThoughtsDialog dialog = openShareBox();
        ((EditText) dialog.getDialog().findViewById(R.id.share)).setText(thought);
        dialog.getDialog().findViewById(R.id.done).performClick();

        Screens.await(() -> texts(feed()).get(0).equals(thought));
        assertEquals("Sam Share", label(row(feed(), thought), R.id.connection_name));
        // The dialog closes after sending, and getDialog may already be null.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }

    @Test
    public void anEmptyThoughtAsksForOneAndSendsNothing() throws Exception {
        String me = Screens.logInNewUser("Emma Empty");
        openTabs();
        ShareThoughtsDialog dialog = openShareBox();
        // Done is tapped with the box left empty.
        dialog.getDialog().findViewById(R.id.done).performClick();
        Screens.settle();

        assertEquals("Please share your thought", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());
        // The server holds no post for this user, so nothing was sent.
        assertEquals(0, Screens.call("fetch_user_details", "user_id", me, "target_id", me)
                .getJSONArray("post_data").length());
    }

    @Test
    public void likeAndUnlikeMoveTheCountAndStayAfterARefetch() throws Exception {
        String text = unique("Like me");
        post(Screens.newUser("Lou Liked"), text);
        Screens.logInNewUser("Lia Likes");
        openTabs();

        row(feed(), text).findViewById(R.id.support_button).performClick();
        Screens.settle();
        assertEquals("1", label(row(feed(), text), R.id.support_counter_label));
        // While liked, the button shows no label; once unliked, it shows SUPPORT.
        assertEquals("", label(row(feed(), text), R.id.support_button));
        // refetch reloads from the server, so the count must be the stored one, not only the local
        // change.
        refetch();
        assertEquals("1", label(row(feed(), text), R.id.support_counter_label));

        row(feed(), text).findViewById(R.id.support_button).performClick();
        Screens.settle();
        assertEquals("0", label(row(feed(), text), R.id.support_counter_label));
        assertEquals("SUPPORT", label(row(feed(), text), R.id.support_button));
        refetch();
        assertEquals("0", label(row(feed(), text), R.id.support_counter_label));
    }

    @Test
    public void addACommentAndBackReturnsToTheFeedWithTheCountGrown() throws Exception {
        String text = unique("Comment on me");
        post(Screens.newUser("Carl Commented"), text);
        Screens.logInNewUser("Cora Comments");
        openTabs();
        CommentScreenFragment comments = openComments(text);
        // The comment screen opens with the post's text and its author.
        assertEquals(text, label(comments.getView(), R.id.status_comment));
        assertEquals("Carl Commented", label(comments.getView(), R.id.name_user_post));

        ((EditText) comments.getView().findViewById(R.id.comment_edit)).setText("Nice words");
        comments.getView().findViewById(R.id.comment_send).performClick();
        ListView list = (ListView) comments.getView().findViewById(R.id.comment_listview);
        // The new comment shows only after the server answers, so the list is awaited.
        Screens.await(() -> row(list, R.id.comment_label, "Nice words") != null);
        assertEquals("Cora Comments", label(row(list, R.id.comment_label, "Nice words"), R.id.name_label));

        tabs.onBackPressed();
        Screens.settle();
        assertEquals(HomeScreenFragment.class, content().getClass());
        // Back on home, the row's comment count has grown from 0 to 1.
        assertEquals("1", label(row(feed(), text), R.id.comment_count));
    }

    @Test
    public void longPressOwnCommentDeletesItButNotAnotherOne() throws Exception {
        String text = unique("Talk here");
        String carl = Screens.newUser("Carl Talks");
        String postId = post(carl, text);
        String me = Screens.logInNewUser("Dora Deletes");
        Screens.call("post_comment", "user_id", carl, "post_id", postId, "comment", Screens.b64("Carl's word"));
        Screens.call("post_comment", "user_id", me, "post_id", postId, "comment", Screens.b64("My word"));
        openTabs();
        CommentScreenFragment comments = openComments(text);
        ListView list = (ListView) comments.getView().findViewById(R.id.comment_listview);

        // A long press on someone else's comment opens no delete dialog.
        longPress(list, row(list, R.id.comment_label, "Carl's word"));
        assertNull(dialog());
        longPress(list, row(list, R.id.comment_label, "My word"));
        dialog().getDialog().findViewById(R.id.ok_button_dialog).performClick();
        Screens.settle();

        assertNull(row(list, R.id.comment_label, "My word"));
        assertNotNull(row(list, R.id.comment_label, "Carl's word"));
        // Only Carl's comment is left on the server.
        assertEquals(1, Screens.call("fetch_comment", "user_id", me, "post_id", postId).getJSONArray("data").length());
    }

    @Test
    public void longPressOwnPostDeletesIt() throws Exception {
        String me = Screens.logInNewUser("Pat Post");
        String text = unique("Soon gone");
        post(me, text);
        openTabs();

        // true means the press was consumed, so releasing it opens no comment screen.
        assertTrue("no comment screen on release", longPress(feed(), row(feed(), text)));
        // On an own post, the app's delete fragment shows, not an AlertDialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(dialog() instanceof CustomDeletePopUpFragment);
        dialog().getDialog().findViewById(R.id.ok_button_dialog).performClick();
        Screens.settle();

        assertFalse(texts(feed()).contains(text));
        assertEquals(0, Screens.call("fetch_user_details", "user_id", me, "target_id", me)
                .getJSONArray("post_data").length());
    }

    @Test
    public void reportAnotherUsersPost() throws Exception {
        String text = unique("Spammy words");
        post(Screens.newUser("Sid Spam"), text);
        Screens.logInNewUser("Rita Reports");
        openTabs();

        // Another user's post opens an AlertDialog instead, and its neutral button reports the
        // post.
        longPress(feed(), row(feed(), text));
        assertNull(dialog());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Screens.settle();

        assertEquals("This post is reported as spam", ShadowToast.getTextOfLatestToast());
        // Reporting leaves the post in the feed.
        assertTrue(texts(feed()).contains(text));
    }

    @Test
    public void blockAnotherUserFromTheirPost() throws Exception {
        String bert = Screens.newUser("Bert Blocked");
        String first = unique("Bert one"), second = unique("Bert two");
        post(bert, first);
        post(bert, second);
        String me = Screens.logInNewUser("Bea Blocks");
        openTabs();

        longPress(feed(), row(feed(), second));
        // The positive button blocks the author, and both of Bert's posts leave the feed, not only
        // the one pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.settle();

        assertFalse(texts(feed()).contains(first));
        assertFalse(texts(feed()).contains(second));
        JSONArray blocked = Screens.call("fetch_block_list", "user_id", me).getJSONArray("data");
        // Bea is a new user with no earlier blocks, so Bert is the first entry in her list.
        assertEquals(bert, blocked.getJSONObject(0).getString("user_id"));
    }

    @Test
    public void localBroadcastsBumpTheChatAndNotificationBadges() throws Exception {
        post(Screens.newUser("Nora Notes"), unique("Something to show"));
        Screens.logInNewUser("Ben Badges");
        openTabs();
        TextView chat = (TextView) tabs.findViewById(R.id.badge_view_notify_message);
        TextView notes = (TextView) tabs.findViewById(R.id.badge_view_notify);
        // Both badges start hidden.
        assertEquals(View.GONE, chat.getVisibility());
        assertEquals(View.GONE, notes.getVisibility());

        // Each "send_message" adds one to the chat badge and each "comment" one to the
        // notifications badge, giving 2 and 1.
        broadcast("send_message");
        broadcast("send_message");
        broadcast("comment");
        assertEquals(View.VISIBLE, chat.getVisibility());
        assertEquals("2", chat.getText().toString());
        assertEquals(View.VISIBLE, notes.getVisibility());
        assertEquals("1", notes.getText().toString());
    }

    @Test
    public void offlineTheHomeAndCommentScreensShowOnlyTheToast() throws Exception {
        String text = unique("Read me later");
        post(Screens.newUser("Olga Online"), text);
        Screens.logInNewUser("Otto Offline");
        openTabs();
        // The static URL is kept so the finally block can restore it for later tests.
        String feedUrl = WebUrlsClass.NewsFeed;
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, so the app sees itself offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Offline no request gets through either.
        WebUrlsClass.NewsFeed = "http://127.0.0.1:1/App/news_feed_screen";
        try {
            View row = row(feed(), text);
            // Cleared so the toast checked next can only come from this step.
            ShadowToast.reset();
            feed().performItemClick(row, feed().getPositionForView(row), 0);
            Screens.settle();
            assertEquals(CommentScreenFragment.class, content().getClass());
            assertEquals("You don't have internet connection.", ShadowToast.getTextOfLatestToast());
            // No post details were loaded, so the status text stays empty.
            assertEquals("", label(content().getView(), R.id.status_comment));

            ShadowToast.reset();
            tabs.findViewById(R.id.hometab).performClick();
            Screens.settle();
            assertEquals(HomeScreenFragment.class, content().getClass());
            assertEquals("You don't have internet connection.", ShadowToast.getTextOfLatestToast());
            // Offline, the feed gets no adapter at all.
            assertNull(feed().getAdapter());
        } finally {
            WebUrlsClass.NewsFeed = feedUrl;
        }
    }

    @Test
    public void actionsOnAPostRemovedMeanwhileTellTheUserOrReloadTheFeed() throws Exception {
        String ivy = Screens.newUser("Ivy Gone");
        String liked = unique("Gone to like"), reported = unique("Gone to report"), talked = unique("Gone to talk");
        String likedId = post(ivy, liked), reportedId = post(ivy, reported), talkedId = post(ivy, talked);
        Screens.logInNewUser("Gus Late");
        openTabs();

        // Deleted on the server after the feed loaded, so the row is still on screen.
        Screens.call("delete_post", "user_id", ivy, "post_id", talkedId);
        CommentScreenFragment comments = openComments(talked);
        assertEquals("This Post has been removed by admin!", ShadowToast.getTextOfLatestToast());
        // The removed post's comment screen shows the no-comments logo.
        assertEquals(View.VISIBLE, comments.getView().findViewById(R.id.no_comments_logo).getVisibility());
        tabs.onBackPressed();
        Screens.settle();
        // Going back reloads the feed without the removed post.
        assertFalse(texts(feed()).contains(talked));

        Screens.call("delete_post", "user_id", ivy, "post_id", likedId);
        Screens.call("delete_post", "user_id", ivy, "post_id", reportedId);
        ShadowToast.reset();
        row(feed(), liked).findViewById(R.id.support_button).performClick();
        Screens.settle();
        // Liking a removed post gives the same toast.
        assertEquals("This Post has been removed by admin!", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        longPress(feed(), row(feed(), reported));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Screens.settle();
        // Reporting a removed post shows no toast; instead the feed reloads without either deleted
        // post.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(texts(feed()).contains(reported));
        assertFalse(texts(feed()).contains(liked));
    }

    // ---------------------------------------------------------------- helpers

    private static String unique(String text) {
        // The nanoTime suffix keeps each text unique, so row and texts match exactly one post,
        // whatever else the server holds.
        return text + " " + System.nanoTime();
    }

    /** Posts the text as the user through the stand-in and returns the post id. */
    private static String post(String userId, String text) throws Exception {
        // The text is encoded with Screens.b64; a raw text shows empty in the feed, as
        // aPostWhoseTextIsNotBase64ShowsNoTextRatherThanAnother checks.
        return Screens.call("post_upload", "user_id", userId, "text", Screens.b64(text)).getString("post_id");
    }

    /**
     * Keeps the controller for tearDown, and settles before returning, because tests read the feed
     * right after.
     */
    private void openTabs() throws Exception {
        controller = Robolectric.buildActivity(TabScreenActivity.class).setup();
        tabs = controller.get();
        Screens.settle();
    }

    /**
     * The fragment now in the tab screen's content area.
     */
    private Fragment content() {
        return tabs.getSupportFragmentManager().findFragmentById(R.id.contentfragment);
    }

    /**
     * The app's dialog fragments are found by the tag "dialog"; the result is null when none is
     * open.
     */
    private DialogFragment dialog() {
        return (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /**
     * TABS, GREEN and WHITE run in parallel: index i is the same tab in each.
     */
    private static final int[] TABS = {R.id.hometab, R.id.sharetab, R.id.messagetab, R.id.connectiontab,
            R.id.geotab, R.id.moretab};
    private static final int[] GREEN = {R.drawable.hometabgreen, R.drawable.sharetabgreen,
            R.drawable.messagetabgreen, R.drawable.contabgreen, R.drawable.geotabgreen, R.drawable.moretabgreen};
    private static final int[] WHITE = {R.drawable.hometabwhite, R.drawable.sharetabwhite,
            R.drawable.messagetabwhite, R.drawable.contabwhite, R.drawable.geotabwhite, R.drawable.moretabwhite};

    /** The tab at the index shows its green icon, every other tab its white one. */
    private void assertHighlighted(int index) {
        for (int i = 0; i < TABS.length; i++) {
            // getCreatedFromResId gives the drawable resource the background was loaded from.
            int drawn = shadowOf(tabs.findViewById(TABS[i]).getBackground()).getCreatedFromResId();
            assertEquals(i == index ? GREEN[i] : WHITE[i], drawn);
        }
    }

    private ListView feed() {
        return (ListView) tabs.findViewById(R.id.feeds_list);
    }

    private static String label(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The texts of the feed's posts, top to bottom, as scrolling through the list shows them. */
    private static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<String>();
        // Starts after the header views. getView builds every position, so rows off screen are
        // included too.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.status_text_label);
            // Rows without a status label are skipped.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private static View row(ListView list, String text) {
        return row(list, R.id.status_text_label, text);
    }

    /** The row on screen whose label shows the text, or null. */
    private static View row(ListView list, int labelId, String text) {
        // Only the rows laid out as children are searched, so a row scrolled off screen gives
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = (TextView) list.getChildAt(i).findViewById(labelId);
            if (label != null && text.equals(label.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Long-presses the row; true when the press was consumed, so no click follows. */
    private static boolean longPress(ListView list, View row) {
        int position = list.getPositionForView(row);
        // The listener is called directly with the row's position and id, and idling then runs any
        // dialog it posted.
        boolean consumed = list.getOnItemLongClickListener().onItemLongClick(list, row, position, list.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
        return consumed;
    }

    /** Pulls the list down from its top and lets go. */
    private static void pull(ListView list) {
        long t = SystemClock.uptimeMillis();
        // Down at y 5, then moves at y 25, 45 and so on up to 305 (15 moves), then up at 305: a
        // 300-pixel drag from near the top.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 5, 0));
        for (int y = 25; y <= 305; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 320, MotionEvent.ACTION_UP, 100, 305, 0));
    }

    /** Fetches the feed again with a pull and waits for it. */
    private void refetch() throws Exception {
        // A refetch must set a new adapter; the same adapter means the pull did nothing.
        ListAdapter before = feed().getAdapter();
        pull(feed());
        Screens.settle();
        assertNotSame(before, feed().getAdapter());
        // The pull's spinner closes after two seconds; then the next pull counts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private ShareThoughtsDialog openShareBox() {
        // The box sits inside the feed list. Idling lets the dialog fragment be added before it is
        // looked up.
        feed().findViewById(R.id.share_edit_box).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ShareThoughtsDialog) dialog();
    }

    private CommentScreenFragment openComments(String text) throws Exception {
        View row = row(feed(), text);
        feed().performItemClick(row, feed().getPositionForView(row), 0);
        Screens.settle();
        // tabs.currentFragment names the screen in front, and "commentsfragment" means the
        // comments opened.
        assertEquals("commentsfragment", tabs.currentFragment);
        return (CommentScreenFragment) content();
    }

    private void broadcast(String chatType) {
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before the
        // badges are checked.
        LocalBroadcastManager.getInstance(tabs).sendBroadcast(new Intent("com.zenrozo.notif").putExtra("chat_type", chatType));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
