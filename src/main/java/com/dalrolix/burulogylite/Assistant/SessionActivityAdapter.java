/*
 * Renders the games of a session as cards showing a title, description, planned minutes and
 * picture, and opens GameDescritionActivity when a card is tapped. Titles come straight from the
 * game name unless the system language is Basque, in which case a fixed table maps known Spanish
 * names to Basque titles. gameList and timeList are read at the same position, and the item count
 * follows gameList alone, so timeList needs at least as many entries. Pictures fall back to a
 * placeholder when the named drawable is not found.
 */
package com.dalrolix.burulogylite.Assistant;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrolix.burulogylite.Games.GameDescritionActivity;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.Game;
import com.google.gson.Gson;

import java.util.List;
import java.util.Locale;

/**
 * Adaptador para el recycle view que guarda todas las actvidades de la seccion en curso.
 */
public class SessionActivityAdapter extends RecyclerView.Adapter<SessionActivityAdapter.ViewHolder>{

    /**
     * Set first by the constructor, then overwritten by every ViewHolder constructor with its item
     * view's context, so binding and click handling use that item view's context.
     */
    Context context;
    List<Game> gameList;
    List<Integer> timeList;
    /**
     * Holds only the most recently created holder; binding uses the holder passed to
     * onBindViewHolder instead.
     */
    ViewHolder viewHolder;

    public SessionActivityAdapter(Context context, List<Game> gameList, List<Integer> timeList) {
        this.context = context;
        this.gameList = gameList;
        this.timeList = timeList;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Inflating with attachToRoot false lets RecyclerView attach the card itself.
        View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.sessionlayoutcard,parent,false);

        viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Game game = gameList.get( position );
        // bind into the holder passed in, not the last one created
        final ViewHolder viewHolder = holder;

        // Reads the language of the system configuration rather than the app's own resources, so
        // an in-app locale change does not alter which title branch runs.
        String lang = Resources.getSystem().getConfiguration().locale.getLanguage();
        Locale.getDefault().getDisplayLanguage();

        Log.d( "0000000000000", lang );


        String name = game.GetName();

        Log.d( "0000000000003", name);



        // Only the exact code "eu" selects the Basque table; every other language shows the stored
        // name unchanged.
        if (lang.equals( "eu")){
            // Matching uses String.equals, so case and accents must agree exactly: "Orden
            // cronológico" with a lower-case c would miss the "Orden Cronológico" case and fall to
            // the default. A null name makes the switch throw NullPointerException.
            switch (name){
                case "Coordenadas" :
                    viewHolder.cardTittle.setText( "Koordenadak" );
                    break;
                case  "La que no es" :
                    viewHolder.cardTittle.setText( "Zein ez da");
                    break;
                case  "Percepción visual" :
                    viewHolder.cardTittle.setText( "Ikusizko pertzepzioa");
                    break;
                case  "Adivinanzas" :
                    viewHolder.cardTittle.setText( "Asmakizunak");
                    break;
                case  "Atención visual" :
                    viewHolder.cardTittle.setText( "Arreta bisuala");
                    break;
                case  "Sinónimos" :
                    viewHolder.cardTittle.setText( "Sinonimoak");
                    break;
                case  "Relaciones" :
                    viewHolder.cardTittle.setText( "Erlazioak");
                    break;
                case  "Ordena los números" :
                    viewHolder.cardTittle.setText( "Ordenatu zenbakiak");
                    break;
                case  "Refranes" :
                    viewHolder.cardTittle.setText( "Esaera zaharrak");
                    break;
                case  "Mayor o menor" :
                    viewHolder.cardTittle.setText( "Handiagoa edo txikiagoa");
                    break;
                case  "Secuencias" :
                    viewHolder.cardTittle.setText( "Sekuentziak");
                    break;
                case  "Ordena las palabras" :
                    viewHolder.cardTittle.setText( "Hitzak ordenatu");
                    break;
                case  "Geografía" :
                    viewHolder.cardTittle.setText( "Geografia");
                    break;
                case  "Ley de signos" :
                    viewHolder.cardTittle.setText( "Zeinuen legea");
                    break;
                case  "Encuentra el símbolo" :
                    viewHolder.cardTittle.setText( "Ikurra aurkitu");
                    break;
                case  "Simón dice" :
                    viewHolder.cardTittle.setText( "Simon dio");
                    break;
                case  "Localidades" :
                    viewHolder.cardTittle.setText( "Euskal herriak");
                    break;
                case  "Cálculos mentales" :
                    viewHolder.cardTittle.setText( "Eragiketa mentalak");
                    break;
                case  "Adivina la palabra" :
                    viewHolder.cardTittle.setText( "Hitza asmatu");
                    break;
                case  "Orden Cronológico" :
                    viewHolder.cardTittle.setText( "Ordena kronologikoa");
                    break;
                case  "Antónimos" :
                    viewHolder.cardTittle.setText( "Antonimoak");
                    break;
                case  "Memoriza el teléfono" :
                    viewHolder.cardTittle.setText( "Telefonoa buruz ikasi");
                    break;
                case  "Forma la palabra" :
                    viewHolder.cardTittle.setText( "Hitza sortu");
                    break;
                case  "Monumentos" :
                    viewHolder.cardTittle.setText( "Monumentuak");
                    break;
                case  "La palabra correcta" :
                    viewHolder.cardTittle.setText( "Hitz zuzena");
                    break;
                case  "La cifra más alta" :
                    viewHolder.cardTittle.setText( "Zifrarik handiena");
                    break;
                case  "Símbolos" :
                    viewHolder.cardTittle.setText( "Sinboloak");
                    break;
                case  "La forma solitaria" :
                    viewHolder.cardTittle.setText( "Forma bakartia");
                    break;
                case  "Sigue la flecha" :
                    viewHolder.cardTittle.setText( "Jarraitu gezia");
                    break;
                case  "Sucesos" :
                    viewHolder.cardTittle.setText( "Gertakariak");
                    break;
                case  "Puzzle" :
                    viewHolder.cardTittle.setText( "Puzzle");
                    break;
                case  "Colores" :
                    viewHolder.cardTittle.setText( "Koloreak");
                    break;
                case  "Ordena las letras" :
                    viewHolder.cardTittle.setText( "Letrak ordenatu");
                    break;
                case  "Memoriza los números" :
                    viewHolder.cardTittle.setText( "Zenbakiak buruz ikasi");
                    break;
                case  "Memoriza los círculos" :
                    viewHolder.cardTittle.setText( "Borobilak buruz ikasi");
                    break;
                case  "Memoriza las cartas" :
                    viewHolder.cardTittle.setText( "Kartak buruz ikasi");
                    break;
                case  "Memoriza las formas" :
                    viewHolder.cardTittle.setText( "Formak buruz ikasi");
                    break;
                case  "Memoriza los colores" :
                    viewHolder.cardTittle.setText( "Koloreak buruz ikasi");
                    break;
                case  "Memoriza las letras" :
                    viewHolder.cardTittle.setText( "Letrak buruz ikasi");
                    break;
                case  "Lleva la cuenta" :
                    viewHolder.cardTittle.setText( "Eraman kontua");
                    break;
                case  "Compras" :
                    viewHolder.cardTittle.setText( "Erosketak");
                    break;
                case  "Coloca los símbolos" :
                    viewHolder.cardTittle.setText( "Sinboloak kokatu");
                    break;
                case  "Calcula el valor" :
                    viewHolder.cardTittle.setText( "Balioa kalkulatu");
                    break;
                // The unicode escapes spell the same accented text as the other labels, so this
                // case matches a name written with accents.
                case  "Domin\u00f3 matem\u00e1tico" :
                    viewHolder.cardTittle.setText( "Domino matematikoa");
                    break;
                case "Famosos" :
                    viewHolder.cardTittle.setText( "Jende ospetsua");
                    break;
                case "Completa el cuadro" :
                    viewHolder.cardTittle.setText( "Laukia osatu");
                    break;
                case "Euskal Herria" :
                    viewHolder.cardTittle.setText( "Euskal Herria");
                    break;
                // Any Spanish name missing from the table gets this one fixed fallback title
                // instead of its own name.
                default:
                    viewHolder.cardTittle.setText( "Laster ikusgai");

            }

        }else{
            // Outside Basque the name from the game record is shown as stored.
            viewHolder.cardTittle.setText(game.GetName());
        }


