/*
 * Drives the account screens under Robolectric against a running backend. Each test builds a
 * screen with Robolectric.buildActivity, types into its fields and clicks. It then checks toasts,
 * started intents and SharedPreference. Accounts and logins are set up on the server through
 * Screens, and answers are waited for with Screens.await, because they come after the click
 * returns. Each started intent is read with nextStarted or awaitNextStarted and passed to the next
 * buildActivity, so a flow moves screen by screen as the app would. Place searches reach
 * DeviceGeocoder, which answers two fixed matches.
 */
package com.zenrozo.clarityapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrozo.Preferences.SharedPreference;
import com.zenrozo.Utilities.AppConstantsClass;
import com.zenrozo.Utilities.EncodeDecodeMethod;
import com.zenrozo.Utilities.WebUrlsClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs: log in, stay logged in, sign up (with age and location), forgot password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class AccountsTest {

    /**
     * Each test starts with no stored user and with tempOtp and userid empty, so a login or OTP
     * from an earlier test cannot carry into it.
     */
    @Before
    public void setUp() {
        Screens.setUp();
        // Built with the application before the static SharedPreference calls below; the instance
        // itself is not kept.
        new SharedPreference(RuntimeEnvironment.getApplication());
        SharedPreference.clearUserData();
        // tempOtp is read back after the forgot-password flow fills it, so it must start empty
        // here.
        AppConstantsClass.tempOtp = "";
        AppConstantsClass.userid = "";
    }

    @After
    public void tearDown() throws Exception {
        // Runs after every test, passed or failed, before the next setUp.
        Screens.settle();
    }

    @Test
    public void logInOpensTheTabs() throws Exception {
        // The account is registered through Screens, not through the sign-up screens, so only the
        // login screen is exercised.
        String email = Screens.newEmail();
        Screens.register(email, "secret1", "Ann");

        LoginScreen login = logIn(email, "secret1");
        assertEquals("Login Successful!", ShadowToast.getTextOfLatestToast());
        // Success both starts TabScreenActivity and finishes the login screen, and it stores the
        // email that was typed.
        assertEquals(TabScreenActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(email, SharedPreference.getEmail());
    }

    @Test
    public void logInRefusesAnEmptyEmailAndAWrongPassword() throws Exception {
        String email = Screens.newEmail();
        Screens.register(email, "secret1", "Ann");

        // Only a password is typed, so the email check must fail.
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        type(login, R.id.edit_password, "secret1");
        login.findViewById(R.id.login_buttonl).performClick();
        assertEquals("Please enter a valid email", ShadowToast.getTextOfLatestToast());
        // The email check fails before any request, so no progress dialog was shown.
        assertTrue("no spinner, no request", ShadowDialog.getShownDialogs().isEmpty());

        // A registered email with the wrong password does reach the server; the refusal starts no
        // screen.
        login = logIn(email, "secret2");
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // setUp cleared the stored user and the refused login saves none, so the name stays empty.
        assertEquals("", SharedPreference.getName());
    }

    @Test
    public void logInTakesAnAddressWithASubdomainDigitsAndAHyphen() throws Exception {
        String email = "ann" + System.nanoTime() + "@mail2.my-host.example";
        Screens.register(email, "secret1", "Ann");

        logIn(email, "secret1");
        assertEquals("Login Successful!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logInWhoseRequestFailsTellsTheUser() throws Exception {
        String email = Screens.newEmail();
        Screens.register(email, "secret1", "Ann");
        String service = WebUrlsClass.loginWebservice;
        // loginWebservice is a static field, so changing it sends this test's login to a path the
        // server refuses.
        WebUrlsClass.loginWebservice = Backend.start().replace("/App/", "/down/"); // answers 404
        try {
            LoginScreen login = logIn(email, "secret1");
            assertEquals("Something went wrong. Please try again!", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(login).getNextStartedActivity());
        } finally {
            WebUrlsClass.loginWebservice = service;
        }
    }

    @Test
    public void touchingTheBackgroundWithNoFocusedFieldLeavesTheFormOpen() {
        // parents[i] is the root view of screens[i], so both arrays must keep the same order.
        int[] parents = {R.id.login_parent, R.id.sign_one_parent, R.id.forgot_parent};
        Activity[] screens = {Robolectric.buildActivity(LoginScreen.class).setup().get(),
                Robolectric.buildActivity(SignUpOneScreen.class).setup().get(),
                Robolectric.buildActivity(ForgotPasswordScreen.class).setup().get()};
        for (int i = 0; i < screens.length; i++) {
            View parent = screens[i].findViewById(parents[i]);
            // Nothing has focus yet, which is the case under test.
            assertNull(screens[i].getCurrentFocus());
            // A down event at (1, 1). The listener must return false, leaving the touch
            // unconsumed, and the screen must stay open.
            assertFalse(shadowOf(parent).getOnTouchListener().onTouch(parent,
                    MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
            assertFalse(screens[i].isFinishing());
        }
    }

    @Test
    public void aStoredUserGoesStraightToTheTabs() throws Exception {
        // With a user already stored, opening the login screen alone forwards to the tabs, with no
        // field typed.
        Screens.logInNewUser("Ann");

        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        assertEquals(TabScreenActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void signUpWithAgeAndLocationThenLogIn() throws Exception {
        String email = Screens.newEmail();
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        login.findViewById(R.id.signup_label_login).performClick();
        // The sign-up link's intent is handed on, so step one opens just as the login screen
        // launched it.
        ActivityController<SignUpTwoScreen> two = signUpStepOne(nextStarted(login), email, "secret1");

        SignUpTwoScreen form = two.get();
        type(form, R.id.ed_name, "Zoë");
        type(form, R.id.ed_about_me, "Hiking and tea");
        // The age row at position 12 is the one the form must then show as 25.
        pickAge(two, 12);
        assertEquals("25", text(form, R.id.text_age));
        // DeviceGeocoder answers "Springfield, IL, USA" and then "Springfield, MA, USA", so
        // position 1 picks the MA match.
        pickPlace(two, "Springfield", 1);
        assertEquals("Springfield, MA, USA", text(form, R.id.autoCompleteTextView));

        form.findViewById(R.id.femaletick).performClick();
        form.findViewById(R.id.btn_sign_up).performClick();
        // Sign-up answers after the click returns, so the next intent is awaited rather than read
        // at once.
        Intent agreement = awaitNextStarted(form);
        assertEquals(UserAgreement.class.getName(), agreement.getComponent().getClassName());
        UserAgreement agree = Robolectric.buildActivity(UserAgreement.class, agreement).setup().get();
        agree.findViewById(R.id.btn_agree).performClick();
        assertEquals(TabScreenActivity.class.getName(), nextStarted(agree).getComponent().getClassName());
        // Agree finishes the login and step-one screens through their static references, so both
        // report finishing here.
        assertTrue(login.isFinishing());
        assertTrue(SignUpOneScreen.signUpOneScreen.isFinishing());
        // The name is stored encoded; decoding it must give back the ë unchanged.
        assertEquals("Zoë", EncodeDecodeMethod.DecodeText(SharedPreference.getName()));
        String id = SharedPreference.getUserId();
        // The location is checked on the server, not only on the form.
        assertEquals("Springfield, MA, USA", Screens.call("fetch_user_details", "user_id", id, "target_id", id)
                .getString("location"));
        assertEquals("25", SharedPreference.getAge());

        // After the stored user is cleared, logging in again must restore the id that sign-up
        // stored.
        SharedPreference.clearUserData();
        logIn(email, "secret1");
        assertEquals("Login Successful!", ShadowToast.getTextOfLatestToast());
        assertEquals(id, SharedPreference.getUserId());
    }

    @Test
    public void signUpRefusesATakenEmailAndAMissingAge() throws Exception {
        String taken = Screens.newEmail();
        Screens.register(taken, "secret1", "Ann");
        SignUpOneScreen one = Robolectric.buildActivity(SignUpOneScreen.class).setup().get();
        fillStepOne(one, taken, "secret1");
        // Toast count before the click; the wait ends once the server's answer adds a toast.
        int toasts = ShadowToast.shownToastCount();
        one.findViewById(R.id.next_button_signup).performClick();
        Screens.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(one).getNextStartedActivity());

        String email = Screens.newEmail();
        // An empty intent opens step one directly rather than from the login screen.
        ActivityController<SignUpTwoScreen> two = signUpStepOne(new Intent(), email, "secret1");
        SignUpTwoScreen form = two.get();
        type(form, R.id.ed_name, "Bob");
        type(form, R.id.ed_about_me, "Chess");
        pickPlace(two, "Boston", 0);
        form.findViewById(R.id.maletick).performClick();
        // Age is left unpicked. The dialog count taken before the click must not grow, so the form
        // stops before sending.
        int dialogs = ShadowDialog.getShownDialogs().size();
        form.findViewById(R.id.btn_sign_up).performClick();
        assertEquals("Enter Age", ShadowToast.getTextOfLatestToast());
        assertEquals("no spinner, no request", dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void forgotPasswordSetsANewPasswordWithTheOtp() throws Exception {
        String email = Screens.newEmail();
        Screens.register(email, "secret1", "Ann");

        // openUpdatePassword leaves the OTP that the send step stored in
        // AppConstantsClass.tempOtp, and it is typed back here.
        UpdatePasswordScreen update = openUpdatePassword(email);
        typeNewPassword(update, AppConstantsClass.tempOtp, "better7");
        Intent next = awaitNextStarted(update);
        assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("Password changed successfullly!", ShadowToast.getTextOfLatestToast());
        assertTrue(update.isFinishing());

        // The old password must now be refused and the new one accepted.
        logIn(email, "secret1");
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        logIn(email, "better7");
        assertEquals("Login Successful!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void updatePasswordAfterTheAppWasRestartedStillOpensLogin() throws Exception {
        String email = Screens.newEmail();
        Screens.register(email, "secret1", "Ann");

        UpdatePasswordScreen update = openUpdatePassword(email);
        // The static reference to the forgot-password screen is cleared. The update must still
        // start the login screen and finish.
        ForgotPasswordScreen.forgotPasswordScreen = null; // as in a new process
        typeNewPassword(update, AppConstantsClass.tempOtp, "better7");
        assertEquals(LoginScreen.class.getName(), awaitNextStarted(update).getComponent().getClassName());
        assertTrue(update.isFinishing());
    }

    @Test
    public void forgotPasswordRefusesAWrongOtpAndAnUnknownEmail() throws Exception {
        String email = Screens.newEmail();
        Screens.register(email, "secret1", "Ann");

        UpdatePasswordScreen update = openUpdatePassword(email);
        // Any code other than the real one: a real "0000" gives "1111", and any other value gives
        // "0000".
        String wrong = "0000".equals(AppConstantsClass.tempOtp) ? "1111" : "0000";
        typeNewPassword(update, wrong, "better7");
        Screens.await(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(update).getNextStartedActivity());
        assertFalse(update.isFinishing());

        ForgotPasswordScreen forgot = Robolectric.buildActivity(ForgotPasswordScreen.class).setup().get();
        // A fresh address that was never registered.
        type(forgot, R.id.edit_email_forgot, Screens.newEmail());
        forgot.findViewById(R.id.click_buttonforgot).performClick();
        Screens.await(() -> "Email id does not exist".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(forgot).getNextStartedActivity());
    }

    /** Types the credentials on a fresh login screen, taps Login and waits for the answer. */
    private LoginScreen logIn(String email, String password) throws Exception {
        // Builds a new login screen on each call, so no state carries over from an earlier
        // attempt.
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        type(login, R.id.edit_email, email);
        type(login, R.id.edit_password, password);
        // The toast count is taken before the click, so the wait ends on this answer's toast even
        // when an earlier one had the same text.
        final int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.login_buttonl).performClick();
        Screens.await(() -> ShadowToast.shownToastCount() > toasts);
        return login;
    }

    /** Fills step one with the given intent's screen and returns step two, built from what it started. */
    private ActivityController<SignUpTwoScreen> signUpStepOne(Intent intent, String email, String password)
            throws Exception {
        // The intent decides how step one is opened: from the login screen's link, or empty.
        SignUpOneScreen one = Robolectric.buildActivity(SignUpOneScreen.class, intent).setup().get();
        fillStepOne(one, email, password);
        one.findViewById(R.id.next_button_signup).performClick();
        Intent next = awaitNextStarted(one);
        assertEquals(SignUpTwoScreen.class.getName(), next.getComponent().getClassName());
        // Fails unless step one starts SignUpTwoScreen. The controller comes back set up, so
        // pickAge and pickPlace can pause and restart it.
        return Robolectric.buildActivity(SignUpTwoScreen.class, next).setup();
    }

    /** Taps the age field, picks the row at that position on AgeScreen and comes back. */
    private void pickAge(ActivityController<SignUpTwoScreen> two, int position) {
        two.get().findViewById(R.id.text_age).performClick();
        AgeScreen ages = Robolectric.buildActivity(AgeScreen.class, nextStarted(two.get())).setup().get();
        // The form is paused and stopped while the picker is in front, as Android would do.
        two.pause().stop();
        ListView list = (ListView) ages.findViewById(R.id.list_age);
        // performItemClick needs a row view, and getView builds one for that position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertTrue(ages.isFinishing());
        // The form comes back through restart, so it can take up the picked value before the
        // caller checks the field.
        two.restart().start().resume();
    }

    /** Taps the location field, searches the place on LocationScreen, picks a match and comes back. */
    private void pickPlace(ActivityController<SignUpTwoScreen> two, String place, int position) throws Exception {
        two.get().findViewById(R.id.autoCompleteTextView).performClick();
        LocationScreen places = Robolectric.buildActivity(LocationScreen.class, nextStarted(two.get())).setup().get();
        two.pause().stop();
        type(places, R.id.edt_search_location, place);
        places.findViewById(R.id.btn_search_location).performClick();
        final ListView list = (ListView) places.findViewById(R.id.list_location);
        // DeviceGeocoder returns two addresses, so a count of 2 means the search has answered and
        // the list has been refreshed.
        Screens.await(() -> list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertTrue(places.isFinishing());
        two.restart().start().resume();
    }

    private void fillStepOne(Activity one, String email, String password) {
        type(one, R.id.email_edit_sign_up, email);
        // The verify fields get the same values, so the two pairs match.
        type(one, R.id.v_email_edit_sign_up, email);
        type(one, R.id.password_edit_sign_up, password);
        type(one, R.id.v_password_edit_sign_up, password);
    }

    /** Login screen → forgot password → send OTP → the update password screen. */
    private UpdatePasswordScreen openUpdatePassword(String email) throws Exception {
        // Each step's started intent opens the next screen; sending the OTP must lead to
        // UpdatePasswordScreen.
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class).setup().get();
        login.findViewById(R.id.forgot_label_login).performClick();
        ForgotPasswordScreen forgot = Robolectric.buildActivity(ForgotPasswordScreen.class, nextStarted(login))
                .setup().get();
        type(forgot, R.id.edit_email_forgot, email);
        forgot.findViewById(R.id.click_buttonforgot).performClick();
        Intent next = awaitNextStarted(forgot);
        assertEquals(UpdatePasswordScreen.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UpdatePasswordScreen.class, next).setup().get();
    }

    private void typeNewPassword(UpdatePasswordScreen update, String otp, String password) {
        type(update, R.id.otp_edit_update_pass, otp);
        type(update, R.id.new_pass_edit_update_pass, password);
        type(update, R.id.confirm_pass_edit_update_pass, password);
        // Does not wait; each caller awaits the outcome it expects.
        update.findViewById(R.id.update_btn_update_pass).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent nextStarted(Activity activity) {
        // The main looper is idled first, so work posted by a click can start its activity before
        // the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, so each started screen can be read
        // only once.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static Intent awaitNextStarted(final Activity activity) throws Exception {
        // The one-element array carries the intent out of the lambda, which can't assign a local.
        // The intent is kept the moment it appears, because a second read would give null.
        final Intent[] next = new Intent[1];
        Screens.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
