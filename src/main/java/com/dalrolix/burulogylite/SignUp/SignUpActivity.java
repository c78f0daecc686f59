/*
 * Collects the sign-up fields and hands them to the application's appUserRepository. onCreate
 * loads the layout and caches the four EditTexts and one MCrypt. onBtnClicked reads the fields at
 * click time and passes them on, with the password replaced by its SHA-256 hex, together with this
 * activity.
 */
package com.dalrolix.burulogylite.SignUp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.MCrypt;
import com.dalrolix.burulogylite.R;

/**
 * Sign-up form: sends name, surname, email and the encrypted password to the server; the
 * repository shows the answer and closes this screen when the user is registered.
 */
public class SignUpActivity extends AppCompatActivity {

    Aplicacion app;
    MCrypt mcrypt;
    EditText TxtName;
    EditText TxtSurname;
    EditText TxtEmail;
    EditText TxtPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_activity);

        app = (Aplicacion) getApplication();
        mcrypt = new MCrypt();

        TxtName = (EditText) findViewById(R.id.TxtName);
        TxtSurname = (EditText) findViewById(R.id.TxtSurname);
        TxtEmail = (EditText) findViewById(R.id.TxtEmail);
        TxtPassword = (EditText) findViewById(R.id.TxtPassword);
    }

    /**
     * Name, surname and email are sent exactly as typed, with no trimming or empty check; an empty
     * password still yields a 64-character hash.
     */
    public void onBtnClicked(View v) {
        app.appUserRepository.RunConnectionAppuser3(app,
                TxtName.getText().toString(),
                TxtSurname.getText().toString(),
                TxtEmail.getText().toString(),
                mcrypt.encryptPassword(TxtPassword.getText().toString()),
                this);
    }
}
