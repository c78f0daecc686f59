/*
 * Checks the launcher Login screen on its own, built with Robolectric.setupActivity and no driver:
 * its title, its two text fields and its two buttons, and that an empty user or password sets a
 * hint and starts no activity.
 */
package com.dalrolix.burulogylite.Login;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrolix.burulogylite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void launcherShowsTitleFieldsAndButtons() {
        Login login = Robolectric.setupActivity(Login.class);

        assertEquals("Estimulación cognitiva", ((TextView) login.findViewById(R.id.LabelMainTitle)).getText().toString());
        assertTrue(login.findViewById(R.id.TxtUsername) instanceof EditText);
        assertTrue(login.findViewById(R.id.TxtPassword) instanceof EditText);
        assertEquals("Entrar", ((Button) login.findViewById(R.id.BtnLogin)).getText().toString());
        assertEquals("Registrarse", ((Button) login.findViewById(R.id.BtnSignUp)).getText().toString());
    }

    @Test
    public void emptyUserOrPasswordShowsTheHintAndStartsNothing() {
        Login login = Robolectric.setupActivity(Login.class);
        EditText user = login.findViewById(R.id.TxtUsername);
        EditText password = login.findViewById(R.id.TxtPassword);

        // First the user is empty and a password is set: the click sets the user field's hint and
        // starts nothing. The second case is the reverse, with an empty password.
        password.setText("secreta");
        login.findViewById(R.id.BtnLogin).performClick();
        assertEquals("Escribe tu usuario", user.getHint().toString());
        assertNull(shadowOf(login).getNextStartedActivity());

        user.setText("ana");
        password.setText("");
        login.findViewById(R.id.BtnLogin).performClick();
        assertEquals("Escribe tu contraseña", password.getHint().toString());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
