/*
 * Shows each game of a list as a card with its name and picture, and turns a tap into a choice on
 * the owning GamePickerDialogFragment. A tap stores the game on the fragment and then dismisses
 * it, so the fragment's dismiss callback can pass that game to the host activity. The context used
 * while binding comes from a ViewHolder's item view, and RecyclerView creates a holder before it
 * binds one.
 */
package com.dalrolix.burulogylite.Assistant;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.Game;

import java.util.List;

public class GamePickerdialogAdapter  extends android.support.v7.widget.RecyclerView.Adapter<GamePickerdialogAdapter.ViewHolder>{

    /**
     * Filled in by the ViewHolder constructor, not by the adapter constructor, which never stores
     * its context argument.
     */
    Context context;
    List<Game> gameList;
    GamePickerDialogFragment gamePickerDialogFragment;

    public GamePickerdialogAdapter(GamePickerDialogFragment gamePickerDialogFragment, Context context, List<Game> gameList) {
        this.gamePickerDialogFragment = gamePickerDialogFragment;
        this.gameList = gameList;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.custom_layout_game_picker_card,parent,false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Game game = gameList.get( position );

        holder.cardtittle.setText(game.GetName());
        // getIdentifier returns 0 when no drawable has the game's photo name, and the check below
        // then swaps in the ic_proximamente placeholder.
        holder.cardimage.setImageResource(getImageId(context, game.GetPhoto()));
        if ( 0 == context.getResources().
                getIdentifier(
                        game.GetPhoto(),"drawable",context.getPackageName())){
            holder.cardimage.setImageResource( R.drawable.ic_proximamente );
        }

        holder.cardtittle.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i("gameTag: ",game.GetName() );

                // The game is stored before dismiss because dismissing runs the fragment's
                // onDismiss, where the host reads getSelectedGame.
                gamePickerDialogFragment.setSelectedGame( game );
                gamePickerDialogFragment.dismiss();

            }
        } );

        // Tapping anywhere on the card gives the same result as tapping the title.
        holder.rlCard.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Log.i("gameTag: ",game.GetName() );
                gamePickerDialogFragment.setSelectedGame( game );
                gamePickerDialogFragment.dismiss();

            }
        } );

    }

    /**
     * Builds a "drawable/" plus name lookup within the app package; for example, "puzzle" resolves
     * to the same id as getIdentifier("puzzle", "drawable", package), or 0 if absent.
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    @Override
    public int getItemCount() {
        return gameList.size();
    }

    class ViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        public RelativeLayout rlCard;
        public ImageView cardimage;
        public TextView cardtittle;


        public ViewHolder(View itemView) {
            super( itemView );

            context = itemView.getContext();

            rlCard = (RelativeLayout) itemView.findViewById( R.id.rlcard );

            cardimage=(ImageView)itemView.findViewById( R.id.game_image);
            cardtittle =( TextView) itemView.findViewById( R.id.gametitle );


        }

    }
}
