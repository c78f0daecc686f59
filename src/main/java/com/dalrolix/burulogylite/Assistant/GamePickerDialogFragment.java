package com.dalrolix.burulogylite.Assistant;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.CognitiveFunctions;
import com.dalrolix.burulogylite.beans.Game;

import java.util.List;

/**
 * Dialog that lists the games for one cognitive function and records which one the user taps; the
 * host activity reads the choice back through getSelectedGame.
 */
public class GamePickerDialogFragment extends android.support.v4.app.DialogFragment  implements DialogInterface.OnDismissListener{

    View view;
    android.support.v7.widget.RecyclerView mRecyclerView;
    android.support.v7.widget.RecyclerView.Adapter mAdapter;
    android.support.v7.widget.RecyclerView.LayoutManager mLayoutManager;
    Aplicacion app;

    Game selectedGame;
    int idCognitiveFunction;
    String cognitiveFunctionPhoto;

    /**
     * Set in onAttach from the host activity; onDismiss calls it without a null check, so the
     * dialog must be attached to an activity that implements the listener.
     */
    GamePickerDialogListener mListener;

    //getters and setters
    public void setSelectedGame(Game selectedGame) {
        this.selectedGame = selectedGame;
    }
    public Game getSelectedGame() {
        return selectedGame;
    }

    // The host activity implements this interface to receive the dialog events
    public interface GamePickerDialogListener {
        /**
         * Declared for the host, but nothing in this fragment calls the positive or negative
         * callbacks; only the dismiss callback is fired.
         */
        public void onDialogPositiveClick(android.support.v4.app.DialogFragment dialog);
        public void onDialogNegativeClick(android.support.v4.app.DialogFragment dialog);
        public void onDialogDismissListener(android.support.v4.app.DialogFragment dialog);

    }
    // Override the Fragment.onAttach() method to instantiate the GamePickerDialogListener
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the GamePickerDialogListener so we can send events to the host
            mListener = (GamePickerDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement NoticeDialogListener");
        }
    }

    /**
     * Arguments go in a Bundle rather than fields so they survive the fragment being recreated,
     * for example on rotation, where fields would be lost.
     */
    public static GamePickerDialogFragment newInstance(int idCognitiveFunction, String cognitiveFunctionPhoto) {
        GamePickerDialogFragment frag = new GamePickerDialogFragment(  );
        Bundle args = new Bundle(  );
        args.putInt("idCognitiveFunction", idCognitiveFunction);
        args.putString("cognitiveFunctionPhoto", cognitiveFunctionPhoto);
        frag.setArguments(args);
        return frag;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final AlertDialog.Builder builder = new AlertDialog.Builder( getActivity() );
        // Calls super.onCreate from inside onCreateDialog, so the base onCreate runs a second time
        // with the same saved state.
        super.onCreate(savedInstanceState);

        // Relies on the application context being the Aplicacion subclass; any other Application
        // type throws ClassCastException here.
        app = (Aplicacion) getActivity().getApplicationContext();

        // getInt returns 0 when the key is missing, so a fragment built without newInstance
        // queries games for function id 0.
        idCognitiveFunction = getArguments().getInt("idCognitiveFunction");
        cognitiveFunctionPhoto = getArguments().getString("cognitiveFunctionPhoto");

        LayoutInflater inflater = getActivity().getLayoutInflater();
        view=inflater.inflate(R.layout.custom_layout_game_picker, null);

        // referencing the recyclerview from the xml file
        mRecyclerView = (android.support.v7.widget.RecyclerView) view.findViewById( R.id.recyclegame);
        // Fixed size lets the RecyclerView skip re-measuring itself when items change; the list is
        // never changed after creation here.
        mRecyclerView.setHasFixedSize(true); //meaning the recycle view size is fixed

        //define layoutManager_GridLayout that decides how the recycler view appears
        mRecyclerView.setLayoutManager( new android.support.v7.widget.GridLayoutManager(getContext(),1) );

        // Each row's click stores the Game on this fragment and dismisses it, which is how the
        // selection reaches the host.
        List<Game> gameList =  app.gameRepository.SelectGamesByCognitiveFunctions( idCognitiveFunction );

        // calling the adapter class and storing the adapter object in mAdapter
        mAdapter = new GamePickerdialogAdapter(this,getContext(),gameList );

        //Linking the mAdapter to the RecyclerView
        mRecyclerView.setAdapter(mAdapter);

        TextView headerTittle = (TextView) view.findViewById( R.id.headertitle);
        headerTittle.setTextColor( getResources().getColor( R.color.dark_gray));
        ImageView fabGamePhoto= (ImageView) view.findViewById( R.id.fabgamephoto);
        CognitiveFunctions cognitiveFunctions = app.cognitiveFunctionsRepository.SelectCognitiveFunctionByid( idCognitiveFunction );
        // SelectCognitiveFunctionByid must find a row for this id, otherwise GetName throws a
        // NullPointerException while the dialog is being built.
        headerTittle.setText( String.valueOf( cognitiveFunctions.GetName()));

        int idCognitiveFunctionPhoto;
        // getIdentifier returns 0 when no drawable has that name, and getDrawable(0) then throws,
        // so the photo name stored for the function must match a drawable resource.
        idCognitiveFunctionPhoto=getResources().
                        getIdentifier(
                                cognitiveFunctions.GetCognitiveFunctionsPhoto(),
                                "drawable",getActivity().getPackageName());
        fabGamePhoto.setImageDrawable(getResources().getDrawable(idCognitiveFunctionPhoto));
        // The size is in pixels, not dp, so the image appears physically smaller on denser
        // screens.
        fabGamePhoto.setLayoutParams(new RelativeLayout.LayoutParams(300, 300));
        fabGamePhoto.setPadding(50,50,50,50);

        CardView cardView =  (CardView) view.findViewById( R.id.card_view_tittle_score);
        cardView.setCardBackgroundColor( getResources().getColor( R.color.white ) );

        // The host is told on every real dismiss, not when the dialog is built.
        builder.setOnDismissListener( this );

        builder.setView( view );
        return builder.create();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The host is notified before the base class removes the fragment, so it can read
        // getSelectedGame while the fragment still exists; the dismiss of a rotation's view
        // teardown is not the user's, and the base class keeps the fragment then.
        if (getActivity() == null || !getActivity().isChangingConfigurations()) {
            mListener.onDialogDismissListener( this );
        }
        super.onDismiss( dialog );
    }
}
