/*
 * Checks small utility rules that screens depend on: clearing the Session, the two-character week
 * label on course dates, phone number format, the CryptUtil round trip and that Config.WEB_URL
 * equals BASE_URL.
 */
package com.velbedex.wadesport.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.model.TextUser;
import com.velbedex.wadesport.app.util.CryptUtil;
import com.velbedex.wadesport.app.util.ValidateUtil;
import com.velbedex.wadesport.core.config.Config;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Rules of the frame's utilities that screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameUtilTest {

    @Test
    public void logoutClearsTheWholeSession() {
        TextUser user = new Gson().fromJson("{\"id\":\"7\",\"mobile\":\"13800138000\",\"safetyCode\":\"abc\"}", TextUser.class);
        Session.save(user);
        assertTrue(Session.getKeyIslogin());

        Session.clearUp();
        assertFalse(Session.getKeyIslogin());
        // After clearUp the string getters return empty strings rather than null.
        assertEquals("", Session.getKeyIdString());
        assertEquals("", Session.getKeyMobileString());
        assertEquals("", Session.getKeySafetycodeString());
    }

    @Test
    public void courseDatesStartTodayAndTheirTwoCharWeekLabelStripsOff() {
        // The week label is exactly two characters long, which is what lets substring(2) below
        // strip it off.
        assertEquals("周三", DateProcessingClass.dateProcessingGetWeek("2024-01-03 10:00:00"));

        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String first = DateProcessingClass.getCourseDates().get(0);
        // The first course date is today, in the same yyyy-MM-dd form that SimpleDateFormat
        // produces here.
        assertEquals(today, first);
        // LookingCourseFragment shows week + date and sends substring(2)
        assertEquals(first, (DateProcessingClass.dateProcessingGetWeek(first) + first).substring(2));
    }

    @Test
    public void phoneNumberIsElevenDigitsStartingWith1() {
        assertTrue(ValidateUtil.checkPhoneNumber("13800138000"));
        // A ten-digit number, a leading 2 and a letter each fail, so length, first digit and
        // digits-only are all checked.
        assertFalse(ValidateUtil.checkPhoneNumber("1380013800"));
        assertFalse(ValidateUtil.checkPhoneNumber("23800138000"));
        assertFalse(ValidateUtil.checkPhoneNumber("1380013800a"));
    }

    @Test
    public void cryptRoundTripGivesBackTheInput() throws Exception {
        String key = "0123456789abcdefghijklmn";
        String secret = CryptUtil.outputEncrypt("趣豆 100".getBytes("UTF-8"), key);
        assertEquals("趣豆 100", CryptUtil.inputDecrypt(secret, key));
    }

    @Test
    public void webUrlFollowsBaseUrl() {
        assertEquals(Config.BASE_URL, Config.WEB_URL);
    }
}
