/*
 * Tests the responsable path, with credentials stored before each test. LoginManager opens the
 * centre chooser with that account's centres, and continuing as responsable opens the main screen
 * under the responsable's nick. Picking a centre instead lists its active users with their
 * schooling and impairment labels, filtered by the search bar; choosing one and confirming opens
 * the main screen as that user in that centre.
 */
package com.dalrolix.burulogylite.Login;

import android.app.Activity;

import com.dalrolix.burulogylite.AppDriver;
import com.dalrolix.burulogylite.Navigation.MainActivity;
import com.dalrolix.burulogylite.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResponsableLoginTest {

    private final AppDriver driver = new AppDriver();

    /** The credentials an earlier responsable session stores, which LoginManager reads. */
    @Before
    public void storedResponsable() {
        driver.storeResponsable("rosa", "rosa123");
    }

    @Test
    public void storedCredentialsListTheCentresAndContinueOpensMainAsTheResponsable() {
        driver.start(LoginManager.class);
        assertTrue(driver.current() instanceof CompanyChooser);
        List<String> texts = driver.texts();
        assertTrue(texts.contains("Residencia Los Álamos"));
        assertTrue(texts.contains("Centro de Día Ibaeta"));

        driver.tap("Continuar como responsable");
        Activity main = driver.current();
        assertTrue(main instanceof MainActivity);
        assertEquals("rosa", AppUserLoginTest.header(main, R.id.username));
    }

    @Test
    public void pickingACentreListsItsActiveUsersToSearchAndChooseFrom() {
        driver.start(LoginManager.class);
        driver.tap("Residencia Los Álamos");
        assertTrue(driver.current() instanceof UserChooser);
        List<String> texts = driver.texts();
        assertTrue(texts.contains("Ana"));
        assertTrue(texts.contains("Escolarizado"));
        assertTrue(texts.contains("Sin deterioro"));
        assertTrue(texts.contains("Luis"));
        assertTrue(texts.contains("Con deterioro"));
        // These two names must not appear in this centre's user list.
        assertFalse(texts.contains("Pedro"));
        assertFalse(texts.contains("Marta"));

        // Each typed query refilters at once: the first hides the listed user, and "an" brings
        // that user back while hiding the other.
        driver.type(R.id.search_bar_text, "gómez");
        assertFalse(driver.texts().contains("Ana"));
        driver.type(R.id.search_bar_text, "an");
        assertTrue(driver.texts().contains("Ana"));
        assertFalse(driver.texts().contains("Luis"));

        driver.tap("Elegir");
        // The confirm button's label is the platform's "yes" string, so it is read from resources
        // rather than written out.
        driver.tap(driver.app.getString(android.R.string.yes));
        Activity main = driver.current();
        assertTrue(main instanceof MainActivity);
        assertEquals("ana", AppUserLoginTest.header(main, R.id.username));
        assertEquals("Residencia Los Álamos", AppUserLoginTest.header(main, R.id.companyname));
    }
}
