/*
 * Robolectric tests of MainActivity's drawer and session flow, driven through AppDriver taps and
 * checked against the current activity, the visible texts, toasts and SharedPreferences. The first
 * test shows that closing a session cancels the pending async tasks and sets the first-download
 * preference, and that the next login then fetches the catalogue. The other tests follow a
 * responsable, stored by logInRosa, through the drawer, the back key, picking a user and changing
 * user. settings() reads the app's own preference file, which is separate from the MisPreferencias
 * file holding stored credentials.
 */
package com.dalrolix.burulogylite.Navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.dalrolix.burulogylite.AppDriver;
import com.dalrolix.burulogylite.Login.CompanyChooser;
import com.dalrolix.burulogylite.Login.Login;
import com.dalrolix.burulogylite.Login.LoginManager;
import com.dalrolix.burulogylite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final AppDriver driver = new AppDriver();

    @Test
    public void closeSessionReturnsToLoginAndTheNextLoginDownloadsTheCatalogue() {
        driver.logIn("ana", "ana123");
        // Before any logout, game 5 exists locally but has no name; the same lookup after the
        // second login returns the downloaded name, showing the catalogue came down on relogin.
        assertNull(driver.app.gameRepository.SelectGameById(5).GetName());

        driver.openDrawer();
        driver.tap("Cerrar sesión");
        assertTrue(driver.texts().contains("¿Seguro que quieres cerrar la sesión?"));
        driver.tap("OK");
        assertTrue(driver.current() instanceof Login);
        assertEquals("Descargas canceladas", driver.lastToast());
        assertTrue(driver.app.asyncTasksList.isEmpty());
        assertTrue(settings().getBoolean(MainActivity.PREF_KEY_FIRST_DOWNLOAD, false));

        driver.logIn("ana", "ana123");
        assertTrue(driver.current() instanceof MainActivity);
        // Reading with default true can only give false if the key is present and set to false, so
        // the new login must have cleared the flag rather than removed it.
        assertFalse(settings().getBoolean(MainActivity.PREF_KEY_FIRST_DOWNLOAD, true));
        assertEquals("La cifra más alta", driver.app.gameRepository.SelectGameById(5).GetName());
    }

    @Test
    public void responsableDrawerClosesOnBackToTheHomeTabAndCloseSessionForgetsTheResponsable() {
        logInRosa();
        driver.tap("Continuar como responsable");
        driver.tap("Sesiones");
        driver.openDrawer();
        DrawerLayout drawer = driver.current().findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(driver.texts().contains("Cambiar de usuario"));
        assertFalse(driver.texts().contains("Iniciar sesión"));

        driver.back();
        // Back with the drawer open closes it; animate(500) lets the close animation finish before
        // isDrawerOpen is read.
        driver.animate(500);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        MainActivity main = (MainActivity) driver.current();
        // The same back press also returns the screen to the home tab, so the title and the
        // fragment in flContent are checked together.
        assertEquals("Ejercicios", main.getSupportActionBar().getTitle().toString());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof FreeGameFragment);

        driver.openDrawer();
        driver.tap("Cerrar sesión");
        driver.tap("OK");
        assertTrue(driver.current() instanceof Login);
        SharedPreferences credentials = driver.app.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
        // Credentials are checked by key presence, not value, so an emptied but kept entry would
        // still fail.
        assertFalse(credentials.contains("nick"));
        assertFalse(credentials.contains("contra"));
    }

    @Test
    public void userPickedByTheResponsableStartsTheResponsableSessionAgainAndTheResponsableChangesUser() {
        logInRosa();
        driver.tap("Elegir");
        driver.tap("Ana");
        driver.tap("OK");
        assertEquals("ana", ((MainActivity) driver.current()).appUser.GetNickname());
        driver.openDrawer();
        // A user picked by the responsable gets a drawer without the change-user entry; its
        // Iniciar sesión leads back to CompanyChooser, still showing the responsable's name.
        assertFalse(driver.texts().contains("Cambiar de usuario"));

        driver.tap("Iniciar sesión");
        driver.tap("OK");
        assertTrue(driver.current() instanceof CompanyChooser);
        assertTrue(driver.texts().contains("Rosa Etxeberria"));

        driver.tap("Continuar como responsable");
        driver.openDrawer();
        driver.tap("Cambiar de usuario");
        driver.tap("OK");
        assertTrue(driver.current() instanceof CompanyChooser);
    }


    /**
     * Stores rosa as the responsable and opens LoginManager; each caller then chooses its own
     * path, either continuing as the responsable or picking a user.
     */
    private void logInRosa() {
        driver.storeResponsable("rosa", "rosa123");
        driver.start(LoginManager.class);
    }

    /**
     * Reads the preference file whose name the app reports, where PREF_KEY_FIRST_DOWNLOAD is kept.
     */
    private SharedPreferences settings() {
        return driver.app.getSharedPreferences(driver.app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
    }
}
