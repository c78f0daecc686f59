/*
 * Lets a signed-in Responsable pick one of their companies before choosing a user. onCreate reads
 * the Responsable from shared preferences as JSON and sets the first-download flag. It then loads
 * that Responsable's companies from SQLite into a grid whose column count depends on screen size
 * and orientation, and fills the collapsing header with the Responsable's name, nickname and
 * photo. Picking a company goes through GoToUserChooser, while the continue button skips straight
 * to MainActivity. Both paths save the current selection through the application before leaving.
 * Back asks for confirmation, then cancels the application's background tasks, clears the stored
 * nick and password and returns to Login.
 */
package com.dalrolix.burulogylite.Login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.BeansRepository.AppUserRepository;
import com.dalrolix.burulogylite.Navigation.MainActivity;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Company;
import com.dalrolix.burulogylite.beans.Responsable;
import com.google.gson.Gson;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CompanyChooser extends AppCompatActivity implements Animation.AnimationListener{
/**
 * Application object shared with the adapter flow; it holds the preferences name, the company
 * repository and the list of running async tasks.
 */
public Aplicacion app;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private List<Company> companies;
    Button continueButton;
    TextView responsableName;
    TextView responsableSurname;
    NestedScrollView llDescription;
    CircleImageView responsableCircleImageView;
    Responsable responsable;
    Animation animationScaleDown;
    Animation animationScaleUp;
    /**
     * Key of a boolean in the application's preferences; this screen only ever writes true to it,
     * both on open and on logout.
     */
    String PREF_KEY_FIRST_DOWNLOAD = "PREF_KEY_FIRST_DOWNLOAD";
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.companychooser_activity_scrolling);

        app = (Aplicacion) getApplicationContext();
        Toolbar toolbar = (Toolbar) findViewById(R.id.companytoolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Gson gson = new Gson();
        SharedPreferences preferences = getSharedPreferences(app.GetSharedPreferencesName(),
                Context.MODE_PRIVATE);

        // The Responsable must already be stored here, because its id, name, nickname and photo
        // are all read below.
        String _responsable = preferences.getString("Responsable", "");
        responsable = gson.fromJson(_responsable, Responsable.class);

        // commit writes synchronously, so the flag is saved before the company list is loaded.
        SharedPreferences.Editor prefsEditor = preferences.edit();
        prefsEditor.putBoolean(PREF_KEY_FIRST_DOWNLOAD, true);
        prefsEditor.commit();

        // Only companies tied to this Responsable's id are listed.
        companies = app.companyRepository.SelectCompanyListFromSQLiteByResponsableId(responsable.GetidResponsable());
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclecompany);
        mRecyclerView.setHasFixedSize(true);
        int numColumns;
        // Column count: large or bigger screens get 4 columns in landscape and 3 in portrait;
        // smaller screens get 3 and 2.
        if(isTablet(this)){
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    numColumns = 4; else numColumns = 3;
        } else {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                   numColumns = 3; else numColumns = 2;
        }
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, numColumns));
        mLayoutManager = new LinearLayoutManager(this);
        // The adapter receives this activity along with the list and the Responsable.
        mAdapter = new CompanyChooserAdapter(companies, responsable, this);
        mRecyclerView.setAdapter(mAdapter);

        responsableName = (TextView) findViewById(R.id.responsablename);
        responsableSurname = (TextView) findViewById(R.id.responsablesurname);
        responsableCircleImageView = (CircleImageView) findViewById(R.id.game_image);
        continueButton = (Button) findViewById(R.id.continueresponsable);
        animationScaleDown = AnimationUtils.loadAnimation(this,
                R.anim.scale_down);
        animationScaleUp = AnimationUtils.loadAnimation(this,
                R.anim.scale_up);

        responsableName.setText(responsable.GetResponsableName());
        responsableSurname.setText(responsable.GetNickname());
        // getIdentifier returns 0 when no drawable has the stored photo name, so the generic user
        // avatar is shown in that case.
        int resID = app.getResources().getIdentifier(responsable.GetResponsablePhoto() , "drawable", app.getPackageName());
        if(resID == 0)
            responsableCircleImageView.setImageResource(R.drawable.userflatcircle);
        else
            responsableCircleImageView.setImageDrawable(getResources().getDrawable(resID));

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iLogin = new Intent(CompanyChooser.this, MainActivity.class);

                // Only the Responsable is saved here; the user and company arguments are passed as
                // null.
                StoreSharedPreferences(null,responsable, null);
                startActivity(iLogin);
                finish();
            }
        });

        llDescription = (NestedScrollView) findViewById(R.id.llcompanyChooserScrolling);
        final CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle("");
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            // The scroll range is read lazily on the first offset event, when the app bar has its
            // measured height.
            int scrollRange = -1;
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 down to minus the scroll range, so the sum reaches 0
                // only when fully collapsed; with a range of 300, an offset of -300 shows the
                // title and hides the avatar.
                if (scrollRange + verticalOffset == 0) {
                    collapsingToolbarLayout.setTitle("Selector de centros");
                    responsableCircleImageView.setVisibility(View.INVISIBLE);
                    responsableCircleImageView.startAnimation(animationScaleDown);
                    isShow = true;
                } else if(isShow) {
                    collapsingToolbarLayout.setTitle(" ");
                    responsableCircleImageView.setVisibility(View.VISIBLE);
                    responsableCircleImageView.startAnimation(animationScaleUp);
                    isShow = false;
                }
            }
        });
    }

    /**
     * Called with the chosen company. A null one only shows a toast and leaves this screen open.
     */
    public void GoToUserChooser(Company company) {
        if (company != null) {
            Log.i("companyTag: ", String.valueOf(company.GetidCompany()));
            // The start goes through the application context rather than an activity, which is why
            // FLAG_ACTIVITY_NEW_TASK is set below.
            Intent iLogin = new Intent(app, UserChooser.class);
            iLogin.putExtra("Company", new Gson().toJson(company));
            iLogin.putExtra("Responsable", new Gson().toJson(responsable));
            // Stores both the Responsable and the chosen company before the next screen opens.
            StoreSharedPreferences(null,responsable,company);
            iLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            app.startActivity(iLogin);
            finish();
        } else {
            Toast.makeText(app, "No se ha podido cargar la compañia seleccionada",
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.close_session);
        adb.setMessage(R.string.really_close);
        adb.setIcon(R.mipmap.ic_error_outline_black_24dp);
        adb.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Every task registered with the application is cancelled, interrupting it if
                // running, and the list is emptied so none is cancelled twice.
                for (int i = 0; i < app.asyncTasksList.size(); i++) {
                    app.asyncTasksList.get(i).cancel(true);
                }

                app.asyncTasksList.clear();
                Toast.makeText(getApplicationContext(), R.string.cancel_downloads, Toast.LENGTH_SHORT).show();
                SharedPreferences preferences = getSharedPreferences(app.GetSharedPreferencesName(),
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = preferences.edit();
                prefsEditor.putBoolean(PREF_KEY_FIRST_DOWNLOAD, true);
                prefsEditor.commit();

                // Saved login details live in a separate preferences file from the one named by
                // the application.
                SharedPreferences sharedPreferences = getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
                // Reset the value.
                sharedPreferences.edit().remove("nick").commit();
                sharedPreferences.edit().remove("contra").commit();
                Intent intent2 = new Intent(CompanyChooser.this, Login.class);
                startActivity(intent2);
                CompanyChooser.this.finish();

            }
        });
        adb.setNegativeButton(android.R.string.no, null);
        adb.show();
    }

    /**
     * Masks out the size bits of screenLayout, so large and extra-large screens count as tablets
     * and normal or small ones do not.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onDestroy() {
        // Dismisses the progress dialog held statically by AppUserRepository, if any, and clears
        // the reference so it is not dismissed again.
        super.onDestroy();
        if(AppUserRepository.progressDialog!=null){
            AppUserRepository.progressDialog.dismiss();
            AppUserRepository.progressDialog = null;
        }
    }

    /**
     * Thin pass-through so the adapter-free code paths here share the application's storage logic;
     * null arguments are forwarded unchanged.
     */
    public void StoreSharedPreferences(AppUser appUser, Responsable responsable, Company company){
        app.StoreSharedPreferences(appUser, responsable, company);
    }
}
