/*
 * Shows the games planned in one schedule and lets the user mark that schedule as completed. The
 * schedule arrives as JSON in the "schedule" intent extra and is rebuilt with Gson. Its linked
 * ScheduleHasGame rows are then turned into two parallel lists, games and minutes, which
 * SessionActivityAdapter reads at the same position. The complete button reflects the schedule's
 * activated flag and can clear it, writing the change back through the schedule repository.
 */
package com.dalrolix.burulogylite.Assistant;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.Game;
import com.dalrolix.burulogylite.beans.Schedule;
import com.dalrolix.burulogylite.beans.ScheduleHasGame;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * La clase SessionActivity se utiliza para mostrar las actividades programadas dentro de la sesión
 */
public class SessionActivity extends Activity {

    RecyclerView mRecyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    Aplicacion app;
    /**
     * Stays null when the intent has no "schedule" extra, yet getActivated is called on it further
     * down, so whoever starts this activity must pass that extra.
     */
    Schedule schedule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sessionlayout);

        app = (Aplicacion) getApplicationContext();

        String jsonSchedule=null;
        Bundle extras = getIntent().getExtras();
        if(extras !=null) {
            jsonSchedule =extras.getString( "schedule" );
        }

        if (jsonSchedule!= null) {
            Gson gson = new Gson();
            schedule =gson.fromJson( jsonSchedule,Schedule.class );
        }

        // Each returned row links the schedule to one game id and a time, and the loop below
        // resolves those ids into Game objects.
        List<ScheduleHasGame> scheduleHasGames =app.scheduleHasGameRepository.SelectScheduleHasGameListByidSchedule( schedule );

        List<Game> gameList = new ArrayList<Game>(  );
        List<Integer> timeList = new ArrayList<Integer>(  );

        // One index fills both lists together, so gameList.get(i) and timeList.get(i) always
        // describe the same row; for example, three rows yield three games and three times.
        for (int i=0; i<scheduleHasGames.size();i++){
            gameList.add( app.gameRepository.SelectGameById( scheduleHasGames.get( i ).getIdGame() ) );
            timeList.add( scheduleHasGames.get( i ).getTime() );
        }

        // referencing the recyclerview from the xml file
        mRecyclerView = (RecyclerView) findViewById( R.id.reciclador);
        mRecyclerView.setHasFixedSize(true); //meaning the recycle view size is fixed

        //define layoutManager_GridLayout that decides how the recycler view appears
        mRecyclerView.setLayoutManager( new GridLayoutManager(getApplicationContext(),1) );

        // calling the adapter class and storing the adapter object in mAdapter
        mAdapter = new SessionActivityAdapter(getApplicationContext(), gameList , timeList );

        //Linking the mAdapter to the RecyclerView
        mRecyclerView.setAdapter(mAdapter);

        Button backButton = (Button) findViewById( R.id.backButton );
        backButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this screen without changing the schedule.
                finish();
            }
        } );

        final Button completeButton = (Button) findViewById( R.id.completeButton );
        // An activated value of 0 means the session was already completed, so the button opens in
        // its gray finished state, and any other value shows the accent-coloured complete action.
        if (schedule.getActivated()== 0){
            String sessionfinished= getResources().getString( R.string.SESSIONFINISHED);
            completeButton.setText( sessionfinished );
            completeButton.setBackgroundColor( getApplicationContext().getResources().getColor( R.color.light_gray) );
            completeButton.setTextColor( getApplicationContext().getResources().getColor( R.color.dark_gray) );
        }else {
            String completesession= getResources().getString( R.string.COMPLETESESSION);
            completeButton.setText( completesession );
            completeButton.setBackgroundColor( getApplicationContext().getResources().getColor( R.color.colorAccent) );
            completeButton.setTextColor( getApplicationContext().getResources().getColor( R.color.white) );
        }

        //listener de acción
        completeButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //poner activo a cero para indicar que ya se ha utilizado
                schedule.setActivated( 0 );
                // Writing the cleared flag through the repository lets later reads of the schedule
                // see it as finished. The click has no guard, so tapping an already finished
                // session stores 0 again and repaints the same gray state.
                app.scheduleRepository.UpdateSchedule( schedule );
                String sessionfinish= getResources().getString( R.string.SESSIONFINISHED);
                completeButton.setText( sessionfinish );
                completeButton.setBackgroundColor( getApplicationContext().getResources().getColor( R.color.light_gray) );
                completeButton.setTextColor( getApplicationContext().getResources().getColor( R.color.dark_gray) );
            }
        } );

    }
}
