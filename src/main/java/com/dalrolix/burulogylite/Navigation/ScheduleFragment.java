/*
 * Shows the schedules of the signed-in responsable or app user as a grid of cards. onCreate
 * decodes the AppUser, Company and Responsable stored as JSON in shared preferences. onCreateView
 * then inflates the layout, picks a column count from screen size and orientation, and calls
 * LoadView to fill the grid from the local schedule repository. It then calls
 * DownloadScheduleData, which passes each known user to the app-user-list repository together with
 * this fragment. The Update* methods start repository async tasks that also receive this fragment.
 * The host context must implement OnFragmentInteractionListener, or attaching throws.
 */
package com.dalrolix.burulogylite.Navigation;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.BeansRepository.AppUserListHasAppUserRepository;
import com.dalrolix.burulogylite.BeansRepository.AppUserListHasScheduleRepository;
import com.dalrolix.burulogylite.BeansRepository.ScheduleHasGameRepository;
import com.dalrolix.burulogylite.BeansRepository.ScheduleRepository;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Company;
import com.dalrolix.burulogylite.beans.Responsable;
import com.dalrolix.burulogylite.beans.Schedule;
import com.google.gson.Gson;

import java.util.List;

public class ScheduleFragment extends Fragment {

    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;


    /**
     * Keys shared by the arguments bundle from newInstance and by savedInstanceState, which
     * onViewCreated reads.
     */
    private static final String ARG_TEXT = "arg_text";
    private static final String ARG_COLOR = "arg_color";
    LinearLayout burulogyinfolayout;
    TextView link1, link2;

    private String mText;
    private int mColor;
    private View mContent;
    private TextView mTextView;
    public Aplicacion app;


    /**
     * Set in onCreate from shared preferences; any of them can be null when its key was never
     * stored.
     */
    AppUser appuser = null;
    Company company = null;
    Responsable responsable = null;
    /**
     * Stays null until LoadView finds a user with a non-zero id; while null, LoadView changes no
     * visibility.
     */
    List<Schedule> scheduleList = null;


