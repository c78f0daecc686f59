/*
 * Login screen that collects a user name and password and forwards them to LoginManager once both
 * fields are filled. On each creation it resets the app's shared preferences and shows a toast
 * when LoginManager sent it back with a not-found flag. The password leaves this activity only as
 * the output of MCrypt.encryptPassword. The activity finishes after the hand-off, so a failed
 * login comes back to a new instance.
 */
package com.dalrolix.burulogylite.Login;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.MCrypt;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.SignUp.SignUpActivity;

public class Login extends AppCompatActivity {

    MCrypt mcrypt;
    /**
     * These key strings match the extras that LoginManager.GoBackToLogin puts on its intent back
     * to this screen.
     */
    String RESPONSABLE_NOT_FOUND = "RESPONSABLE_NOT_FOUND";
    String USER_NOT_FOUND = "USER_NOT_FOUND";
    Aplicacion app;
    Button BtnLogin;
    EditText TxtUsername;
    EditText TxtPassword;
    TextView MainTitle;
    Switch loginSwitch;

    boolean responsableNotFound = false;
    boolean appUserNotFound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        app = (Aplicacion) getApplication();

        mcrypt = new MCrypt();

        setContentView(R.layout.activity_login);

        InitializeVariables();

        // Runs before any login attempt, so every visit to this screen starts from reset
        // preferences.
        app.ResetAllSharedPreferences();




        // The extra must exist and also be true for the message to show; a false value behaves
        // like no extra at all.
        if(getIntent().hasExtra(RESPONSABLE_NOT_FOUND)){
            responsableNotFound = getIntent().getBooleanExtra(RESPONSABLE_NOT_FOUND, false);
            if(responsableNotFound){
                String Message = getResources().getString(R.string.responsablenotfound);
               Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_SHORT).show();
            }
        }


        if(getIntent().hasExtra(USER_NOT_FOUND)){
            appUserNotFound = getIntent().getBooleanExtra(USER_NOT_FOUND,false );

         if(appUserNotFound){
             String Message = getResources().getString(R.string.usernotfound);
            Toast.makeText(getApplicationContext(),Message,Toast.LENGTH_SHORT).show();
         }

        }

    }




    /**
     * Must run after setContentView, since every lookup reads the inflated layout; the title font
     * is loaded from the app's assets folder.
     */
    public void InitializeVariables() {
        BtnLogin = (Button) findViewById(R.id.BtnLogin);
        TxtUsername = (EditText) findViewById(R.id.TxtUsername);
        TxtPassword = (EditText) findViewById(R.id.TxtPassword);
        MainTitle = (TextView) findViewById(R.id.LabelMainTitle);

        Typeface fuenteTitulo = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/OCRAStd.otf");
        MainTitle.setTypeface(fuenteTitulo);

        // Starts enabled with the accent color; onBtnClicked greys it out once a login is sent.
        BtnLogin.setEnabled(true);
        BtnLogin.setBackgroundResource(R.color.colorAccent);
    }

    //CONTROL DE LOS BOTONES Y ALGUNOS TEXTOS
    public void onBtnClicked(View v){


        // Sign-up opens over this screen without finishing it, so Back returns to login.
        if(v.getId() == R.id.BtnSignUp){
            Intent myIntent = new Intent(Login.this, SignUpActivity.class);
            startActivity(myIntent);

        }


        if(v.getId() == R.id.BtnLogin) {

            // An empty field is flagged by replacing its hint, and the button stays enabled so the
            // user can retry.
            if(TxtUsername.getText().toString() == null || TxtUsername.getText().toString().isEmpty()){
                String A_WriteUser =  getResources().getString(R.string.A_WriteUser);
                TxtUsername.setHint(A_WriteUser);
                BtnLogin.setEnabled(true);
                BtnLogin.setBackgroundResource(R.color.colorAccent);

            }
            if(TxtPassword.getText().toString() == null || TxtPassword.getText().toString().isEmpty()){
                String A_WritePassword =  getResources().getString(R.string.A_WritePassword);
                TxtPassword.setHint(A_WritePassword);
                BtnLogin.setEnabled(true);
                BtnLogin.setBackgroundResource(R.color.colorAccent);
            }

            // The request goes out only when both fields hold text, and the button is disabled
            // first to block repeated taps while the next screen starts.
            if (TxtUsername.getText().toString() != null && !TxtUsername.getText().toString().isEmpty()) {
                if (TxtPassword.getText().toString() != null && !TxtPassword.getText().toString().isEmpty()) {


                    BtnLogin.setEnabled(false);
                    BtnLogin.setBackgroundResource(R.color.colorPrimaryLight);

                    Intent myintent = new Intent(Login.this, LoginManager.class);

                    // This screen only ever starts LoginManager for an app user, never for a
                    // responsable.
                    myintent.putExtra("isResponsable",Boolean.toString(false));

                    myintent.putExtra("user", TxtUsername.getText().toString());
                    // Only the encrypted form of the password is placed in the intent.
                    myintent.putExtra("password", mcrypt.encryptPassword(TxtPassword.getText().toString()));


                    Login.this.startActivity(myintent);
                    // Finishing removes the login screen from the back stack; LoginManager reopens
                    // it on failure.
                    finish();

                }
            }
        }

    }

}
