/*
 * Checks under Robolectric that PreferenceHelper values persist: instances built after the writes
 * read what the first one stored, so the state lives in storage shared by all instances rather
 * than in one object. The test also pins down what reset() clears, namely the profile fields. It
 * keeps the launch flag, token, accepted conditions, FCM token and verify-number flag.
 */
package com.example.issemym.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.issemym.helpers.preference.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceHelperTest {

    @Test
    public void valuesSurviveANewInstanceAndResetClearsOnlyTheProfile() {
        PreferenceHelper settings = new PreferenceHelper();
        // A fresh install starts as a first launch with the conditions not yet accepted.
        assertTrue(settings.isFirstTimeLaunch());
        assertFalse(settings.getAceptConditions());
        settings.setIsFirstTimeLaunch(false);
        settings.setIsInitialDownload(false);
        settings.setToken("token");
        settings.setAceptConditions(true);
        settings.setUserCode("U-1");
        settings.setFirstName("Ana");
        settings.setLastName("Pérez");
        settings.setPhoto("photo.jpg");
        settings.setRoleId("2");
        settings.setEmail("ana@example.com");
        settings.setPhoneNumber("5512345678");
        settings.setFcmToken("fcm");
        settings.setPhoneVerified(true);
        settings.setPhoneVerificationId("v-1");
        settings.setVerifyNumber(true);

        PreferenceHelper again = new PreferenceHelper();
        assertEquals("U-1 Ana Pérez photo.jpg 2 ana@example.com 5512345678 v-1 true false", profile(again));

        again.reset();
        PreferenceHelper afterReset = new PreferenceHelper();
        // After reset the eight text fields are empty, so join puts eight spaces before "false
        // true": phone-verified returns to false and initial download returns to true.
        assertEquals("        false true", profile(afterReset));
        assertFalse(afterReset.isFirstTimeLaunch());
        assertEquals("token", afterReset.getToken());
        assertTrue(afterReset.getAceptConditions());
        assertEquals("fcm", afterReset.getFcmToken());
        assertTrue(afterReset.isVerifyNumber());
    }

    /**
     * Joins the ten profile values with single spaces in a fixed order, so one equality check
     * covers them all.
     */
    private static String profile(PreferenceHelper settings) {
        return String.join(" ", settings.getUserCode(), settings.getFirstName(), settings.getLastName(),
                settings.getPhoto(), settings.getRoleId(), settings.getEmail(), settings.getPhoneNumber(),
                settings.getPhoneVerificationId(), String.valueOf(settings.isPhoneVerified()),
                String.valueOf(settings.isInitialDownload()));
    }
}
