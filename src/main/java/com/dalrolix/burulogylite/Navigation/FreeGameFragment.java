/*
 * Shows the game list in a two-column RecyclerView, rebuilding a FreeGameCardAdapter whenever the
 * data or the search text changes. onCreate restores the logged-in AppUser from JSON kept in
 * shared preferences. onCreateView builds the grid, wires the search box, fills the grid through
 * LoadView and, when a user exists, starts a background PHPUpdateUserHasGame task that is given
 * this fragment. LoadView reads all games, and that user's UserHasGame rows, from the
 * application's repositories. The hosting activity must be a MainActivity that implements
 * OnFragmentInteractionListener.
 */
package com.dalrolix.burulogylite.Navigation;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.BeansRepository.UserHasGameRepository;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Game;
import com.dalrolix.burulogylite.beans.UserHasGame;
import com.google.gson.Gson;

import java.util.List;

/**
 * Grid of the games (the free ones first) with a search box that filters them by name.
 */
public class FreeGameFragment extends Fragment {

    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    FloatingSearchView floatingSearchView;

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_TEXT = "arg_text";
    private static final String ARG_COLOR = "arg_color";

    private String mText;
    private int mColor;
    public Aplicacion app;

    AppUser appuser = null;
    List<Game> gameList = null;
    List<UserHasGame> userHasGameList = null;

    public static FreeGameFragment newInstance(String text, int color) {
        FreeGameFragment f = new FreeGameFragment();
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

        app = (Aplicacion) getActivity().getApplicationContext();

        SharedPreferences preferences = getActivity().getSharedPreferences(app.GetSharedPreferencesName(), Context.MODE_PRIVATE);
        // With no stored "AppUser", the default empty string makes Gson return null, so appuser
        // stays null and the user-specific loading and the update task are skipped.
        appuser = new Gson().fromJson(preferences.getString("AppUser", ""), AppUser.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.freegamefragment, container, false);

        mRecyclerView = (RecyclerView) result.findViewById(R.id.reciclador);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));

        floatingSearchView = (FloatingSearchView) result.findViewById(R.id.floating_search_view);
        floatingSearchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
                // Filters from the full gameList each time rather than from the last result, so
                // deleting characters widens the grid again; the cast fails unless the host is a
                // MainActivity.
                List<Game> filteredGames = ((MainActivity) getActivity()).FilterSearchViewResultsGames(gameList, newQuery);
                mAdapter = new FreeGameCardAdapter(app, getActivity(), filteredGames, appuser, userHasGameList);
                mRecyclerView.setAdapter(mAdapter);
            }
        });

        // Runs after mRecyclerView is set, so this call also installs the first adapter.
        LoadView();

        if (appuser != null) {
            UserHasGameRepository.PHPUpdateUserHasGame phpUpdateUserHasGame = new UserHasGameRepository.PHPUpdateUserHasGame(this);
            phpUpdateUserHasGame.execute();
            // The running task is also kept in the application's shared list.
            app.asyncTasksList.add(phpUpdateUserHasGame);
        }

        return result;
    }

    public void LoadView() {
        gameList = app.gameRepository.SelectAllGames();
        // Without a user, userHasGameList is never filled and the adapter receives null for it.
        if (appuser != null) {
            userHasGameList = app.userHasGameRepository.SelectAllUserHasGameByidAppUser(appuser);
        }

        // LoadView may run before onCreateView has made the grid; then only the lists are
        // refreshed.
        if (mRecyclerView != null) {
            mAdapter = new FreeGameCardAdapter(app, getActivity(), gameList, appuser, userHasGameList);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the listener fails at once with a RuntimeException.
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
        mListener = null;
    }

    private OnFragmentInteractionListener mListener;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