        viewHolder.cardDescription.setText( game.GetGameDescription() );
        // Joins the planned time, a space and the R.string.minutos text; for example, a time of 15
        // shows "15 " followed by that string. An index beyond timeList's size throws.
        viewHolder.cardTime.setText(timeList.get( position )+" "+ context.getString(R.string.minutos));
        // A result of 0 means no drawable carries the game's photo name, so the ic_proximamente
        // placeholder is shown; otherwise the same name is resolved again through getImageId.
        if ( 0 == context.getResources().
                getIdentifier(
                        game.GetPhoto(),"drawable",context.getPackageName())){
            viewHolder.cardImage.setImageResource( R.drawable.ic_proximamente);
        }else{
            viewHolder.cardImage.setImageResource(getImageId(context, game.GetPhoto()));
        }

        // The listener captures this position's game, so a recycled card that is bound again gets
        // a new listener for its new game.
        viewHolder.sessionlayoutcard.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.i("gameTag: ",game.GetName() );

                // The whole Game is sent as Gson JSON under the "Game" extra, so the receiving
                // activity has to parse it back with a matching field layout.
                Intent i = new Intent(context, GameDescritionActivity.class );
                Gson gson = new Gson();
                String json = gson.toJson(game);
                i.putExtra("Game", json  );
                context.startActivity( i );

            }
        } );


    }

    /**
     * Looks up "drawable/" plus the name inside the app package and returns 0 when no such
     * resource exists.
     */
    public static int getImageId(Context context, String imageName) {
        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }

    @Override
    public int getItemCount() {
        // The count comes from gameList only, so timeList is never checked against it.
        return gameList.size();
    }

    class ViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {

        public LinearLayout sessionlayoutcard;
        public ImageView cardImage;
        public TextView cardTittle;
        public TextView cardDescription;
        public TextView cardTime;


        public ViewHolder(View itemView) {

            super( itemView );

            // This assignment writes the adapter's context field, which is what onBindViewHolder
            // and the click handler later use.
            context = itemView.getContext();
            cardImage=(ImageView)itemView.findViewById( R.id.cardimage);
            cardTittle =( TextView) itemView.findViewById( R.id.cardtitle);
            cardDescription=(TextView) itemView.findViewById( R.id.carddescription);
            cardTime=(TextView) itemView.findViewById( R.id.cardtime);
            sessionlayoutcard = (LinearLayout) itemView.findViewById( R.id.sessionlayoutcard);
        }
    }
}
