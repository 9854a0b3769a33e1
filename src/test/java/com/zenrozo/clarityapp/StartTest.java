package com.zenrozo.clarityapp;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.zenrozo.Preferences.SharedPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensTheLoginFormAfterThreeSeconds() {
        new SharedPreference(RuntimeEnvironment.getApplication());
        SharedPreference.clearUserData();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());

        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginScreen.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        LoginScreen login = Robolectric.buildActivity(LoginScreen.class, next).setup().get();
        assertEquals("Email", ((EditText) login.findViewById(R.id.edit_email)).getHint().toString());
        assertEquals("Login", ((Button) login.findViewById(R.id.login_buttonl)).getText().toString());
    }
}
