/*
 * Robolectric tests of messaging: the recent-conversations list, the chat screen, deleting a chat,
 * the ad row in the list, and how GCM pushes become badges, notifications and screen changes.
 * Messages are seeded on the server with Screens.call("send_message") and base64 text. The tests
 * then build TabScreenActivity and read rows by asking list adapters for fresh views. A push is
 * played by broadcasting a GCM RECEIVE intent, taking the service intent the receiver starts, and
 * invoking that service's onHandleIntent by reflection. Notification taps are replayed from each
 * notification's saved PendingIntent intent, either into a new activity or as newIntent on a
 * stopped one.
 */
package com.zenrozo.clarityapp;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrozo.Beans.adBeans;
import com.zenrozo.Fragments.MessengingScreenFragment;
import com.zenrozo.Fragments.NotificationScreenFragment;
import com.zenrozo.Fragments.ProfileScreenFragment;
import com.zenrozo.Fragments.RecentMessageScreenFragment;
import com.zenrozo.Utilities.AppConstantsClass;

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

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    /**
     * Used to send broadcasts and to read started services and posted notifications.
     */
    private Application app;
    /**
     * Id of the logged-in user whom seeded messages and pushes are addressed to.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        app = RuntimeEnvironment.getApplication();
        // With no ads set, the recent list holds conversation rows only; the ad test sets its own.
        AppConstantsClass.adBeansGlobal = null;
        me = Screens.logInNewUser("Me");
    }

    @After
    public void tearDown() throws Exception {
        Screens.settle();
    }

    @Test
    public void messagesTabListsConversationsNewestFirst() throws Exception {
        String bob = Screens.newUser("Bob"), carol = Screens.newUser("Carol");
        send(bob, me, "Hi from Bob");
        // Me to Carol comes after Bob's message, so Carol's conversation is the newer one.
        send(me, carol, "Hello Carol");
        TabScreenActivity tabs = openMessagesTab();

        assertTrue(content(tabs) instanceof RecentMessageScreenFragment);
        // Each row names the other person and shows the last message, whichever side sent it.
        assertEquals(Arrays.asList("Carol: Hello Carol", "Bob: Hi from Bob"), recentRows(tabs));
    }

    @Test
    public void openingAConversationShowsBothSidesOldestFirst() throws Exception {
        String bob = Screens.newUser("Bob");
        send(bob, me, "Hi");
        send(me, bob, "Hey Bob");
        send(bob, me, "How are you?");
        TabScreenActivity tabs = openMessagesTab();
        // Position 0 is the only conversation.
        openConversation(tabs, 0);

        assertEquals("Bob", text(tabs, R.id.connection_name));
        // Oldest first, with direction shown by which bubble is visible.
        assertEquals(Arrays.asList("< Hi", "> Hey Bob", "< How are you?"), chatRows(tabs));
    }

    @Test
    public void sendingAMessageShowsItInTheChat() throws Exception {
        final String bob = Screens.newUser("Bob");
        send(me, bob, "Hi Bob");
        final TabScreenActivity tabs = openMessagesTab();
        openConversation(tabs, 0);

        ((EditText) tabs.findViewById(R.id.message_edit)).setText("See you at six");
        tabs.findViewById(R.id.messsgae_send).performClick();
        // The send answers asynchronously, so the test waits for the second row.
        Screens.await(() -> chatRows(tabs).size() == 2);

        assertEquals(Arrays.asList("> Hi Bob", "> See you at six"), chatRows(tabs));
        // The message field is cleared after sending.
        assertEquals("", text(tabs, R.id.message_edit));
        // The text is stored base64 encoded; index 1 is the second message in the conversation
        // read from Bob's side.
        assertEquals(Screens.b64("See you at six"), chat(bob, me).getJSONObject(1).getString("message"));
    }

    @Test
    public void theChatReloadsOnAPullAndOnAMessagePush() throws Exception {
        String bob = Screens.newUser("Bob");
        send(bob, me, "Hi");
        final TabScreenActivity tabs = openMessagesTab();
        openConversation(tabs, 0);

        send(bob, me, "Are you there?");
        // A pull-down gesture on the chat list triggers a reload.
        pull((ListView) tabs.findViewById(R.id.chat_list));
        Screens.await(() -> chatRows(tabs).size() == 2);
        assertEquals("< Are you there?", chatRows(tabs).get(1));

        // The chat screen sets the online flag, so the push only reloads it.
        send(bob, me, "Hello?");
        push("send_message", "Bob sent you a message");
        Screens.await(() -> chatRows(tabs).size() == 3);
        assertEquals("< Hello?", chatRows(tabs).get(2));
        // With the chat screen open, the push only reloads the chat and posts no notification.
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void deletingTheChatAsksFirstThenGoesBackToAnEmptyList() throws Exception {
        String bob = Screens.newUser("Bob");
        send(bob, me, "Hi");
        final TabScreenActivity tabs = openMessagesTab();
        openConversation(tabs, 0);

        tabs.findViewById(R.id.deletechat).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete this chat ?", shadowOf(confirm).getMessage().toString());
        // The neutral button cancels: the chat screen stays and the message is still stored.
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Screens.settle();
        assertTrue(content(tabs) instanceof MessengingScreenFragment);
        assertEquals(1, chat(me, bob).length());

        tabs.findViewById(R.id.deletechat).performClick();
        // The positive button confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(() -> content(tabs) instanceof RecentMessageScreenFragment
                && tabs.findViewById(R.id.no_found_labelmessage).getVisibility() == View.VISIBLE);
        // The chat is cleared on my side only; Bob's side keeps its message.
        assertEquals(0, chat(me, bob).length());
        assertEquals(1, chat(bob, me).length());
    }

    @Test
    public void profileMessageButtonOpensAnEmptyChatWithAConnection() throws Exception {
        String bob = Screens.newUser("Bob");
        // Requests are sent in both directions so that Bob appears in the connections list.
        Screens.call("send_connection_request", "user_id", me, "target_id", bob);
        Screens.call("send_connection_request", "user_id", bob, "target_id", me);
        final TabScreenActivity tabs = Robolectric.buildActivity(TabScreenActivity.class).setup().get();
        tabs.findViewById(R.id.sharetab).performClick();
        Screens.settle();
        final ListView connections = (ListView) tabs.findViewById(R.id.connection_listview_cscreen);
        Screens.await(() -> connections.getAdapter() != null && connections.getAdapter().getCount() > 0);
        // A null view with the position just past the header views taps the first connection.
        connections.performItemClick(null, connections.getHeaderViewsCount(), 0);
        // The Message button is enabled only once the profile has loaded.
        Screens.await(() -> content(tabs) instanceof ProfileScreenFragment
                && tabs.findViewById(R.id.message_button).isEnabled());

        tabs.findViewById(R.id.message_button).performClick();
        Screens.await(() -> content(tabs) instanceof MessengingScreenFragment
                && tabs.findViewById(R.id.no_messagescreen).getVisibility() == View.VISIBLE);
        assertEquals("Bob", text(tabs, R.id.connection_name));
        // With no messages, the empty label shows and the chat list is hidden.
        assertEquals(View.GONE, tabs.findViewById(R.id.chat_list).getVisibility());
    }

    @Test
    public void everyTenthConversationIsFollowedByTheAdRow() throws Exception {
        // Eleven conversations, one more than ten, so the ad row has a place after the tenth.
        for (int i = 0; i < 11; i++) {
            send(Screens.newUser("User" + i), me, "Message " + i);
        }
        adBeans ad = new adBeans();
        ad.setTitle("Sample ad");
        ad.setLandingPage("http://ads.example/plus");
        ad.setImageUrlIcon("");
        ad.setRating("4.5");
        AppConstantsClass.adBeansGlobal = new ArrayList<adBeans>(Arrays.asList(ad));
        TabScreenActivity tabs = openMessagesTab();

        ListView list = (ListView) tabs.findViewById(R.id.connection_listview_screen_message);
        // 11 conversations plus 1 ad row gives 12 adapter items.
        assertEquals(12, list.getAdapter().getCount());
        // Position 10 follows the first ten conversations, so it holds the ad row.
        View adRow = list.getAdapter().getView(10, null, list);
        assertEquals("Sample ad", ((TextView) adRow.findViewById(R.id.title)).getText().toString());
        // recentRows skips the ad row, so its index 10 is the eleventh and oldest conversation,
        // User0.
        assertEquals("User0: Message 0", recentRows(tabs).get(10));

        // Tapping the ad starts a browser view of its landing page and leaves the list on screen.
        list.performItemClick(adRow, 10, 10);
        Intent browser = shadowOf(tabs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://ads.example/plus", browser.getDataString());
        assertTrue(content(tabs) instanceof RecentMessageScreenFragment);
    }

    @Test
    public void pushesWhileATabIsInFrontBumpTheBadges() throws Exception {
        // With the tab screen in front, pushes update badges rather than post notifications.
        TabScreenActivity tabs = Robolectric.buildActivity(TabScreenActivity.class).setup().get();
        Screens.settle();
        TextView chatBadge = (TextView) tabs.findViewById(R.id.badge_view_notify_message);
        TextView badge = (TextView) tabs.findViewById(R.id.badge_view_notify);
        assertEquals(View.GONE, chatBadge.getVisibility());

        push("send_message", "Bob sent you a message");
        push("send_message", "Bob sent you a message");
        push("comment", "Bob commented on your post");

        assertEquals(View.VISIBLE, chatBadge.getVisibility());
        // The two message pushes count on the chat badge; the comment counts on the other badge.
        assertEquals("2", chatBadge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());
        assertTrue(notifications().isEmpty());
    }

    @Test
    public void tappingAPushNotificationOpensTheRightScreenFromAFreshStart() throws Exception {
        // No activity is running, so the push posts a notification.
        push("like_post", "Bob liked your post");
        Notification notice = notifications().get(0);
        assertEquals("Bob liked your post", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = tapOf(notice);
        assertEquals(TabScreenActivity.class.getName(), tap.getComponent().getClassName());
        // The flags must be exactly these two, with no others set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, tap.getFlags());
        // A fresh start from a like_post tap lands on the notification screen with the more tab
        // highlighted.
        ActivityController<TabScreenActivity> first = Robolectric.buildActivity(TabScreenActivity.class, tap).setup();
        Screens.settle();
        assertTrue(content(first.get()) instanceof NotificationScreenFragment);
        assertEquals(R.drawable.moretabgreen, backgroundOf(first.get(), R.id.moretab));
        // The first activity is torn down before the second fresh start.
        first.pause().stop().destroy();

        push("send_message", "Bob sent you a message");
        TabScreenActivity tabs = Robolectric.buildActivity(TabScreenActivity.class, tapOf(notifications().get(0))).setup().get();
        Screens.settle();
        assertTrue(content(tabs) instanceof RecentMessageScreenFragment);
        assertEquals(R.drawable.messagetabgreen, backgroundOf(tabs, R.id.messagetab));
        // A single back stack entry holds the messages screen.
        assertEquals(1, tabs.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void tappingAPushNotificationReachesALiveTabScreen() throws Exception {
        ActivityController<TabScreenActivity> controller = Robolectric.buildActivity(TabScreenActivity.class).setup();
        Screens.settle();
        // Stopping the activity takes it out of front, so the next push posts a notification.
        controller.pause().stop();

        push("send_message", "Bob sent you a message");
        // The tap goes as a new intent to the existing activity, not to a new one.
        controller.restart().newIntent(tapOf(notifications().get(0))).resume();
        Screens.settle();
        TabScreenActivity tabs = controller.get();
        assertTrue(content(tabs) instanceof RecentMessageScreenFragment);
        assertEquals(R.drawable.messagetabgreen, backgroundOf(tabs, R.id.messagetab));

        controller.pause().stop();
        // A connection request push routes to the notification screen.
        push("request", "Bob sent you a connection request");
        controller.restart().newIntent(tapOf(notifications().get(0))).resume();
        Screens.settle();
        assertTrue(content(tabs) instanceof NotificationScreenFragment);
        assertEquals(R.drawable.moretabgreen, backgroundOf(tabs, R.id.moretab));
    }

    @Test
    public void pushesOfOtherTypesPostNothing() throws Exception {
        push("also_commented", "Bob also commented");
        // A push with no type at all is also ignored.
        push(null, "No type");
        assertTrue(notifications().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    private static void send(String from, String to, String message) throws Exception {
        // Message text is stored base64 encoded.
        Screens.call("send_message", "user_id", from, "target_id", to, "message", Screens.b64(message));
    }

    private static JSONArray chat(String of, String with) throws Exception {
        // The chat as seen from the side of "of", since deletion is per side.
        return Screens.call("fetch_chat", "user_id", of, "target_id", with).getJSONArray("data");
    }

    private static Fragment content(TabScreenActivity tabs) {
        return tabs.getSupportFragmentManager().findFragmentById(R.id.contentfragment);
    }

    private static String text(TabScreenActivity tabs, int id) {
        return ((TextView) tabs.findViewById(id)).getText().toString();
    }

    private static int backgroundOf(TabScreenActivity tabs, int id) {
        // The drawable resource the view's background was inflated from, used to tell which tab is
        // highlighted.
        return shadowOf(tabs.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private TabScreenActivity openMessagesTab() throws Exception {
        final TabScreenActivity tabs = Robolectric.buildActivity(TabScreenActivity.class).setup().get();
        tabs.findViewById(R.id.messagetab).performClick();
        // Settling lets the conversation fetch land before rows are read.
        Screens.settle();
        return tabs;
    }

    /** Rows of the recent messages list as "name: last message". */
    private static List<String> recentRows(TabScreenActivity tabs) {
        ListView list = (ListView) tabs.findViewById(R.id.connection_listview_screen_message);
        List<String> rows = new ArrayList<String>();
        // getView with a null convertView builds a fresh row for each position; no adapter means
        // no rows.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Rows without a name view, such as the ad row, are skipped.
            if (row.findViewById(R.id.con_name_message) != null) {
                rows.add(((TextView) row.findViewById(R.id.con_name_message)).getText() + ": "
                        + ((TextView) row.findViewById(R.id.recent_message_name_message)).getText());
            }
        }
        return rows;
    }

    private static void openConversation(final TabScreenActivity tabs, int position) throws Exception {
        ListView list = (ListView) tabs.findViewById(R.id.connection_listview_screen_message);
        // The item click hands the adapter's view for that position to the list's click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Screens.settle();
        // Fails the test at once if the tap did not open the chat screen.
        assertTrue(content(tabs) instanceof MessengingScreenFragment);
    }

    /** Rows of the open chat, "< text" received and "> text" sent. */
    private static List<String> chatRows(TabScreenActivity tabs) {
        ListView list = (ListView) tabs.findViewById(R.id.chat_list);
        List<String> rows = new ArrayList<String>();
        // A hidden list yields no rows.
        for (int i = 0; list.getVisibility() == View.VISIBLE && list.getAdapter() != null
                && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView received = (TextView) row.findViewById(R.id.recieve_message_left);
            TextView sent = (TextView) row.findViewById(R.id.send_message_right);
            // A row counts as received when its left bubble is visible, otherwise as sent.
            rows.add(received.getVisibility() == View.VISIBLE ? "< " + received.getText() : "> " + sent.getText());
        }
        return rows;
    }

    /** Pulls the list down from its top and lets go. */
    private static void pull(ListView list) {
        // Down near the top, a move 190 pixels lower and an up there; all three share the same
        // down time.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 200, 0));
    }

    /**
     * Does the GCM host's part: the push goes to GcmBroadcastReceiver, which starts the intent
     * service; the service started here runs it.
     */
    private void push(String type, String text) throws Exception {
        // Setting the package makes the broadcast explicit to the app's own receivers.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        gcm.putExtra("type", type).putExtra("post_id", "1").putExtra("user_id", me).putExtra("from", "1")
                .putExtra("collapse_key", text);
        app.sendBroadcast(gcm);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver is expected to have started the notification service with the GCM intent.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
        GCMNotificationIntentService service =
                Robolectric.buildIntentService(GCMNotificationIntentService.class, started).create().get();
        // onHandleIntent is not public, so it is reached by reflection and runs synchronously on
        // the test thread.
        Method handle = GCMNotificationIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, started);
        // Runs main-thread work posted by the service, such as badge updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        // Every notification posted so far, as recorded by the shadow manager.
        return shadowOf((NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
    }

    private static Intent tapOf(Notification notice) {
        // The intent wrapped by the notification's content PendingIntent, which is what a tap
        // would deliver.
        return shadowOf(notice.contentIntent).getSavedIntent();
    }
}
