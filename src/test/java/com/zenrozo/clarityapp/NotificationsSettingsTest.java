/*
 * Drives the tab screen in Robolectric through the notifications tab, the connection request list
 * and the settings screens reached from it, checking the rows shown against data set up by direct
 * server calls through Screens.call. Each test logs in a fresh user, builds the server state it
 * needs, opens a screen with the open helpers, then checks the views and, where an action changes
 * stored data, asks the server again. The open helpers create the tab activity once per test, and
 * awaitFront waits for each screen change. The static flags in AppConstantsClass are reset before
 * every test.
 */
package com.zenrozo.clarityapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrozo.Fragments.AboutScreenFragment;
import com.zenrozo.Fragments.BlockUserScreenFragment;
import com.zenrozo.Fragments.CommentScreenFragment;
import com.zenrozo.Fragments.ConnectionScreenFragment;
import com.zenrozo.Fragments.HomeScreenFragment;
import com.zenrozo.Fragments.NotificationScreenFragment;
import com.zenrozo.Fragments.ProfileScreenFragment;
import com.zenrozo.Fragments.RequestsScreenFragment;
import com.zenrozo.Fragments.SettingScreenFragment;
import com.zenrozo.Fragments.TermaConditionScreenFragment;
import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The notifications tab, connection requests and the settings reached from it. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsSettingsTest {
    /**
     * Id of the user logged in for this test, returned by Screens.logInNewUser and used as user_id
     * in the direct server calls.
     */
    private String me;
    /**
     * Created on the first call to openNotifications and then reused, so later opens in the same
     * test tap the tabs of one activity; JUnit makes a new instance per test, so each test starts
     * with null here.
     */
    private TabScreenActivity tabs;

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        // These static fields outlive a test, so they are cleared before the new login to stop a
        // value set by an earlier test from changing how the screens load.
        AppConstantsClass.connectionRequestFlag = "";
        AppConstantsClass.isNotifiedFlag = "";
        AppConstantsClass.autoConnectFlag = "";
        AppConstantsClass.targetIdGlobal = "";
        me = Screens.logInNewUser("Mia");
    }

    /**
     * Lets the app's tasks still running finish within this test, so that no late answer reaches
     * the next one.
     */
    @After
    public void letTasksFinish() throws Exception {
        Screens.settle();
    }

    @Test
    public void notificationsTabListsWhatOthersDidAndOpensTheActorsProfile() throws Exception {
        // Post text is sent through Screens.b64, matching nameOf, which Base64-decodes names that
        // come back from the server.
        String post = Screens.call("post_upload", "user_id", me, "text", Screens.b64("Sunny day")).getString("post_id");
        String bob = Screens.newUser("Bob");
        Screens.call("post_comment", "user_id", bob, "post_id", post, "comment", Screens.b64("Nice"));
        Screens.call("like_post", "user_id", bob, "post_id", post, "like_type", "0");
        String cat = Screens.newUser("Cat");
        // With Cat's auto_accept set to type 1, Mia's request to Cat is connected at once, which
        // yields the "accepted" row and leaves Dan's as the only pending request.
        Screens.call("auto_accept", "user_id", cat, "type", "1");
        Screens.call("send_connection_request", "user_id", me, "target_id", cat);
        String dan = Screens.newUser("Dan");
        Screens.call("send_connection_request", "user_id", dan, "target_id", me);

        NotificationScreenFragment screen = openNotifications();
        ListView list = view(screen, R.id.notification_list);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Rows come newest first: Dan's request was made last and sits at 0, Bob's comment was
        // made first and sits at 3.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Dan sent you a connection request", rowText(list, 0));
        assertEquals("Cat accepted your connection request", rowText(list, 1));
        assertEquals("Bob supported your post", rowText(list, 2));
        assertEquals("Bob commented on your post", rowText(list, 3));
        assertEquals(View.VISIBLE, view(screen, R.id.connectionrequest_area).getVisibility());
        // The badge counts only pending requests, here Dan's alone, since Cat's request is already
        // accepted.
        assertEquals("1", text(screen, R.id.badge_view));

        clickRow(list, 1);
        ProfileScreenFragment profile = awaitFront(ProfileScreenFragment.class);
        Screens.await(() -> "Cat".equals(text(profile, R.id.user_name_profile)));
        // Opening a profile from a row leaves that user's id in the shared targetIdGlobal.
        assertEquals(cat, AppConstantsClass.targetIdGlobal);
    }

    @Test
    public void commentAndLikeRowsOpenThePostWhosePictureOpensTheActor() throws Exception {
        String post = Screens.call("post_upload", "user_id", me, "text", Screens.b64("Sunny day")).getString("post_id");
        String bob = Screens.newUser("Bob");
        Screens.call("post_comment", "user_id", bob, "post_id", post, "comment", Screens.b64("Nice one"));
        Screens.call("like_post", "user_id", bob, "post_id", post, "like_type", "0");

        NotificationScreenFragment screen = openNotifications();
        // With no pending request the request area is hidden, unlike the first test where Dan's
        // request shows it.
        assertEquals(View.GONE, view(screen, R.id.connectionrequest_area).getVisibility()); // no request
        ListView list = view(screen, R.id.notification_list);
        // Newest first again, so the like made after the comment is row 0 and the comment is row
        // 1.
        clickRow(list, 0); // the like
        CommentScreenFragment comments = awaitFront(CommentScreenFragment.class);
        assertEquals("Sunny day", text(comments, R.id.status_comment));
        // The like made by Bob shows as a like count of 1 on the opened post.
        assertEquals("1", text(comments, R.id.like_count_comment));
        tabs.onBackPressed();
        NotificationScreenFragment again = awaitFront(NotificationScreenFragment.class);
        // Waits for the list on the returned notifications screen to be visible again before
        // clicking its second row.
        Screens.await(() -> view(again, R.id.notification_list).getVisibility() == View.VISIBLE);

        clickRow(view(again, R.id.notification_list), 1); // the comment
        comments = awaitFront(CommentScreenFragment.class);
        assertEquals("Sunny day", text(comments, R.id.status_comment));
        assertEquals("Mia", text(comments, R.id.name_user_post));
        ListView commentList = view(comments, R.id.comment_listview);
        Screens.await(() -> commentList.getVisibility() == View.VISIBLE);
        // The actor's photo on the post screen leads to the commenter's profile, not the post
        // owner's.
        comments.getView().findViewById(R.id.connection_photo_comment).performClick();
        ProfileScreenFragment profile = awaitFront(ProfileScreenFragment.class);
        assertEquals(bob, AppConstantsClass.targetIdGlobal);
        Screens.await(() -> "Bob".equals(text(profile, R.id.user_name_profile)));
    }

    @Test
    public void acceptingARequestConnectsTheTwo() throws Exception {
        String bob = Screens.newUser("Bob");
        Screens.call("send_connection_request", "user_id", bob, "target_id", me);

        RequestsScreenFragment requests = openRequests();
        ListView list = view(requests, R.id.request_listview);
        // A row built with a null convertView still carries the adapter's click listeners, so
        // tapping its tick accepts Bob's request.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) row.findViewById(R.id.name_connection_request)).getText().toString());
        row.findViewById(R.id.tick_request).performClick();

        awaitFront(HomeScreenFragment.class); // no request left
        tabs.findViewById(R.id.sharetab).performClick(); // the connections tab
        ListView connections = view(awaitFront(ConnectionScreenFragment.class), R.id.connection_listview_cscreen);
        Screens.await(() -> connections.getVisibility() == View.VISIBLE);
        assertEquals(1, connections.getAdapter().getCount());
        assertEquals("Bob", ((TextView) connections.getAdapter().getView(0, null, connections)
                .findViewById(R.id.name_connection)).getText().toString());
        // Accepting links both users: Bob's own connection list also holds Mia.
        assertEquals(me, Screens.call("fetch_connections", "user_id", bob).getJSONArray("data")
                .getJSONObject(0).getString("user_id"));
    }

    @Test
    public void rejectingARequestAsksFirstThenDropsIt() throws Exception {
        String bob = Screens.newUser("Bob");
        Screens.call("send_connection_request", "user_id", bob, "target_id", me);
        String cat = Screens.newUser("Cat");
        Screens.call("send_connection_request", "user_id", cat, "target_id", me);

        RequestsScreenFragment requests = openRequests();
        ListView list = view(requests, R.id.request_listview);
        assertEquals(2, list.getAdapter().getCount());
        // Newest first puts Cat, who asked last, at 0 and Bob at 1.
        View bobRow = list.getAdapter().getView(1, null, list);
        assertEquals("Bob", ((TextView) bobRow.findViewById(R.id.name_connection_request)).getText().toString());

        bobRow.findViewById(R.id.cross_request).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure want to reject this connection ?", shadowOf(dialog).getMessage().toString());
        // The neutral button is the dialog's Cancel, so nothing should be removed.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick(); // Cancel
        // Lets any pending work run before checking that both the list and the server still hold
        // two requests.
        Screens.settle();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(2, Screens.call("fetch_connection_request", "user_id", me).getJSONArray("data").length());

        // The same row view is reused; its listener still points at Bob's position.
        bobRow.findViewById(R.id.cross_request).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Cat", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.name_connection_request)).getText().toString());
        // Rejecting leaves no connection behind, unlike accepting.
        assertEquals(0, Screens.call("fetch_connections", "user_id", me).getJSONArray("data").length());
    }

    @Test
    public void pushSettingIsKeptByTheServerAndShownOnTheNextVisit() throws Exception {
        SettingScreenFragment settings = openSettings();
        ImageView push = view(settings, R.id.on_off_button);
        // A new user starts with push on; tapping flips the picture at once, while the server
        // value changes later, hence the await.
        assertEquals(R.drawable.on_button, image(push));
        push.performClick();
        assertEquals(R.drawable.off_button, image(push));
        // Turning push off stores is_notified "1"; turning it back on later stores "0".
        Screens.await(() -> "1".equals(Screens.call("fetch_notifications", "user_id", me).getString("is_notified")));

        // Cleared so the second visit has no flag left from the first and must show the value the
        // server kept.
        AppConstantsClass.isNotifiedFlag = "";
        settings = openSettings();
        push = view(settings, R.id.on_off_button);
        assertEquals(R.drawable.off_button, image(push));
        push.performClick();
        assertEquals(R.drawable.on_button, image(push));
        Screens.await(() -> "0".equals(Screens.call("fetch_notifications", "user_id", me).getString("is_notified")));
    }

    @Test
    public void autoAcceptOnConnectsANewRequestAtOnceAndOffLetsItWait() throws Exception {
        SettingScreenFragment settings = openSettings();
        ImageView auto = view(settings, R.id.on_off_button_auto);
        // Auto accept starts off; turning it on stores auto_accept "1".
        assertEquals(R.drawable.off_button, image(auto));
        auto.performClick();
        assertEquals(R.drawable.on_button, image(auto));
        Screens.await(() -> "1".equals(Screens.call("fetch_notifications", "user_id", me).getString("auto_accept")));
        String bob = Screens.newUser("Bob");
        // With auto accept on, a new request answers status "connected" and Bob appears at once
        // among Mia's connections; after turning it off, Cat's request answers "requested".
        assertEquals("connected", Screens.call("send_connection_request", "user_id", bob, "target_id", me).getString("status"));
        assertEquals(bob, Screens.call("fetch_connections", "user_id", me).getJSONArray("data")
                .getJSONObject(0).getString("user_id"));

        // Cleared for the same reason as isNotifiedFlag above, so the reopened screen reflects the
        // server's "1".
        AppConstantsClass.autoConnectFlag = "";
        settings = openSettings();
        auto = view(settings, R.id.on_off_button_auto);
        assertEquals(R.drawable.on_button, image(auto));
        auto.performClick();
        assertEquals(R.drawable.off_button, image(auto));
        Screens.await(() -> "0".equals(Screens.call("fetch_notifications", "user_id", me).getString("auto_accept")));
        String cat = Screens.newUser("Cat");
        assertEquals("requested", Screens.call("send_connection_request", "user_id", cat, "target_id", me).getString("status"));
    }

    @Test
    public void blockedUsersListAndLongPressUnblock() throws Exception {
        String bob = Screens.newUser("Bob");
        String cat = Screens.newUser("Cat");
        Screens.call("block_user", "user_id", me, "target_id", bob);
        Screens.call("block_user", "user_id", me, "target_id", cat);

        view(openSettings(), R.id.blocked_users_setting).performClick();
        BlockUserScreenFragment blocked = awaitFront(BlockUserScreenFragment.class);
        ListView list = view(blocked, R.id.block_users_listview);
        Screens.await(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount());
        View bobRow = list.getAdapter().getView(0, null, list);
        assertEquals("Bob", ((TextView) bobRow.findViewById(R.id.name_connection_blockusers)).getText().toString());

        // The long-click listener is called directly with Bob's row at position 0 and id 0, which
        // opens the unblock dialog.
        list.getOnItemLongClickListener().onItemLongClick(list, bobRow, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to unblock this connection ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.await(() -> list.getAdapter().getCount() == 1);
        assertEquals("Cat", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.name_connection_blockusers)).getText().toString());
        // The server list must match the screen: only Cat is still blocked.
        JSONArray left = Screens.call("fetch_block_list", "user_id", me).getJSONArray("data");
        assertEquals(1, left.length());
        assertEquals(cat, left.getJSONObject(0).getString("user_id"));

        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(0, null, list), 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unblocking the last user swaps the list for the no_block_users view.
        Screens.await(() -> view(blocked, R.id.no_block_users).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void aboutLinksOpenTheTwoProfilesAndTermsGoesBack() throws Exception {
        // Each pass creates one more user, and the loop ends once a returned id is at least 175,
        // so both linked users exist; Integer.parseInt throws if an id is not numeric.
        while (Integer.parseInt(Screens.newUser("Someone")) < 175) {
            // the about screen's links name users 129 and 175
        }
        SettingScreenFragment settings = openSettings();
        view(settings, R.id.about_setting).performClick();
        AboutScreenFragment about = awaitFront(AboutScreenFragment.class);
        assertEquals("JC's profile", text(about, R.id.jc_link));
        view(about, R.id.jc_link).performClick();
        ProfileScreenFragment profile = awaitFront(ProfileScreenFragment.class);
        // The expected name comes from the server through nameOf, since user 129 was made by the
        // loop with an unknown name.
        Screens.await(() -> nameOf("129").equals(text(profile, R.id.user_name_profile)));

        tabs.onBackPressed();
        about = awaitFront(AboutScreenFragment.class);
        view(about, R.id.kc_link).performClick();
        ProfileScreenFragment second = awaitFront(ProfileScreenFragment.class);
        Screens.await(() -> nameOf("175").equals(text(second, R.id.user_name_profile)));

        tabs.onBackPressed();
        // Two backs undo the second profile and then the about screen, landing on settings.
        tabs.onBackPressed();
        view(awaitFront(SettingScreenFragment.class), R.id.term_condition).performClick();
        TermaConditionScreenFragment terms = awaitFront(TermaConditionScreenFragment.class);
        // The terms screen's bottom control reads "Back" and returns to settings.
        assertEquals("Back", text(terms, R.id.bottomterm));
        view(terms, R.id.bottomterm).performClick();
        awaitFront(SettingScreenFragment.class);
    }

    @Test
    public void logoutClearsTheStoredUserAndShowsLogin() throws Exception {
        view(openSettings(), R.id.logout_setting).performClick();
        // Logout finishes the tab activity, possibly after other work, so the test waits for
        // isFinishing before checking the stored id and the next started activity.
        Screens.await(() -> tabs.isFinishing());
        assertEquals("", SharedPreference.getUserId());
        Intent next = shadowOf(tabs).getNextStartedActivity();
        assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withNothingToShowTheEmptyPictureShowsAndSettingsStillOpen() throws Exception {
        NotificationScreenFragment screen = openNotifications();
        // With no notifications and no requests, only the empty picture shows, yet the settings
        // button still works.
        assertEquals(View.VISIBLE, view(screen, R.id.no_notification_image).getVisibility());
        assertEquals(View.GONE, view(screen, R.id.notification_list).getVisibility());
        assertEquals(View.GONE, view(screen, R.id.connectionrequest_area).getVisibility());
        view(screen, R.id.setting_button).performClick();
        awaitFront(SettingScreenFragment.class);
    }

    // ------------------------------------------------------------------ helpers

    private String nameOf(String id) throws Exception {
        // Fetched as Mia viewing the target; the name field arrives Base64-encoded and is decoded,
        // then turned into a String with the platform default charset.
        JSONObject user = Screens.call("fetch_user_details", "user_id", me, "target_id", id);
        return new String(android.util.Base64.decode(user.getString("name"), android.util.Base64.DEFAULT));
    }

    /** Opens the tab screen and taps the notifications tab; waits for the fetch to land. */
    private NotificationScreenFragment openNotifications() throws Exception {
        if (tabs == null) {
            tabs = Robolectric.buildActivity(TabScreenActivity.class).setup().get();
        }
        // Runs work already queued on the main looper so the tab bar is ready before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        tabs.findViewById(R.id.moretab).performClick();
        NotificationScreenFragment screen = awaitFront(NotificationScreenFragment.class);
        // The circular progress bar going GONE is the sign that the notifications fetch has
        // returned and the views are filled.
        Screens.await(() -> view(screen, R.id.cicular_bar_notification).getVisibility() == View.GONE);
        return screen;
    }

    private SettingScreenFragment openSettings() throws Exception {
        NotificationScreenFragment screen = openNotifications();
        // Waits until the settings button is enabled before tapping it.
        Screens.await(() -> view(screen, R.id.setting_button).isEnabled());
        view(screen, R.id.setting_button).performClick();
        return awaitFront(SettingScreenFragment.class);
    }

    private RequestsScreenFragment openRequests() throws Exception {
        NotificationScreenFragment screen = openNotifications();
        // Only reachable when a pending request shows this area; with none it is GONE, as the
        // empty-state test checks.
        view(screen, R.id.connectionrequest_area).performClick();
        RequestsScreenFragment requests = awaitFront(RequestsScreenFragment.class);
        ListView list = view(requests, R.id.request_listview);
        // The adapter is set only once the request fetch returns; callers read rows from it at
        // once.
        Screens.await(() -> list.getAdapter() != null);
        return requests;
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T awaitFront(Class<T> kind) throws Exception {
        // Both checks are needed: the fragment must be of the wanted class and have its view
        // created, because view and text dereference getView.
        Screens.await(() -> kind.isInstance(front()) && front().getView() != null);
        return (T) front();
    }

    private Fragment front() {
        // The screen on top is whichever fragment currently occupies the contentfragment container
        // of the tab activity.
        return tabs.getSupportFragmentManager().findFragmentById(R.id.contentfragment);
    }

    @SuppressWarnings("unchecked")
    private static <V extends View> V view(Fragment f, int id) {
        // Unchecked cast: asking for the wrong view type fails with ClassCastException where the
        // result is assigned.
        return (V) f.getView().findViewById(id);
    }

    private static String text(Fragment f, int id) {
        TextView t = view(f, id);
        // Returns null when the id is not in the fragment's view.
        return t == null ? null : t.getText().toString();
    }

    /** The row's name and what was done, as a person reads them. */
    private static String rowText(ListView list, int pos) {
        View row = list.getAdapter().getView(pos, null, list);
        // Joins the actor's name and the action with one space, so "Dan" and "sent you a
        // connection request" give "Dan sent you a connection request".
        return ((TextView) row.findViewById(R.id.name_connection_notification)).getText() + " "
                + ((TextView) row.findViewById(R.id.type_notification)).getText();
    }

    private static void clickRow(ListView list, int pos) {
        // Builds a fresh row view and passes pos as both position and id to the list's item click
        // listener.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
    }

    private static int image(ImageView v) {
        // Gives the drawable resource the picture was created from, so it can be compared with
        // R.drawable.on_button and off_button.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }
}