    /**
     * Text and color go into the arguments bundle, so the framework keeps them when it re-creates
     * the fragment.
     */
    public static ScheduleFragment newInstance(String text, int color) {
        ScheduleFragment f = new ScheduleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TEXT, text);
        args.putInt(ARG_COLOR, color);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mText = getArguments().getString(ARG_TEXT);
            mColor = getArguments().getInt(ARG_COLOR);
        }

        // The cast needs the application object to be an Aplicacion; any other class throws
        // ClassCastException here.
        app = (Aplicacion) getActivity().getApplicationContext();

        //recuperamos la informacion compartida de la autenticacion
        Gson gson = new Gson();
        SharedPreferences preferences = getActivity().getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        String json = preferences.getString("AppUser", "");
        // A missing key yields "", and Gson turns empty input into null, so the field stays null
        // rather than holding an empty user.
        appuser = gson.fromJson(json, AppUser.class);
        json = preferences.getString("Company", "");
        company = gson.fromJson(json, Company.class);
        json = preferences.getString("Responsable", "");
        responsable = gson.fromJson(json, Responsable.class);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.schedulefragment, container, false);


        burulogyinfolayout = (LinearLayout) result.findViewById(R.id.burulogyinfolayout);


        mRecyclerView = (RecyclerView) result.findViewById(R.id.reciclador);
        mRecyclerView.setHasFixedSize(true);


        link1 = (TextView) result.findViewById(R.id.link1);
        link2 = (TextView) result.findViewById(R.id.link2);

        // Html.fromHtml turns the anchor into a link span; without the LinkMovementMethod set
        // next, tapping the text would not open the link.
        link1.setText(Html.fromHtml("<b><a href=\"https://www.vendor.example/home\">COMPRAR PREMIUM</a> </b>"));
        link1.setMovementMethod(LinkMovementMethod.getInstance());

        link2.setText(Html.fromHtml("<b><a href=\"https://www.vendor.example/contacto\">PEDIR PRESUPUESTO</a> </b>"));
        link2.setMovementMethod(LinkMovementMethod.getInstance());

        // Columns by device: tablet landscape 4, tablet portrait 3, phone landscape 3, phone
        // portrait 1. For example, a large-screen device held upright passes isTablet but is not
        // landscape, so it gets 3.
        int valordevice = 0;
        if (ScheduleFragment.isTablet(getContext())) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // con una tablet en modo horizontal mostraremos 4 columnas
                valordevice = 4;
            } else {
                // con una tablet en modo vertical mostraremos 3 columnas
                valordevice = 3;
            }
        } else {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // con un movil en modo horizontal mostraremos 3 columnas
                valordevice = 3;
            } else {
                // con un movil en modo vertical mostraremos 1 columna
                valordevice = 1;
            }
        }


        // The layout manager must be set before LoadView, which may attach an adapter and show the
        // list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), valordevice));

        //actualizamos el interfaz grafico
        LoadView();
        // Local data is shown first; the repository call below runs afterwards with this fragment
        // as its target.
        DownloadScheduleData();

        return result;
    }


    /**
     * Each Update* method starts its task with the given dialog and responsable, passing this
     * fragment along, and then records the task in app.asyncTasksList.
     */
    public void UpdateScheduleByResponsable(ProgressDialog progressDialog, Responsable responsable, ScheduleFragment self) {
        ScheduleRepository.PhpUpdateSchedule phpUpdateSchedule = new ScheduleRepository.PhpUpdateSchedule(progressDialog, responsable, self);
        phpUpdateSchedule.execute();
        app.asyncTasksList.add(phpUpdateSchedule);
    }

    public void UpdateScheduleHasGameByResponsable(ProgressDialog progressDialog, Responsable responsable, ScheduleFragment self) {
        ScheduleHasGameRepository.PhpUpdateScheduleHasGame phpUpdateScheduleHasGame = new ScheduleHasGameRepository.PhpUpdateScheduleHasGame(progressDialog, responsable, self);
        phpUpdateScheduleHasGame.execute();
        app.asyncTasksList.add(phpUpdateScheduleHasGame);
    }

    public void UpdateAppUserListHasAppUser(ProgressDialog progressDialog, Responsable responsable, ScheduleFragment self) {
        AppUserListHasAppUserRepository.PhpUpdateAppUserListHasAppUser phpUpdateAppUserListHasAppUser = new AppUserListHasAppUserRepository.PhpUpdateAppUserListHasAppUser(progressDialog, responsable, self);
        phpUpdateAppUserListHasAppUser.execute();
        app.asyncTasksList.add(phpUpdateAppUserListHasAppUser);
    }

    public void UpdateAppUserListHasSchedule(ProgressDialog progressDialog, Responsable responsable, ScheduleFragment self) {
        AppUserListHasScheduleRepository.PhpUpdateAppUserListHasSchedule phpUpdateappuserlisthasschedule = new AppUserListHasScheduleRepository.PhpUpdateAppUserListHasSchedule(progressDialog, responsable, self);
        phpUpdateappuserlisthasschedule.execute();
        app.asyncTasksList.add(phpUpdateappuserlisthasschedule);
    }


    /**
     * The two checks are independent, so when both a responsable and an app user are stored, both
     * are passed to RunUploadAppUserList.
     */
    public void DownloadScheduleData() {
        if (responsable != null) {
            app.appUserListRepository.RunUploadAppUserList(responsable, ScheduleFragment.this);
        }
        if (appuser != null) {
            app.appUserListRepository.RunUploadAppUserList(appuser, ScheduleFragment.this);
        }
    }


    /**
     * When both users have non-zero ids, the app user's list replaces the responsable's because it
     * is assigned last. A non-empty list hides the info layout and shows the cards. An empty list
     * hides the grid and shows the info layout instead.
     */
    public void LoadView() {

        if (responsable != null) {
            // An id of 0 skips the query and leaves any earlier scheduleList in place.
            if (responsable.GetidResponsable() != 0) {
                //comprobamos si hay tareas existentes para este usuario y compañia
                scheduleList = app.scheduleRepository.SelectScheduleListByidResponsable(responsable);
            }
        }
        if (appuser != null) {
            if (appuser.GetidAppUser() != 0) {
                scheduleList = app.scheduleRepository.SelectScheduleListByAppUser(appuser);
            }
        }

        if (scheduleList != null) {
            if (scheduleList.size() > 0) {

                // The views are null-checked because LoadView may be called when onCreateView has
                // not set them.
                if (burulogyinfolayout != null)
                    burulogyinfolayout.setVisibility(View.GONE);

                //tenemos tareas, asi que mostramos nuestroCardView y pasamos al adaptador
                //las tareas que tenemos de la base de datos
                mAdapter = new ScheduleCardAdapter(app, this, scheduleList, appuser);

                //actualizamos el cardview
                if (mRecyclerView != null) {
                    // Each call builds a new ScheduleCardAdapter over the current list rather than
                    // updating the old one.
                    mRecyclerView.setAdapter(mAdapter);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }
            } else {
                if (mRecyclerView != null)
                    mRecyclerView.setVisibility(View.GONE);
                if (burulogyinfolayout != null)
                    burulogyinfolayout.setVisibility(View.VISIBLE);
            }
        }

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On first creation the values come from the arguments; after re-creation they come from
        // the saved state under the same keys.
        if (savedInstanceState == null) {
            final Bundle args = getArguments();
            mText = args.getString(ARG_TEXT);
            mColor = args.getInt(ARG_COLOR);
        } else {
            mText = savedInstanceState.getString(ARG_TEXT);
            mColor = savedInstanceState.getInt(ARG_COLOR);
        }

        mContent = view.findViewById(R.id.flContent);
        mTextView = (TextView) view.findViewById(R.id.text);
    }

    /**
     * Masks the size bits of screenLayout and counts large and xlarge screens as tablets. For
     * example, SCREENLAYOUT_SIZE_LARGE (3) is at least LARGE and gives true, while NORMAL (2)
     * gives false.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }


    /**
     * Forwards the uri only while a listener is attached; after onDetach the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface fails here with a RuntimeException naming
        // that context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener stops the fragment from calling back into a host it is no longer
        // attached to.
        mListener = null;
    }

    private OnFragmentInteractionListener mListener;

    /**
     * Implemented by the host context, which receives the uris passed to onButtonPressed.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
