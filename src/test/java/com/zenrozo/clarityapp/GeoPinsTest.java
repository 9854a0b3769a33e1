/*
 * Robolectric tests of the tab screen's geo tab, run against a server that the tests seed and read
 * through Screens.call: save_location adds pins and fetch_locations reads them back. Each test
 * logs in a fresh user in setUp and gives the phone a GPS fix. It then builds TabScreenActivity,
 * taps the geo tab and waits for the first pin list to load. From there it drives buttons, dialogs
 * and the FIND PINS search, checking list rows, toasts, dialogs and server state. Helpers idle the
 * main looper before reading any visible ListView children, and every wait for asynchronous
 * answers goes through Screens.await.
 */
package com.zenrozo.clarityapp;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrozo.Fragments.ProfileScreenFragment;
import com.zenrozo.Fragments.ProfileViewScreenFragment;
import com.zenrozo.Utilities.AppConstantsClass;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The geo tab: my pins (list, add, rename, delete) and FIND PINS (people's pins near the phone). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class GeoPinsTest {
    /** Each test's phone stands in a place of its own, far from the others' pins on the shared server. */
    private static final AtomicInteger place = new AtomicInteger();
    /** Degrees of latitude per mile, near enough for placing pins at a distance. */
    private static final double DEG_PER_MILE = 1 / 69.09;

    /**
     * Id of the user logged in by setUp; pins saved under it make up "my pins" and are left out of
     * FIND PINS.
     */
    private String me;
    /** The phone's position. */
    private double lat, lon;

    @Before
    public void setUp() throws Exception {
        Screens.setUp();
        // These static flags are read by the tab screen, so they are cleared before each test
        // builds it.
        AppConstantsClass.manageFragmentFlag = "";
        AppConstantsClass.PinsGlobal = "";
        // A fresh user per test means the my-pins list and fetch_locations start empty.
        me = Screens.logInNewUser("Geo Owner");
        lat = 10;
        // Each test shifts east by 4 degrees of longitude: the first gets -166, the next -162, and
        // so on. At latitude 10, 4 degrees is about 4 × 69.09 × cos(10°) ≈ 272 miles, beyond any
        // radius searched here.
        lon = -170 + 4 * place.incrementAndGet();
        // The fix is set before the activity is built, so the screen's first location read already
        // sees it.
        phoneAt(lat, lon);
    }

    @After
    public void tearDown() throws Exception {
        Screens.settle();
    }

    @Test
    public void myPinsListsTheUsersPinsByName() throws Exception {
        savePin(me, "Home", lat, lon, "New York");
        savePin(me, "Gym", lat + 0.01, lon, "New York");
        // Same spot but another owner, so the list must filter by owner rather than by place.
        savePin(Screens.newUser("Someone Else"), "Not mine", lat, lon, "New York");

        TabScreenActivity tabs = openGeoTab();

        assertEquals("MY PINS", ((TextView) tabs.findViewById(R.id.myPin_btn)).getText().toString());
        // Rows are expected in the order the pins were saved.
        assertEquals(list("Home", "Gym"), myPinRows(tabs));
    }

    @Test
    public void pinMyLocationSavesTheNamedPinAtThePhonesPosition() throws Exception {
        TabScreenActivity tabs = openGeoTab();

        tabs.findViewById(R.id.pinLocation_btn).performClick();
        // Idling runs the click's posted work so the name dialog exists before it is fetched.
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_location)).setText("Coffee place");
        dialog.findViewById(R.id.done_geo).performClick();

        // The save goes to the server asynchronously, so the row appears only after the answer is
        // handled.
        Screens.await(() -> myPinRows(tabs).contains("Coffee place"));
        // The leading space is part of the toast text the test expects.
        assertEquals(" Your Location Added Successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        JSONArray stored = myPinsOnServer();
        assertEquals(1, stored.length());
        // The tolerance allows for the coordinate going out as a string and coming back parsed as
        // a double.
        assertEquals(lat, stored.getJSONObject(0).getDouble("lat"), 1e-9);
        assertEquals(lon, stored.getJSONObject(0).getDouble("lon"), 1e-9);
    }

    @Test
    public void anEmptyPinNameIsRefusedAndNothingIsSent() throws Exception {
        TabScreenActivity tabs = openGeoTab();

        tabs.findViewById(R.id.pinLocation_btn).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Done is tapped with the name field left empty.
        dialog.findViewById(R.id.done_geo).performClick();
        idle();

        assertEquals("Please enter name of location", ShadowToast.getTextOfLatestToast());
        // The dialog stays open so a name can still be typed.
        assertTrue(dialog.isShowing());
        assertEquals(0, myPinsOnServer().length());
    }

    @Test
    public void withLocationOffPinMyLocationAsksToTurnItOnAndOpensNoNameDialog() throws Exception {
        TabScreenActivity tabs = openGeoTab();
        LocationManager manager = (LocationManager) tabs.getSystemService(Context.LOCATION_SERVICE);
        // Providers are switched off after the tab has opened, so only the Pin my location tap
        // sees location as disabled.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

        tabs.findViewById(R.id.pinLocation_btn).performClick();
        idle();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Location settings", shadowOf(alert).getTitle().toString());
        assertEquals("Location is not enabled. Do you want to go to the settings menu?",
                shadowOf(alert).getMessage().toString());
        // Being the same object as the latest dialog shows that no name dialog was opened after
        // the alert.
        assertSame(alert, ShadowDialog.getLatestDialog());
    }

    @Test
    public void renamingAPinShowsTheNewName() throws Exception {
        savePin(me, "Old name", lat, lon, "New York");
        TabScreenActivity tabs = openGeoTab();

        myPinRow(tabs, 0).findViewById(R.id.edit_button_row).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = (EditText) dialog.findViewById(R.id.edit_location);
        // The edit dialog is pre-filled with the pin's current name.
        assertEquals("Old name", name.getText().toString());
        name.setText("New name");
        dialog.findViewById(R.id.done_geo).performClick();

        // Equality, not contains, checks that the old name is gone and no row was added.
        Screens.await(() -> myPinRows(tabs).equals(list("New name")));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void deletingAPinAfterTheConfirmRemovesIt() throws Exception {
        savePin(me, "Keep", lat, lon, "New York");
        savePin(me, "Drop", lat, lon, "New York");
        TabScreenActivity tabs = openGeoTab();

        // Row 1 is "Drop", the second pin saved.
        myPinRow(tabs, 1).findViewById(R.id.delete_button_row).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to delete the location ?", shadowOf(confirm).getMessage().toString());
        // The neutral button cancels, so both pins must still be on the server.
        confirm.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(2, myPinsOnServer().length());

        myPinRow(tabs, 1).findViewById(R.id.delete_button_row).performClick();
        // The positive button confirms the delete this time.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        Screens.await(() -> myPinRows(tabs).equals(list("Keep")));
        assertEquals(1, myPinsOnServer().length());
    }

    @Test
    public void findPinsListsPeoplesPinsWithinTheTypedMiles() throws Exception {
        String ann = Screens.newUser("Ann Near");
        // 3 miles north is 3 × DEG_PER_MILE ≈ 0.0434 degrees of latitude.
        savePin(ann, "Ann's cafe", lat + 3 * DEG_PER_MILE, lon, "Hoboken");
        // At 30 miles this pin lies outside the 10-mile search.
        savePin(Screens.newUser("Far Fred"), "Fred's farm", lat + 30 * DEG_PER_MILE, lon, "Far Town");
        TabScreenActivity tabs = openGeoTab();

        // Switches the tab to FIND PINS, where the miles field and the nearby list live.
        tabs.findViewById(R.id.managePin_btn).performClick();
        search(tabs, "10");

        Screens.await(() -> foundNames(tabs).equals(list("Ann's cafe")));
        List<View> rows = foundRows(tabs);
        assertEquals("Ann Near", text(rows.get(0), R.id.connection_name_geo_search));
        assertEquals("Ann's cafe", text(rows.get(0), R.id.geoname));
        assertEquals("Hoboken", text(rows.get(0), R.id.city));
        // The distance shows two decimals; a pin placed at 3 × DEG_PER_MILE comes back as 3.00.
        assertEquals("3.00 miles away", text(rows.get(0), R.id.distance));

        // Searching again once the field has lost the focus, with no view holding it.
        Screens.settle();
        // Clearing the current focus makes the Search tap run while getCurrentFocus returns null.
        shadowOf(tabs).setCurrentFocus(null);
        tabs.findViewById(R.id.nearPin_btn).performClick();
        Screens.await(() -> foundNames(tabs).equals(list("Ann's cafe")));
    }

    @Test
    public void findPinsKeepsOnlyPinsWithinTheRadiusNearestFirst() throws Exception {
        String owner = Screens.newUser("Pin Maker");
        savePin(owner, "Five", lat + 5 * DEG_PER_MILE, lon, "C");
        savePin(owner, "One", lat - 1 * DEG_PER_MILE, lon, "A");
        savePin(owner, "Twenty", lat + 20 * DEG_PER_MILE, lon, "D");
        // A degree of longitude shrinks by cos(latitude). At lat 10, cos ≈ 0.9848, so 2 miles east
        // is about 0.0294 degrees rather than 0.0289.
        savePin(owner, "Two", lat, lon + 2 * DEG_PER_MILE / Math.cos(Math.toRadians(lat)), "B");
        // The user's own pin sits at distance 0 yet must not appear among the found pins.
        savePin(me, "My own", lat, lon, "Mine");
        TabScreenActivity tabs = openGeoTab();
        tabs.findViewById(R.id.managePin_btn).performClick();

        search(tabs, "50");
        // Expected nearest first: One (1 mile), Two (2), Five (5), Twenty (20).
        Screens.await(() -> foundNames(tabs).equals(list("One", "Two", "Five", "Twenty")));

        search(tabs, "6");
        // A radius of 6 drops only Twenty.
        Screens.await(() -> foundNames(tabs).equals(list("One", "Two", "Five")));

        search(tabs, "1.5");
        // At 1.5 miles only One, at 1 mile, is left.
        Screens.await(() -> foundNames(tabs).equals(list("One")));

        search(tabs, "0.5");
        // No pin lies within half a mile, so the empty label must show and the list yields no
        // rows.
        Screens.await(() -> tabs.findViewById(R.id.no_nearby_pins).getVisibility() == View.VISIBLE);
        assertTrue(foundRows(tabs).isEmpty());
    }

    @Test
    public void tappingAFoundPinOpensItsOwnersProfile() throws Exception {
        String stranger = Screens.newUser("Stranger Sam");
        savePin(stranger, "Sam's spot", lat + 1 * DEG_PER_MILE, lon, "NYC");
        String friend = Screens.newUser("Friend Fay");
        savePin(friend, "Fay's spot", lat + 2 * DEG_PER_MILE, lon, "NYC");
        // Fay becomes a connection through a request and an accept, while Sam stays a stranger;
        // the two taps below open different profile fragments.
        Screens.call("send_connection_request", "user_id", me, "target_id", friend);
        Screens.call("accept_request", "user_id", friend, "target_id", me, "type", "0");
        TabScreenActivity tabs = openGeoTab();
        tabs.findViewById(R.id.managePin_btn).performClick();
        search(tabs, "10");
        // Sam's pin is 1 mile away and Fay's 2, so Sam is row 0.
        Screens.await(() -> foundNames(tabs).equals(list("Sam's spot", "Fay's spot")));

        // Pending work is settled first, so the latch holds only tasks started by the tap.
        Screens.settle();
        // Until the latch is counted down, the profile load cannot finish; that lets the screen be
        // checked before its data arrives.
        CountDownLatch hold = Screens.holdTasks();
        ((ListView) tabs.findViewById(R.id.listview_nearby)).performItemClick(foundRows(tabs).get(0), 0, 0);
        idle();
        ProfileViewScreenFragment view = (ProfileViewScreenFragment) content(tabs);
        assertFalse("no Connect before the profile is there", view.getView().findViewById(R.id.connect_btn).isEnabled());
        hold.countDown();
        // Releasing the latch lets the profile load, after which Connect must become enabled.
        Screens.await(() -> "Stranger Sam".equals(text(view.getView(), R.id.userName_tv)));
        assertTrue(view.getView().findViewById(R.id.connect_btn).isEnabled());

        // Going back must restore the found list, the typed miles and the highlighted FIND PINS
        // tab.
        tabs.onBackPressed();
        idle();
        Screens.await(() -> foundRows(tabs).size() == 2);
        assertEquals("10", ((EditText) tabs.findViewById(R.id.NoOfMiles_et)).getText().toString());
        assertEquals(R.drawable.select_tab_geo,
                shadowOf(tabs.findViewById(R.id.managePin_btn).getBackground()).getCreatedFromResId());
        // Row 1 is Fay, a connection, so her full profile screen opens.
        tapFound(tabs, 1);
        ProfileScreenFragment profile = (ProfileScreenFragment) content(tabs);
        Screens.await(() -> "Friend Fay".equals(text(profile.getView(), R.id.user_name_profile)));
        // Opening the connection's profile records her id in the shared static target id.
        assertEquals(friend, AppConstantsClass.targetIdGlobal);
    }

    // ---------------------------------------------------------------- helpers

    /** Location on, as a phone whose last fix is at lat, lon. */
    private static void phoneAt(double latitude, double longitude) {
        // Both location permissions are granted so the app's permission checks pass.
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ShadowLocationManager manager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        // Location is switched on as a whole and for both providers, matching what the
        // location-off test turns off.
        manager.setLocationEnabled(true);
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        manager.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix carries the current time rather than none.
        fix.setTime(System.currentTimeMillis());
        // Only the GPS provider gets a last fix; the network provider has none.
        manager.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static void savePin(String userId, String name, double latitude, double longitude, String city)
            throws Exception {
        // The name goes through Screens.b64, and the coordinates go as decimal strings.
        Screens.call("save_location", "user_id", userId, "location", Screens.b64(name),
                "lat", String.valueOf(latitude), "lon", String.valueOf(longitude), "city", city);
    }

    private JSONArray myPinsOnServer() throws Exception {
        // Pins come back in the "data" array of the fetch answer.
        return Screens.call("fetch_locations", "user_id", me).getJSONArray("data");
    }

    /** The tab screen of the logged-in user with the geo tab tapped and its first list loaded. */
    private static TabScreenActivity openGeoTab() throws Exception {
        // setup() takes the activity through create, start, resume and the matching lifecycle
        // steps.
        TabScreenActivity tabs = Robolectric.buildActivity(TabScreenActivity.class).setup().get();
        idle();
        tabs.findViewById(R.id.geotab).performClick();
        idle();
        // The my-pins progress bar going GONE marks the first list as loaded.
        Screens.await(() -> tabs.findViewById(R.id.cicular_bar_my_pins).getVisibility() == View.GONE);
        return tabs;
    }

    /** Types the miles and taps Search; the rows come with the next answer. */
    private static void search(TabScreenActivity tabs, String miles) {
        // Idling first lets any earlier answer land before the field is changed.
        idle();
        EditText field = (EditText) tabs.findViewById(R.id.NoOfMiles_et);
        // Robolectric keeps its own current focus for the activity: set it as the tap would.
        field.requestFocus();
        // Besides requesting focus on the view, the activity's current focus is set to the field,
        // as a real tap on it would leave things.
        shadowOf(tabs).setCurrentFocus(field);
        field.setText(miles);
        // Results arrive asynchronously; callers await the rows they expect.
        tabs.findViewById(R.id.nearPin_btn).performClick();
    }

    /** The rows the list shows on screen (none while it is hidden or not there yet). */
    private static List<View> rows(ListView list) {
        idle();
        List<View> rows = new ArrayList<View>();
        // A missing or hidden list counts as having no rows.
        if (list != null && list.getVisibility() == View.VISIBLE) {
            // Only laid-out child views are counted, not every adapter item.
            for (int i = 0; i < list.getChildCount(); i++) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    private static View myPinRow(TabScreenActivity tabs, int position) {
        // The position indexes visible rows and throws if there are fewer.
        return rows((ListView) tabs.findViewById(R.id.pinlist)).get(position);
    }

    private static List<String> myPinRows(TabScreenActivity tabs) {
        List<String> names = new ArrayList<String>();
        for (View row : rows((ListView) tabs.findViewById(R.id.pinlist))) {
            names.add(text(row, R.id.location_value));
        }
        return names;
    }

    private static List<View> foundRows(TabScreenActivity tabs) {
        return rows((ListView) tabs.findViewById(R.id.listview_nearby));
    }

    private static List<String> foundNames(TabScreenActivity tabs) {
        List<String> names = new ArrayList<String>();
        for (View row : foundRows(tabs)) {
            names.add(text(row, R.id.geoname));
        }
        return names;
    }

    /** Taps a found pin once both of the screen's fetches have landed, as a person would. */
    private static void tapFound(TabScreenActivity tabs, int position) throws Exception {
        // Settling waits for both of the screen's fetches, so the tap isn't undone by a late
        // answer.
        Screens.settle();
        ListView list = (ListView) tabs.findViewById(R.id.listview_nearby);
        // The position is passed both as the adapter position and as the row id.
        list.performItemClick(foundRows(tabs).get(position), position, position);
        idle();
    }

    private static android.support.v4.app.Fragment content(TabScreenActivity tabs) {
        // The screen shown in the tab's content container.
        return tabs.getSupportFragmentManager().findFragmentById(R.id.contentfragment);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<String> list(String... items) {
        List<String> list = new ArrayList<String>();
        for (String item : items) {
            list.add(item);
        }
        return list;
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as posted clicks and handled answers.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
