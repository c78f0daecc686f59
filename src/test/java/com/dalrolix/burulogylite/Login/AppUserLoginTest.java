/*
 * Logs in an app user and checks the main screen's drawer header, the not-found toast for a bad
 * password, and a second login served from the local database once the server's address is changed
 * in the hosts file.
 */
package com.dalrolix.burulogylite.Login;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.dalrolix.burulogylite.AppDriver;
import com.dalrolix.burulogylite.Navigation.MainActivity;
import com.dalrolix.burulogylite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppUserLoginTest {

    private final AppDriver driver = new AppDriver();

    /**
     * Reads a text from the drawer's first header view; the responsable tests use it for the same
     * check.
     */
    public static String header(Activity main, int id) {
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    @Test
    public void rightPasswordOpensMainWithNicknameAndCentre() {
        Activity main = driver.logIn("ana", "ana123");

        assertTrue(main instanceof MainActivity);
        assertEquals("ana", header(main, R.id.username));
        assertEquals("Residencia Los Álamos", header(main, R.id.companyname));
    }

    @Test
    public void wrongPasswordComesBackToLoginWithTheNotFoundMessage() {
        assertTrue(driver.logIn("ana", "mala") instanceof Login);
        assertEquals("Usuario no encontrado", driver.lastToast());
    }

    @Test
    public void userStoredEarlierLogsInFromTheLocalDatabaseWithTheStandInDown() throws Exception {
        driver.logIn("ana", "ana123");

        // the stand-in only listens on 127.0.0.1: pointing the names elsewhere takes it off the network
        Path hosts = Paths.get("target/stubs/hosts");
        byte[] names = Files.readAllBytes(hosts);
        Files.write(hosts, new String(names, "UTF-8").replace("127.0.0.1", "127.0.0.2").getBytes("UTF-8"));
        try {
            assertTrue(driver.logIn("ana", "mala") instanceof Login);
            assertEquals("Usuario no encontrado", driver.lastToast());

            Activity main = driver.logIn("ana", "ana123");
            assertTrue(main instanceof MainActivity);
            assertEquals("ana", header(main, R.id.username));
        } finally {
            // Runs even if an assertion fails, so later tests reach the server again.
            Files.write(hosts, names);
        }
    }
}
