/*
 * Robolectric tests of ScheduleFragment that open the Sesiones tab and compare the schedule dates
 * in the adapter behind mRecyclerView with dates computed from today in UTC. A plain user sees one
 * session dated today, and deleting it hides the list and shows the info panel with its two links.
 * A responsable sees sessions for the next three days and not today. The helpers turn day offsets
 * into dates, collect and sort the adapter's dates, and pull the URL out of a link view.
 */
package com.dalrolix.burulogylite.Navigation;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.dalrolix.burulogylite.AppDriver;
import com.dalrolix.burulogylite.Login.Login;
import com.dalrolix.burulogylite.Login.LoginManager;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void appUserSeesTodaysScheduleAndDeletingItLeavesTheInfoPanel() {
        driver.logIn("ana", "ana123");
        driver.tap("Sesiones");
        ScheduleFragment schedules = shownFragment();

        assertEquals(Arrays.asList(day(0)), dates(schedules));
        List<String> texts = driver.texts();
        // The date title is taken as the text just before the 10:00 label, so this depends on the
        // order in which texts() lists the views.
        String title = texts.get(texts.indexOf("10:00") - 1);
        String[] meses = {"enero", "febrero", "marzo", "abril", "mayo", "junio", "julio", "agosto",
                "septiembre", "octubre", "noviembre", "diciembre"};
        LocalDate today = LocalDate.now(ZoneOffset.UTC);
        // substring(6) keeps the last two characters of the yyyyMMdd string, leading zero
        // included, and getMonthValue() counts from 1, hence the -1 into meses.
        assertEquals(day(0).substring(6) + " de " + meses[today.getMonthValue() - 1] + " de " + today.getYear(), title);
        assertTrue(texts.containsAll(Arrays.asList("15 min", "Empezar")));
        assertEquals(View.GONE, schedules.burulogyinfolayout.getVisibility());

        // a card bound for a finished session and recycled for this one shows the start colours again
        ScheduleCardAdapter cards = (ScheduleCardAdapter) schedules.mRecyclerView.getAdapter();
        // The holder is created straight from the adapter, outside any layout pass, so both binds
        // below land on the same holder and the second must undo the first's colours.
        ScheduleCardAdapter.ViewHolder card = cards.onCreateViewHolder(schedules.mRecyclerView, 0);
        cards.scheduleList.get(0).setActivated(0);
        cards.onBindViewHolder(card, 0);
        cards.scheduleList.get(0).setActivated(1);
        cards.onBindViewHolder(card, 0);
        assertEquals(Color.WHITE, card.cardButton.getCurrentTextColor());

        driver.tap(R.id.delete);
        driver.tap("Sí");
        // Deleting the only session empties the list, which swaps the list for the info panel.
        assertEquals(View.GONE, schedules.mRecyclerView.getVisibility());
        assertEquals(View.VISIBLE, schedules.burulogyinfolayout.getVisibility());
        assertEquals("https://www.vendor.example/home", link(schedules.link1));
        assertEquals("https://www.vendor.example/contacto", link(schedules.link2));
    }

    @Test
    public void responsableSeesTheComingSchedules() {
        driver.storeResponsable("rosa", "rosa123");
        driver.start(LoginManager.class);
        driver.tap("Continuar como responsable");
        driver.tap("Sesiones");

        // dates() sorts before comparing, so the order in which the schedules arrive does not
        // matter.
        assertEquals(Arrays.asList(day(1), day(2), day(3)), dates(shownFragment()));
        assertTrue(driver.texts().containsAll(Arrays.asList("11:30", "09:30", "15 min")));
    }

    private ScheduleFragment shownFragment() {
        return (ScheduleFragment) ((MainActivity) driver.current()).getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /**
     * Formats today plus offset days in UTC as BASIC_ISO_DATE, yyyyMMdd, the form in which
     * Schedule.getDate() is compared here.
     */
    private static String day(int offset) {
        return LocalDate.now(ZoneOffset.UTC).plusDays(offset).format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    private static List<String> dates(ScheduleFragment schedules) {
        List<String> dates = new ArrayList<>();
        for (Schedule schedule : ((ScheduleCardAdapter) schedules.mRecyclerView.getAdapter()).scheduleList) {
            dates.add(schedule.getDate());
        }
        // sort(null) uses natural String order, which for fixed-width yyyyMMdd strings is date
        // order.
        dates.sort(null);
        return dates;
    }

    private static String link(TextView view) {
        // Assumes the text is a Spanned carrying at least one URLSpan over its length, and returns
        // the URL of the first.
        return ((Spanned) view.getText()).getSpans(0, view.length(), URLSpan.class)[0].getURL();
    }
}
