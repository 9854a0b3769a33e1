/*
 * Exercises the profile screens of TabScreenActivity under Robolectric: the own profile, the edit
 * screen with its age, location and gallery picture, the connections tab, and other users'
 * profiles with their connect, delete and block buttons. Each test makes its users, connections
 * and posts through Screens.call on the server endpoints, opens the tab screen, and drives views
 * inside whichever fragment fills the content container. It then checks both what the screen shows
 * and what the server answers. Server-backed content is waited for with Screens.await, which idles
 * the main looper while the app's AsyncTasks run on their own thread. setUp must run before
 * anything else, and tearDown settles the background work so it does not spill into the next test.
 */
package com.zenrozo.clarityapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrozo.Fragments.CommentScreenFragment;
import com.zenrozo.Fragments.ConnectionScreenFragment;
import com.zenrozo.Fragments.EditProfileFragment;
import com.zenrozo.Fragments.MyProfileScreenFragment;
import com.zenrozo.Fragments.ProfileScreenFragment;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The DeviceGeocoder shadow is installed for every test here, so the location search in the edit
 * test resolves through it rather than a real geocoder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class ProfilesTest {
    /**
     * Kept so restartTabs can drive the same activity through its stop and restart callbacks.
     */
    private ActivityController<TabScreenActivity> controller;
    private TabScreenActivity tabs;

    /**
     * Screens.setUp starts the server and begins counting AsyncTasks; the two static globals are
     * reset so a target user or friend flag left by an earlier test cannot steer the profile
     * screens of this one.
     */
    @Before
    public void setUp() {
        Screens.setUp();
        AppConstantsClass.targetIdGlobal = "";
        AppConstantsClass.isFriend = "0";
    }

    /**
     * Settling lets queued tasks and their main-looper results finish here, before the next setUp
     * replaces the task executor.
     */
    @After
    public void tearDown() throws Exception {
        Screens.settle();
    }

    @Test
    public void ownProfileShowsDetailsAndPostsAndAPostOpensItsComments() throws Exception {
        // Registration fixes age 30, gender "0", location New York and bio "Hello", which are the
        // values the assertions below expect; gender "0" is expected to show as "M".
        String me = Screens.logInNewUser("Ann Own");
        // A single accepted connection, so the connection count below reads "1".
        connect(me, Screens.newUser("Bob Friend"));
        // Post text goes to the server Base64-encoded; the profile is expected to show it decoded.
        Screens.call("post_upload", "user_id", me, "text", Screens.b64("My own thought"));

        openOwnProfile("Ann Own");
        assertEquals("30", text(R.id.age_value_profile));
        assertEquals("M", text(R.id.gender_value_profile));
        assertEquals("New York", text(R.id.location_value_profile));
        assertEquals("1", text(R.id.con_value_profile));
        assertEquals("Hello", text(R.id.about_me_value));

        View post = row(R.id.news_feed_list_profile, 1); // after the profile header
        assertEquals("My own thought", ((TextView) post.findViewById(R.id.status_text_label)).getText().toString());
        String time = ((TextView) post.findViewById(R.id.date)).getText().toString();
        // The comment screen is expected to repeat the post's text and the exact time string the
        // row showed.
        post.findViewById(R.id.message_photo).performClick();
        Screens.await(() -> content() instanceof CommentScreenFragment);
        assertEquals("My own thought", text(R.id.status_comment));
        assertEquals(time, text(R.id.post_time_coment));
    }

    @Test
    public void editProfileSavesFieldsAgeLocationAndGalleryPicture() throws Exception {
        String me = Screens.logInNewUser("Cara Edit");
        openEditProfile("Cara Edit");
        assertEquals("Cara Edit", text(R.id.ed_name));
        assertEquals("New York", text(R.id.autoCompleteTextView));

        type(R.id.ed_name, "Cara Newname");
        type(R.id.ed_about_me, "Painter");
        find(R.id.femaletick).performClick();

        // Age: its own screen, read back when the tab screen restarts.
        find(R.id.text_age).performClick();
        // next() takes the intent the edit screen started, so the age screen is built with
        // whatever extras the app put in it.
        AgeScreen age = Robolectric.buildActivity(AgeScreen.class, next()).setup().get();
        ListView ages = (ListView) age.findViewById(R.id.list_age);
        // The click passes the row at position 28 with id 28; the assertion after the restart
        // expects that row to read back as 41.
        ages.performItemClick(ages.getAdapter().getView(28, null, ages), 28, 28);
        // Picking a row must close the age screen on its own.
        assertTrue(age.isFinishing());
        restartTabs();
        assertEquals("41", text(R.id.text_age));

        // Location: typed, searched through the device's geocoder, picked.
        find(R.id.autoCompleteTextView).performClick();
        // As with the age screen, the location screen is built from the intent the tab screen just
        // started.
        LocationScreen place = Robolectric.buildActivity(LocationScreen.class, next()).setup().get();
        ((TextView) place.findViewById(R.id.edt_search_location)).setText("Paris");
        place.findViewById(R.id.btn_search_location).performClick();
        final ListView places = (ListView) place.findViewById(R.id.list_location);
        // The search runs in the background, so the list stays empty until its results reach the
        // adapter.
        Screens.await(() -> places.getAdapter().getCount() > 0);
        places.performItemClick(places.getAdapter().getView(0, null, places), 0, 0);
        assertTrue(place.isFinishing());
        restartTabs();
        // The stored location is the geocoder's full address line, not the typed word.
        assertEquals("Paris, IL, USA", text(R.id.autoCompleteTextView));

        // Picture: Gallery in the image options, answered with a picked JPEG.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Storage permission is granted just before, so tapping the picture shows the image
        // options instead of asking for permission.
        pickFromGallery();

        find(R.id.update_profile).performClick();
        // textOrNull is used because during the switch back the profile fragment may have no view
        // yet; the new name marks that the save has come back.
        Screens.await(() -> content() instanceof MyProfileScreenFragment && "Cara Newname".equals(textOrNull(R.id.usernamemy)));
        assertEquals("Profile Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("41", text(R.id.age_value_profile));
        assertEquals("F", text(R.id.gender_value_profile));
        assertEquals("Paris, IL, USA", text(R.id.location_value_profile));
        assertEquals("Painter", text(R.id.about_me_value));
        final ImageView picture = (ImageView) find(R.id.profile_image_profile);
        // The bitmap made in galleryPicture is 40 pixels wide, so width 40 shows the new picture
        // reached the profile image.
        Screens.await(() -> shownBitmapWidth(picture) == 40);
        String url = Screens.call("fetch_user_details", "user_id", me, "target_id", me).getString("image_url");
        // Reads the first two bytes of the uploaded file and expects the JPEG start marker,
        // showing a real image was stored.
        try (InputStream in = new URL(url).openStream()) {
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void aPictureChosenWhileTheOldOneLoadsIsTheOneSaved() throws Exception {
        String me = Screens.logInNewUser("Kim Quick");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openOwnProfile("Kim Quick");
        // The hold blocks the single background thread, so the edit screen's download of the
        // current picture stays queued while the picture is picked.
        CountDownLatch hold = Screens.holdTasks();
        find(R.id.edit_button_profile).performClick();
        // Flushes the fragment transaction so the edit screen's views exist before pickFromGallery
        // looks for them.
        shadowOf(Looper.getMainLooper()).idle();
        pickFromGallery();
        // Releasing the hold lets the queued download run only after the gallery result has been
        // delivered.
        hold.countDown();
        Screens.settle(); // the download of the old picture (none) lands

        find(R.id.update_profile).performClick();
        Screens.await(() -> content() instanceof MyProfileScreenFragment);
        Screens.settle();
        // A non-empty image URL means the picked picture, not the empty old one, was uploaded.
        assertFalse(Screens.call("fetch_user_details", "user_id", me, "target_id", me).getString("image_url").isEmpty());
    }

    @Test
    public void onAndroid5TappingThePictureOpensTheImageOptions() throws Exception {
        Screens.logInNewUser("Jo Old");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openEditProfile("Jo Old");

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is changed through reflection only around the click and restored in finally, so
        // later code in this test and other tests see the real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21); // storage granted at install
        try {
            find(R.id.profile_pic_edit).performClick();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Seeing the options list, with no permission request, shows the version check skipped
        // asking at run time.
        assertEquals("Gallery", ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(0).toString());
    }

    @Test
    public void connectionsTabListsSearchesAndLongPressDeletes() throws Exception {
        // The nanoTime tag makes the names unique, so searches and list contents match only users
        // made by this test.
        String tag = "Kq" + System.nanoTime();
        String me = Screens.logInNewUser("Dan Conn");
        connect(me, Screens.newUser("Bea " + tag));
        String cid = Screens.newUser("Cid " + tag);
        connect(me, cid);
        // Dee is never connected; she must stay out of the list and appear only through search.
        Screens.newUser("Dee " + tag);

        openTabs();
        tabs.findViewById(R.id.sharetab).performClick();
        Screens.await(() -> names().equals("[Bea " + tag + ", Cid " + tag + "]"));
        // The location shown in the row comes from the registration values in Screens.register.
        assertEquals("New York", ((TextView) row(R.id.connection_listview_cscreen, 0).findViewById(R.id.location_connection)).getText().toString());

        type(R.id.search_edit_screen, "dee " + tag);
        find(R.id.search_button_connection).performClick();
        Screens.await(() -> names().equals("[Dee " + tag + "]"));
        type(R.id.search_edit_screen, "nobody" + tag);
        find(R.id.search_button_connection).performClick();
        // A search with no match hides the list and shows the empty label instead.
        Screens.await(() -> find(R.id.no_found_label_con).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find(R.id.connection_listview_cscreen).getVisibility());
        // An empty search must restore the full connections list, not keep the last result.
        type(R.id.search_edit_screen, "");
        find(R.id.search_button_connection).performClick();
        Screens.await(() -> find(R.id.connection_listview_cscreen).getVisibility() == View.VISIBLE
                && names().equals("[Bea " + tag + ", Cid " + tag + "]"));

        ListView list = (ListView) find(R.id.connection_listview_cscreen);
        assertTrue("consumed, so the profile does not open too",
                list.getOnItemLongClickListener().onItemLongClick(list, row(R.id.connection_listview_cscreen, 0), 0, 0));
        // The long press posts the confirmation dialog fragment; idling shows it so it can be
        // found by its "dialog" tag.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = (DialogFragment) tabs.getSupportFragmentManager().findFragmentByTag("dialog");
        confirm.getDialog().findViewById(R.id.ok_button_dialog).performClick();
        Screens.await(() -> names().equals("[Cid " + tag + "]"));
        // The server confirms only Bea's connection was deleted.
        assertEquals("[" + cid + "]", ids("fetch_connections", me).toString());
    }

    @Test
    public void notConnectedProfileFromTheFeedConnectsAsRequestOrAtOnceWhenAutoAccepted() throws Exception {
        String me = Screens.logInNewUser("Eve Asks");
        String pia = Screens.newUser("Pia Pending");
        String quin = Screens.newUser("Quin Auto");
        // Type "1" turns on auto-accept for Quin, so a request to him should connect at once.
        Screens.call("auto_accept", "user_id", quin, "type", "1");
        // Putting the viewer's id in the post text keeps each text unique, so feedRow finds
        // exactly this post.
        Screens.call("post_upload", "user_id", pia, "text", Screens.b64("Pia thinks " + me));
        Screens.call("post_upload", "user_id", quin, "text", Screens.b64("Quin thinks " + me));

        openTabs();
        openPosterFromFeed("Pia thinks " + me);
        awaitText(R.id.user_name_profile, "Pia Pending");
        assertEquals(R.drawable.connect_new, shownResource(R.id.unfriend_button));
        find(R.id.unfriend_button).performClick();
        // A disabled button marks that the request has been sent and answered.
        Screens.await(() -> !find(R.id.unfriend_button).isEnabled());
        assertEquals(R.drawable.connected, shownResource(R.id.unfriend_button));
        assertEquals("[" + me + "]", ids("fetch_connection_request", pia).toString());
        // A pending request leaves is_friend at "0" until Pia accepts.
        assertEquals("0", Screens.call("fetch_user_details", "user_id", me, "target_id", pia).getString("is_friend"));

        tabs.onBackPressed();
        openPosterFromFeed("Quin thinks " + me);
        awaitText(R.id.user_name_profile, "Quin Auto");
        find(R.id.unfriend_button).performClick();
        Screens.await(() -> !find(R.id.unfriend_button).isEnabled());
        // Quin's auto-accept makes the same tap produce an immediate connection.
        assertEquals("1", Screens.call("fetch_user_details", "user_id", me, "target_id", quin).getString("is_friend"));
    }

    @Test
    public void connectedProfileFromTheConnectionsListDeletesTheConnectionOrBlocks() throws Exception {
        String me = Screens.logInNewUser("Fay Links");
        String rex = Screens.newUser("Rex Linked");
        String sue = Screens.newUser("Sue Linked");
        connect(me, rex);
        connect(me, sue);

        openTabs();
        tabs.findViewById(R.id.sharetab).performClick();
        Screens.await(() -> names().equals("[Rex Linked, Sue Linked]"));
        clickRow(R.id.connection_listview_cscreen, 0);
        awaitText(R.id.user_name_profile, "Rex Linked");
        // A connected profile shows the disconnect image, and tapping it asks before deleting.
        assertEquals(R.drawable.disconect, shownResource(R.id.unfriend_button));
        find(R.id.unfriend_button).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete the connection ?", shadowOf(ask).getMessage().toString());
        // The neutral button dismisses without deleting, so is_friend must still be "1"
        // afterwards.
        ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Screens.await(() -> !ask.isShowing());
        assertEquals("1", Screens.call("fetch_user_details", "user_id", me, "target_id", rex).getString("is_friend"));
        find(R.id.unfriend_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.await(() -> shownResource(R.id.unfriend_button) == R.drawable.connect_new);
        // The positive button deletes, and the button switches back to the connect image.
        assertEquals("0", Screens.call("fetch_user_details", "user_id", me, "target_id", rex).getString("is_friend"));

        tabs.onBackPressed();
        // Going back must reload the connections list, now without Rex.
        Screens.await(() -> content() instanceof ConnectionScreenFragment && names().equals("[Sue Linked]"));
        clickRow(R.id.connection_listview_cscreen, 0);
        awaitText(R.id.user_name_profile, "Sue Linked");
        find(R.id.block_button).performClick();
        // Blocking returns to the own profile; the block list and a connection count of "0" show
        // both Rex's deletion and Sue's block took effect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.await(() -> content() instanceof MyProfileScreenFragment);
        assertEquals("[" + sue + "]", ids("fetch_block_list", me).toString());
        assertEquals("0", Screens.call("fetch_user_details", "user_id", me, "target_id", me).getString("connections"));
    }

    @Test
    public void backFromASecondProfileShowsAndActsOnTheFirst() throws Exception {
        String me = Screens.logInNewUser("Gus Back");
        String ada = Screens.newUser("Ada First");
        String ben = Screens.newUser("Ben Second");
        connect(me, ada);
        connect(me, ben);
        // Ada posts and Ben comments, so Ada's profile leads through the comments to Ben's
        // profile.
        String post = Screens.call("post_upload", "user_id", ada, "text", Screens.b64("Ada writes")).getString("post_id");
        Screens.call("post_comment", "user_id", ben, "post_id", post, "comment", Screens.b64("Ben answers"));

        openTabs();
        tabs.findViewById(R.id.sharetab).performClick();
        Screens.await(() -> names().equals("[Ada First, Ben Second]"));
        clickRow(R.id.connection_listview_cscreen, 0);
        awaitText(R.id.user_name_profile, "Ada First");
        row(R.id.news_feed_list_profile, 1).findViewById(R.id.message_photo).performClick();
        // The adapter check waits for the comments to load, since the fragment can appear before
        // its list has data.
        Screens.await(() -> content() instanceof CommentScreenFragment
                && ((ListView) find(R.id.comment_listview)).getAdapter() != null);
        row(R.id.comment_listview, 0).findViewById(R.id.connection_image_further).performClick();
        awaitText(R.id.user_name_profile, "Ben Second");

        // Two back presses are expected to leave Ben's profile and then the comment screen,
        // arriving at Ada's profile.
        tabs.onBackPressed();
        tabs.onBackPressed();
        awaitText(R.id.user_name_profile, "Ada First");
        // The delete must act on Ada, the profile now shown, not on Ben, the last one opened; the
        // two is_friend checks tell them apart.
        find(R.id.unfriend_button).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.await(() -> shownResource(R.id.unfriend_button) == R.drawable.connect_new);
        assertEquals("0", Screens.call("fetch_user_details", "user_id", me, "target_id", ada).getString("is_friend"));
        assertEquals("1", Screens.call("fetch_user_details", "user_id", me, "target_id", ben).getString("is_friend"));
    }

    @Test
    public void ownProfileRefreshDropsPostsDeletedElsewhere() throws Exception {
        String me = Screens.logInNewUser("Hal Refresh");
        String post = Screens.call("post_upload", "user_id", me, "text", Screens.b64("Soon gone")).getString("post_id");
        openOwnProfile("Hal Refresh");
        final ListView list = (ListView) find(R.id.news_feed_list_profile);
        // Two items: the profile header plus the one post.
        assertEquals(2, list.getAdapter().getCount());

        // The post is deleted on the server only, so the screen must notice it through a refresh.
        Screens.call("delete_post", "user_id", me, "post_id", post);
        // A down at y 0 and an up at y 600, 100 ms later, make a downward drag over the list that
        // triggers its pull refresh.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.onTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 600, 0));
        Screens.await(() -> find(R.id.no_post_logo_myprofile).getVisibility() == View.VISIBLE);
        // Only the header remains, and the header still shows the user's name.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Hal Refresh", text(R.id.usernamemy));
    }

    @Test
    public void editProfileWithoutStoragePermissionAsksForItAndBackSavesNothing() throws Exception {
        String me = Screens.logInNewUser("Ida Keeps");
        // With storage denied, tapping the picture must ask for the permission instead of showing
        // the image options.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openEditProfile("Ida Keeps");
        View background = find(R.id.edit_parent);
        // No field has focus on opening, and a touch on the background is not consumed by its
        // listener.
        assertNull(tabs.getCurrentFocus());
        assertFalse(shadowOf(background).getOnTouchListener().onTouch(background,
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        type(R.id.ed_name, "Ida Changed");

        find(R.id.profile_pic_edit).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(tabs).getLastRequestedPermission().requestedPermissions[0]);
        // No options dialog may appear while the permission is still being asked for.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tabs.onBackPressed();
        awaitText(R.id.usernamemy, "Ida Keeps");
        // Back leaves without saving, so the server still holds the old name; it returns the name
        // Base64-encoded, hence the comparison with b64.
        assertEquals(Screens.b64("Ida Keeps"), Screens.call("fetch_user_details", "user_id", me, "target_id", me).getString("name"));
    }

    // ---- helpers

    private static void connect(String a, String b) throws Exception {
        // B asks and A accepts with type "0", leaving the two users connected both ways.
        Screens.call("send_connection_request", "user_id", b, "target_id", a);
        Screens.call("accept_request", "user_id", a, "target_id", b, "type", "0");
    }

    /** The user ids in the data rows of a list endpoint, asked for by this user. */
    private static List<String> ids(String endpoint, String user) throws Exception {
        // Each endpoint is expected to answer with a "data" array whose rows carry a "user_id";
        // the ids keep the server's order.
        JSONArray rows = Screens.call(endpoint, "user_id", user).getJSONArray("data");
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < rows.length(); i++) {
            ids.add(rows.getJSONObject(i).getString("user_id"));
        }
        return ids;
    }

    private void openTabs() {
        // setup() runs create, start and resume; idling runs whatever the first screen posted to
        // the main looper.
        controller = Robolectric.buildActivity(TabScreenActivity.class).setup();
        tabs = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the tabs and the own profile tab, and waits for the profile of this user. */
    private void openOwnProfile(String name) throws Exception {
        openTabs();
        tabs.findViewById(R.id.connectiontab).performClick();
        awaitText(R.id.usernamemy, name);
    }

    /** Opens the own profile, then its edit screen. */
    private void openEditProfile(String name) throws Exception {
        openOwnProfile(name);
        find(R.id.edit_button_profile).performClick();
        // Waiting for isResumed as well ensures the edit fragment's views and listeners are in
        // place before clicks.
        Screens.await(() -> content() instanceof EditProfileFragment && content().isResumed());
    }

    /** Another screen of the app was in front and closed: the tab screen comes back. */
    private void restartTabs() {
        // The full pause-to-resume cycle lets the edit screen read back what the closed screen
        // left for it.
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        // Pops the most recent activity start from the shadow's queue, so each call consumes one
        // start.
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    private Fragment content() {
        // Every view lookup in these tests goes through the fragment currently in the content
        // container.
        return tabs.getSupportFragmentManager().findFragmentById(R.id.contentfragment);
    }

    private View find(int id) {
        // Searches only the current fragment's view; a fragment without a view throws, which await
        // counts as not yet met.
        return content().getView().findViewById(id);
    }

    /** Taps a field, so it has the focus, and types into it. */
    private void type(int id, String text) {
        find(id).requestFocus();
        // The shadow is told about the focus as well, so the activity reports this field as
        // focused.
        shadowOf(tabs).setCurrentFocus(find(id));
        ((TextView) find(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private String textOrNull(int id) {
        // Returns null while the fragment has no view or the id is absent from it.
        View view = content().getView() == null ? null : find(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    private void awaitText(final int id, final String expected) throws Exception {
        Screens.await(() -> expected.equals(textOrNull(id)));
    }

    /** The row view at a list position, counting header views, as the list would show it. */
    private View row(int listId, int position) {
        ListView list = (ListView) find(listId);
        // A null convert view makes the adapter build a fresh row each time.
        return list.getAdapter().getView(position, null, list);
    }

    /** The names in the connections list, in order. */
    private String names() {
        ListView list = (ListView) find(R.id.connection_listview_cscreen);
        List<String> names = new ArrayList<String>();
        // The adapter check yields "[]" while the list is still waiting for its data.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(R.id.connection_listview_cscreen, i).findViewById(R.id.name_connection)).getText().toString());
        }
        return names.toString();
    }

    private void clickRow(int listId, int position) {
        ListView list = (ListView) find(listId);
        // Passes the position as the row id too, matching how the list's own adapter numbers its
        // rows.
        list.performItemClick(row(listId, position), position, position);
    }

    /** Taps the picture of the poster of the feed post with this text. */
    private void openPosterFromFeed(final String postText) throws Exception {
        Screens.await(() -> feedRow(postText) != null);
        feedRow(postText).findViewById(R.id.connection_photo).performClick();
        Screens.await(() -> content() instanceof ProfileScreenFragment);
    }

    private View feedRow(String postText) {
        ListView list = (ListView) find(R.id.feeds_list);
        // Rows without a status text, such as headers, are skipped; null means no row shows the
        // text yet.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = row(R.id.feeds_list, i);
            TextView text = (TextView) row.findViewById(R.id.status_text_label);
            if (text != null && postText.equals(text.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    private int shownResource(int imageViewId) {
        // The shadow records which resource the drawable was loaded from, which lets the tests
        // tell the connect, connected and disconnect images apart.
        return shadowOf(((ImageView) find(imageViewId)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the picture, picks Gallery in the image options and answers with a picked JPEG. */
    private void pickFromGallery() throws Exception {
        find(R.id.profile_pic_edit).performClick();
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Gallery", options.getListView().getAdapter().getItem(0).toString());
        // Item 0 is Gallery, checked just above; the app is then expected to start a pick activity
        // for a result.
        shadowOf(options).clickOnItem(0);
        ShadowActivity.IntentForResult pick = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result is delivered back to the tab screen with the content URI of the prepared
        // JPEG.
        shadowOf(tabs).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
        assertEquals(40, shownBitmapWidth((ImageView) find(R.id.profile_pic_edit)));
    }

    private static int shownBitmapWidth(ImageView view) {
        // Returns -1 when the image view holds no bitmap, so waits on a width keep polling.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
    }

    /** A small JPEG in the phone's picture store, as the gallery hands it back. */
    private static Uri galleryPicture() throws Exception {
        // A 40 by 30 red bitmap, written as a JPEG at quality 90 into the app's cache directory.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The provider is registered under the "media" authority, so queries on the content URI
        // returned below reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // The path is set after registration; every query reads this static field.
        MediaStoreProvider.path = file.getAbsolutePath();
        return Uri.parse("content://media/external/images/media/7");
    }

    /** The phone's media store: answers the file path of the picked picture. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Static so the path set in galleryPicture is seen by the instance Robolectric created.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
