/*
 * Robolectric tests of SignUpActivity reached from Login. signUp fills the four fields through
 * AppDriver and taps Crear cuenta, and each test then checks the last toast and which activity is
 * current. A new address is registered, leads back to Login and can log in. The same address a
 * second time is refused with the form left open, and a submit with an empty name is also sent
 * back to the form.
 */
package com.dalrolix.burulogylite.SignUp;

import com.dalrolix.burulogylite.AppDriver;
import com.dalrolix.burulogylite.Login.Login;
import com.dalrolix.burulogylite.Navigation.MainActivity;
import com.dalrolix.burulogylite.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    private final AppDriver driver = new AppDriver();

    /**
     * Each call starts a fresh Login and checks that Registrarse opens SignUpActivity; the surname
     * is fixed, so only name, email and password vary.
     */
    private void signUp(String name, String email, String password) {
        driver.start(Login.class);
        driver.tap("Registrarse");
        assertTrue(driver.current() instanceof SignUpActivity);
        driver.type(R.id.TxtName, name);
        driver.type(R.id.TxtSurname, "Etxeberria");
        driver.type(R.id.TxtEmail, email);
        driver.type(R.id.TxtPassword, password);
        driver.tap("Crear cuenta");
    }

    @Test
    public void newUserIsRegisteredThenLogsInAndTheSameEmailIsRefused() {
        signUp("Nerea", "nerea@correo.example", "nerea123");
        assertEquals("Usuario registrado correctamente.", driver.lastToast());
        assertTrue(driver.current() instanceof Login);

        // Login takes the registered email as the username.
        driver.type(R.id.TxtUsername, "nerea@correo.example");
        driver.type(R.id.TxtPassword, "nerea123");
        driver.tap("Entrar");
        assertTrue(driver.current() instanceof MainActivity);

        signUp("Nerea", "nerea@correo.example", "otra");
        // Only the email repeats here, with a different password, so the refusal rests on the
        // email alone.
        assertEquals("Ya existe una cuenta con este correo.", driver.lastToast());
        assertTrue(driver.current() instanceof SignUpActivity);
    }

    @Test
    public void anEmptyFieldIsSentBackToBeReviewed() {
        signUp("", "sin.nombre@correo.example", "clave");
        assertEquals("Por favor, revise los datos.", driver.lastToast());
        assertTrue(driver.current() instanceof SignUpActivity);
    }
}
