/*
 * Lets a logged-in responsable pick one of a company's customers and start a session as that
 * customer's app user. The responsable and company are read back as JSON from the app's shared
 * preferences, the company's app users are loaded and each is mapped to a customer, and only
 * customers with a non-zero id are listed. The grid width follows screen size and orientation, and
 * every change to the search text rebuilds the adapter from the full customer list. With no
 * customers it returns to CompanyChooser at once, while GoToMain asks for confirmation before
 * storing the chosen app user and opening MainActivity.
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
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ScrollView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.Navigation.MainActivity;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Company;
import com.dalrolix.burulogylite.beans.Customer;
import com.dalrolix.burulogylite.beans.Responsable;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class UserChooser extends AppCompatActivity  {

    FloatingSearchView floatingSearchView;
    /**
     * The full, unfiltered list, which the search filter reads from each time instead of from what
     * is shown.
     */
    private List<Customer> customers;
    private Responsable responsable;
    private Company company;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;

    Aplicacion app;

    FloatingActionButton mFab;
    AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userchooser_activity_scrolling);
        // The application context is cast to Aplicacion to reach the repositories and the
        // shared-preference helpers.
        app = (Aplicacion) getApplicationContext();

        Toolbar toolbar = (Toolbar) findViewById(R.id.usertoolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        Gson gson = new Gson();
        SharedPreferences sharedPreferences= getSharedPreferences(app.GetSharedPreferencesName(),MODE_PRIVATE);
        // Responsable and Company are kept as Gson JSON under these keys, in the file named by
        // Aplicacion.
        responsable = gson.fromJson(sharedPreferences.getString("Responsable",""), Responsable.class);

        company = gson.fromJson(sharedPreferences.getString("Company",""), Company.class);

        customers = new ArrayList<>();
        List<AppUser> appUsers = app.appUserRepository.SelectIdAppUsersByidCompany(company);

        for(int x = 0; x<appUsers.size(); x++){
            Customer activecust = app.customerRepository.SelectCustomerByAppUser(appUsers.get(x));
            // A customer id of 0 marks an app user with no matching customer, so that user is left
            // out.
            if(activecust.getIdCustomer()!= 0){
                customers.add(activecust);
            }
        }



        // The list is set up only when at least one customer exists; otherwise control goes back
        // to CompanyChooser, although onCreate still goes on to wire up the toolbar button and the
        // search view.
        if(!customers.isEmpty()) {

            mRecyclerView = (RecyclerView) findViewById(R.id.recycleuser);
            mRecyclerView.setHasFixedSize(true);

            // Column count: phone portrait 1, phone landscape 2, tablet portrait 2, tablet
            // landscape 4.
            int extracolumn = 1;


            if (isTablet(this)) {
                if (getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_LANDSCAPE) {
                    extracolumn = 4;
                } else {
                    extracolumn = 2;
                }

            }else if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                extracolumn = 2;
            }


            mRecyclerView.setLayoutManager(new GridLayoutManager(this,extracolumn));
            mLayoutManager = new LinearLayoutManager(this);

            mAdapter = new UserChooserAdapter(

                    customers, this);
            mRecyclerView.setAdapter(mAdapter);
        } else {

            ReturnToCompanyChooser();
        }

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        mFab = (FloatingActionButton) findViewById(R.id.fabuserchoosersearchview);

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                appBarLayout.setExpanded(true);
                NestedScrollView nestedScrollView = (NestedScrollView) findViewById(R.id.llUserChooserScrolling);
                nestedScrollView.fullScroll(ScrollView.FOCUS_UP);


            }
        });

    floatingSearchView = (FloatingSearchView) findViewById(R.id.floating_search_view);
    // Each query change filters the full list and swaps in a new adapter, so clearing the query
    // shows every customer again.
    floatingSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
        @Override
        public void onSearchTextChanged(String oldQuery, String newQuery) {
            List<Customer> filteredCustomers = FilterSearchViewResults(newQuery);

            mAdapter = new UserChooserAdapter(filteredCustomers, UserChooser.this);
            mRecyclerView.setAdapter(mAdapter);
        }


    });
}


    /**
     * Case-insensitive substring match on the name first, then on the surname; the else-if adds a
     * customer at most once even when both match. For example, query "an" keeps a customer named
     * "Ana" through the name test. An empty query matches everyone, since every string contains
     * the empty string.
     */
    public List<Customer> FilterSearchViewResults(String query){

        List<Customer> FilteredCustomers = new ArrayList<>();

        for (int x = 0; x<customers.size(); x++){

            if(customers.get(x).getName().toLowerCase().contains(query.toLowerCase())){
                FilteredCustomers.add(customers.get(x));
            }else if(customers.get(x).getSurName().toLowerCase().contains(query.toLowerCase())){
                FilteredCustomers.add(customers.get(x));
            }

        }

        return FilteredCustomers;
    }


    /**
     * Stores the responsable with null for both the app user and the company before reopening
     * CompanyChooser.
     */
    private void ReturnToCompanyChooser(){

        Intent myIntent = new Intent(UserChooser.this, CompanyChooser.class);
        StoreSharedPreferences(null, responsable, null );
        startActivity(myIntent);
        finish();

    }


    /**
     * Masks the size bits of screenLayout, so both large and xlarge screens count as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void StoreSharedPreferences(AppUser appUser, Responsable responsable, Company company) {
        app.StoreSharedPreferences(appUser, responsable, company);
    }

    /**
     * Nothing is stored until the user confirms; the negative button only closes the dialog and
     * stays on this screen.
     */
    public void GoToMain(AppUser appuser){

        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setTitle(R.string.start_session)
                    .setMessage(R.string.star_session_responsable_text)
                    .setIcon(R.mipmap.ic_error_outline_black_24dp)
                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {

                            Intent myIntent = new Intent(UserChooser.this, MainActivity.class);

                            // The app user is stored with the company read in onCreate and no
                            // responsable.
                            StoreSharedPreferences(appuser, null, company);

                            startActivity(myIntent);
                            finish();
                        }
                    })
                    .setNegativeButton(android.R.string.no, null)
                    .show();
        }

    @Override
    public void onBackPressed() {
            Intent myIntent = new Intent(UserChooser.this, CompanyChooser.class);
            startActivity(myIntent);
            finish();


    }


}
