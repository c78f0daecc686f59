/*
 * Screenless activity that decides where a login goes: it gathers credentials, starts the matching
 * remote check through the app's repositories, and routes to CompanyChooser, MainActivity or back
 * to Login. Credentials come from the nick and contra entries of the MisPreferencias file when a
 * responsable has logged in before, and otherwise from the intent extras sent by Login. The public
 * Download and SQLiteConn methods each check a user from local storage, requiring a valid id and,
 * for a responsable, an activated flag of 1 before going on. Every exit starts the next activity
 * and finishes this one, and failures reach Login as boolean extras that it turns into toasts.
 */
package com.dalrolix.burulogylite.Login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.Navigation.MainActivity;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Company;
import com.dalrolix.burulogylite.beans.Responsable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LoginManager extends Activity {
    public Aplicacion app;
    /**
     * Extra keys read from the intent Login builds; they must match the names it uses in putExtra.
     */
    String ISRESPONSABLE_KEY = "isResponsable";
    String USER_KEY = "user";
    String PASSWORD_KEY = "password";
    boolean isResponsable = false;
    String user = null;
    String password = null;
    /**
     * Stays null unless setCompanyforAppUser is called before a Go method stores preferences.
     */
    Company company = null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        app = (Aplicacion) getApplication();


            // A nick saved earlier by GoToCompanySelector marks a returning responsable, and its
            // saved password is used instead of the intent extras.
            SharedPreferences MisPreferencias = getSharedPreferences("MisPreferencias", MODE_PRIVATE);
            String nickkey = MisPreferencias.getString("nick", "nohayNick");
            if (nickkey != "nohayNick") {
                isResponsable = true;
                user = MisPreferencias.getString("nick", "nohayNick");
                password = MisPreferencias.getString("contra", "nohayPass");
            } else {
                // With no saved login, all three extras are required, and a missing one throws
                // IllegalArgumentException inside onCreate.
                if (getIntent().hasExtra(ISRESPONSABLE_KEY)) {

                    isResponsable = getIntent().getBooleanExtra(ISRESPONSABLE_KEY, false);
                } else {
                    throw new IllegalArgumentException("Activity cannot find  extras 'isResponsable'");
                }

                if (getIntent().hasExtra(USER_KEY)) {

                    user = getIntent().getStringExtra(USER_KEY);
                } else {
                    throw new IllegalArgumentException("Activity cannot find  extras 'user'");
                }

                if (getIntent().hasExtra(PASSWORD_KEY)) {

                    password = getIntent().getStringExtra(PASSWORD_KEY);
                } else {
                    throw new IllegalArgumentException("Activity cannot find  extras 'password'");
                }
            }


        // The remote check runs whichever source supplied the credentials.
        LoadWithInternetConnection();

    }



    /**
     * Local-only counterpart of LoadWithInternetConnection that picks the SQLite check for the
     * same role.
     */
    public void LoadWithoutInternetConnection(){

        if(isResponsable){
            SQLiteConnResponsable();
        } else{
            SQLiteConnAppUser();
        }

    }

    public void LoadWithInternetConnection(){

        if(isResponsable){

            // The activity itself is passed, so the repository receives both a context and this
            // LoginManager.
            app.responsableRepository.RunConnectionResponsable(user, password, this);

        } else {

            app.appUserRepository.RunConnectionAppuser(app, user, password, this);

        }

    }

    /**
     * Reloads the responsable from local storage by nick and password; only a positive id with
     * activated equal to 1 starts the company download, and any other case sends Login the
     * RESPONSABLE_NOT_FOUND flag.
     */
    public void DownloadCompanies(ProgressDialog progressDialog){

        Responsable responsable = app.responsableRepository.SelectIdResponsableFromDBByNickName(user, password);
        if (responsable != null && responsable.GetidResponsable() > 0) {

            if (responsable.GetActivated() == 1) {
                app.companyRepository.RunConnectionCompany(progressDialog, responsable, this);

            } else {
                List<String> keys = new ArrayList<>();
                List<Boolean> objetc= new ArrayList<>();
                keys.add("RESPONSABLE_NOT_FOUND");
                objetc.add(true);

                GoBackToLogin(keys, objetc);
            }
        } else {
            List<String> keys = new ArrayList<>();
            List<Boolean> objetc= new ArrayList<>();
            keys.add("RESPONSABLE_NOT_FOUND");
            objetc.add(true);

            GoBackToLogin(keys, objetc);

        }
    }



    /**
     * Same gate as DownloadCompanies, but for a responsable the caller supplies; a null object or
     * an id of 0 or below fails just like an inactive one.
     */
    public void DownloadResponsableHasAppUser(ProgressDialog progressDialog, Responsable responsable){

        if (responsable != null && responsable.GetidResponsable() > 0) {

            if (responsable.GetActivated() == 1) {
                app.responsableHasAppUser.RunConnectionResponsableHasAppUser(progressDialog, responsable, this);

            } else {
                List<String> keys = new ArrayList<>();
                List<Boolean> objetc= new ArrayList<>();
                keys.add("RESPONSABLE_NOT_FOUND");
                objetc.add(true);

                GoBackToLogin(keys, objetc);
            }
        } else {
            List<String> keys = new ArrayList<>();
            List<Boolean> objetc= new ArrayList<>();
            keys.add("RESPONSABLE_NOT_FOUND");
            objetc.add(true);

            GoBackToLogin(keys, objetc);

        }

    }

    /**
     * App user overload: a null, non-positive or inactive user goes back to Login with
     * USER_NOT_FOUND rather than the responsable flag.
     */
    public void DownloadResponsableHasAppUser(ProgressDialog progressDialog, AppUser appUser){

        if (appUser != null && appUser.GetidAppUser() > 0) {

            if (appUser.GetActivated() == 1) {
                app.responsableHasAppUser.RunConnectionResponsableHasAppUser(progressDialog, appUser, this);

            } else {
                List<String> keys = new ArrayList<>();
                List<Boolean> objetc= new ArrayList<>();
                keys.add("USER_NOT_FOUND");
                objetc.add(true);

                GoBackToLogin(keys, objetc);

            }
        } else {
            List<String> keys = new ArrayList<>();
            List<Boolean> objetc= new ArrayList<>();
            keys.add("USER_NOT_FOUND");
            objetc.add(true);

            GoBackToLogin(keys, objetc);

        }



    }

    public void SQLiteConnResponsable() {

        Responsable responsable = app.responsableRepository.SelectIdResponsableFromDBByNickName(user, password);

        // Here only an id of -1 counts as missing, so an id of 0 passes this check.
        if (responsable != null && responsable.GetidResponsable() != -1) {

            if (responsable.GetActivated() == 1) {
                GoToCompanySelector(responsable);
            } else {
                List<String> keys = new ArrayList<>();
                List<Boolean> objetc= new ArrayList<>();
                keys.add("RESPONSABLE_NOT_FOUND");
                objetc.add(true);

                GoBackToLogin(keys, objetc);
            }

        } else {
            List<String> keys = new ArrayList<>();
            List<Boolean> objetc= new ArrayList<>();
            keys.add("RESPONSABLE_NOT_FOUND");
            objetc.add(true);

            GoBackToLogin(keys, objetc);

        }

    }

    /**
     * The company field goes to the shared store with no app user, then the nick and password are
     * saved so the next LoginManager start reads them instead of intent extras.
     */
    private void GoToCompanySelector(Responsable responsable){


        StoreSharedPreferences(null,responsable, company);

        //Create object of SharedPreferences.
        SharedPreferences sharedPreferences = getSharedPreferences("MisPreferencias", MODE_PRIVATE);
        //now get Editor
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //put your value
        editor.putString("nick", responsable.GetNickname());
        editor.putString("contra", responsable.GetAppPassword());

        //commits your edits
        editor.commit();


        //Go to CompanyChooser to choose a company, loggin as responsable.
        Intent myIntent = new Intent(LoginManager.this, CompanyChooser.class);
        // The credentials were committed synchronously just above, so they are written before
        // CompanyChooser opens.
        startActivity(myIntent);
        finish();
    }

    /**
     * No activated flag is checked on this path; a positive id alone opens MainActivity.
     */
    public void SQLiteConnAppUser() {

        AppUser appuser = app.appUserRepository.SelectIdAppUserFromDBByNickName(user, password);


        if (appuser != null && appuser.GetidAppUser() > 0) {

            Date fecha = new Date();

            int day = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(fecha));

            GoToMainActivity(appuser);
        } else {
            List<String> keys = new ArrayList<>();
            List<Boolean> objetc= new ArrayList<>();
            keys.add("USER_NOT_FOUND");
            objetc.add(true);

            GoBackToLogin(keys, objetc);

        }

    }

    /**
     * keys and objects are parallel lists: the value at index x goes out under the key at index x,
     * so objects must be at least as long as keys. For example, keys ["USER_NOT_FOUND"] with
     * objects [true] makes Login show its user-not-found toast.
     */
    private void GoBackToLogin(List<String> keys, List<Boolean> objects){
        Intent myIntent = new Intent(LoginManager.this, Login.class);
        for(int x = 0; x< keys.size(); x++){
            myIntent.putExtra(keys.get(x), objects.get(x));
        }
        startActivity(myIntent);
        finish();
    }

    /**
     * Stores the app user, no responsable, and the company set through setCompanyforAppUser, which
     * may be null, before switching screens.
     */
    private void GoToMainActivity(AppUser appUser){
        Intent myIntent = new Intent(LoginManager.this, MainActivity.class);
        StoreSharedPreferences(appUser, null, company);

        startActivity(myIntent);
        finish();
    }

    public void StoreSharedPreferences(AppUser appUser, Responsable responsable, Company company) {
        app.StoreSharedPreferences(appUser, responsable, company);
    }

    public void setCompanyforAppUser(Company company) {
        this.company = company;
    }
}
