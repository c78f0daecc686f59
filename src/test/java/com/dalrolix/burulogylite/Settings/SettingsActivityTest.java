/*
 * Robolectric tests of the settings screen's pending-rounds entry. Rounds are inserted straight
 * into roundRepository, and the entry's summary shows their count, disabled at 0 and enabled at 2.
 * Tapping the entry uploads them to the stub backend, whose state is read back from
 * target/stubs/state.json. The second test makes the first upload fail by editing
 * target/stubs/hosts and checks that the round stays counted. It also checks that leaving the
 * screen removes mStatusChecker from the fragment's handler and that a later tap sends the round.
 * Uploads finish off the main thread, so the tests poll with sleep and settle before reading
 * results.
 */
package com.dalrolix.burulogylite.Settings;

import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.dalrolix.burulogylite.AppDriver;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.Round;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void settingsShowTheVersionAndSendThePendingRounds() throws Exception {
        driver.logIn("ana", "ana123");
        driver.menu("Ajustes");
        assertEquals("1.0.1", setting("appversion").getSummary().toString());
        assertEquals("0", setting("PendingUploadingRounds").getSummary().toString());
        assertFalse(setting("PendingUploadingRounds").isEnabled());
        driver.back();

        // Both rounds share one start time taken now, so the string is unique to this run and can
        // be found in state.json afterwards.
        String started = String.valueOf(System.currentTimeMillis());
        // hit takes 0 and then 1, giving two rounds and the summary 2 checked below.
        for (int hit = 0; hit < 2; hit++) {
            Round round = new Round();
            round.SetidAppUser(1);
            round.SetidLevel(42);
            round.SetRoundStartDate(started);
            round.SetTimeSeg(2.5f);
            round.SetHit(hit);
            driver.app.roundRepository.InsertRound(round);
        }
        driver.openDrawer();
        driver.tap("Ajustes");
        assertEquals("2", setting("PendingUploadingRounds").getSummary().toString());
        assertTrue(setting("PendingUploadingRounds").isEnabled());

        // The entry is tapped by its title from resources, so the test follows the displayed
        // string.
        driver.tap(driver.current().getString(R.string.pref_pending_rounds));
        // Polls up to 50 times at 100 ms, about five seconds, until the table is empty; settle
        // runs main-thread work posted by the upload between sleeps.
        for (int i = 0; i < 50 && driver.app.roundRepository.SelectRoundsCount() > 0; i++) {
            Thread.sleep(100);
            driver.settle();
        }
        // Advancing time by 5000 ms lets delayed callbacks posted on the main looper run before
        // the summary is read.
        driver.passTime(5000);
        assertEquals("0", setting("PendingUploadingRounds").getSummary().toString());
        assertFalse(setting("PendingUploadingRounds").isEnabled());
        String state = new String(Files.readAllBytes(Paths.get("target/stubs/state.json")), StandardCharsets.UTF_8);
        assertTrue(state.contains("\"RoundStartDate\": \"" + started + "\""));
    }

    @Test
    public void aFailedUploadIsSentAgainAndLeavingTheScreenEndsTheChecks() throws Exception {
        driver.logIn("ana", "ana123");
        Round round = new Round();
        round.SetidAppUser(1);
        round.SetidLevel(42);
        round.SetRoundStartDate("20260101101010");
        round.SetHit(1);
        driver.app.roundRepository.InsertRound(round);

        // the scores' server off the network; the test page still answers
        Path hosts = Paths.get("target/stubs/hosts");
        byte[] names = Files.readAllBytes(hosts);
        // Only the scores server's line is rewritten; the original bytes saved above are written
        // back in finally, even when an assertion fails, so other tests see the unchanged file.
        Files.write(hosts, new String(names, StandardCharsets.UTF_8)
                .replace("127.0.0.1 www.quizapp.example", "127.0.0.2 www.quizapp.example").getBytes(StandardCharsets.UTF_8));
        try {
            driver.menu("Ajustes");
            driver.tap(driver.current().getString(R.string.pref_pending_rounds));
            // A fixed five short waits are used here because the upload is expected to fail, so
            // the table never empties.
            for (int i = 0; i < 5; i++) {
                Thread.sleep(100);
                driver.settle();
            }
            driver.passTime(5000);
            assertEquals("1", setting("PendingUploadingRounds").getSummary().toString());
        } finally {
            Files.write(hosts, names);
        }
        // The fragment is kept before back() so its handler can still be inspected after the
        // screen is left.
        SettingsFragment checks = (SettingsFragment) settings();
        driver.back();
        // mHandler is private and is read by reflection; no pending mStatusChecker shows that
        // leaving the screen removed the check.
        assertFalse(ReflectionHelpers.<Handler>getField(checks, "mHandler").hasCallbacks(checks.mStatusChecker));

        driver.menu("Ajustes");
        driver.tap(driver.current().getString(R.string.pref_pending_rounds));
        for (int i = 0; i < 50 && driver.app.roundRepository.SelectRoundsCount() > 0; i++) {
            Thread.sleep(100);
            driver.settle();
        }
        // Reopening the screen and tapping again sends the round that failed before, once the
        // original hosts file is back.
        assertEquals(0, driver.app.roundRepository.SelectRoundsCount());
        assertTrue(new String(Files.readAllBytes(Paths.get("target/stubs/state.json")), StandardCharsets.UTF_8)
                .contains("\"RoundStartDate\": \"20260101101010\""));
    }

    /**
     * The screen is a framework PreferenceFragment placed in android.R.id.content, so it is found
     * through getFragmentManager and not the support manager.
     */
    private PreferenceFragment settings() {
        return (PreferenceFragment) driver.current().getFragmentManager().findFragmentById(android.R.id.content);
    }

    /**
     * Looks the key up in the fragment shown now, so values read after the screen is reopened come
     * from the new fragment.
     */
    private Preference setting(String key) {
        return settings().findPreference(key);
    }
}
