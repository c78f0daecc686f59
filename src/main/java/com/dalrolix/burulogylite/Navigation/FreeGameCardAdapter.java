/*
 * Shows each Game as a card in a RecyclerView. Each card gets the game's name, translated from its
 * Spanish name into Basque when the system language is "eu", and an image named by GetPhoto, with
 * a placeholder when no drawable matches. For a signed-in user it also shows a favorite heart read
 * from the UserHasGame repository. Tapping a card opens GameDescritionActivity with the game
 * serialized by Gson, but only for the six names in the click switch; other games show a toast
 * instead. onActivityResult reads correct and wrong counts plus the game and level JSON from a
 * returned bundle, then queues a NoticeDialogFragment. The shared context field must be an
 * Activity to launch the description and an AppCompatActivity to show the dialog, since both are
 * cast.
 */
package com.dalrolix.burulogylite.Navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.Games.GameDescritionActivity;
import com.dalrolix.burulogylite.Games.NoticeDialogFragment;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Game;
import com.dalrolix.burulogylite.beans.Level;
import com.dalrolix.burulogylite.beans.UserHasGame;
import com.google.gson.Gson;

import java.util.List;

public class FreeGameCardAdapter extends RecyclerView.Adapter<FreeGameCardAdapter.ViewHolder> implements NoticeDialogFragment.NoticeDialogListener {
    /**
     * Shared by all cards: each ViewHolder constructor overwrites it with its own view's context,
     * and it is then used for resources, intents and the dialog's fragment manager.
     */
    Context context;
    List<Game> gameList;
    AppUser appuser;
    Aplicacion app;
    List<UserHasGame> userHasGameList;

    /**
     * Lists are stored by reference; appuser may be null, which hides the favorite icon on every
     * card.
     */
    public FreeGameCardAdapter(Aplicacion app, Context context, List<Game> gameList, AppUser appuser, List<UserHasGame> userHasGameList) {
        this.context = context;
        this.gameList = gameList;
        this.app = app;
        this.appuser = appuser;
        this.userHasGameList = userHasGameList;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; every card uses the
        // same layout regardless of viewType.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.freegamefragmentcard, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position)
    {
        final Game game = this.gameList.get(position);
        // Resources.getSystem() gives the device-wide locale rather than the app's, so only a
        // system language of "eu" switches titles to Basque.
        String language = Resources.getSystem().getConfiguration().locale.getLanguage();
        Log.d("0000000000000", language);
        String gameName = game.GetName();
        Log.d("0000000000003", gameName);
        // Keys must match GetName exactly, accents and capitals included; for example "Colores"
        // becomes "Koloreak", while "colores" or any name not listed falls to the default text.
        if (language.equals("eu")) {
            switch (gameName) {
                case "Adivina la palabra" :
                    holder.cardtittle.setText("Hitza asmatu");
                    break;
                case "Coordenadas" :
                    holder.cardtittle.setText("Koordenadak");
                    break;
                case "Forma la palabra" :
                    holder.cardtittle.setText("Hitza sortu");
                    break;
                case "Compras" :
                    holder.cardtittle.setText("Erosketak");
                    break;
                case "Monumentos" :
                    holder.cardtittle.setText("Monumentuak");
                    break;
                case "Refranes" :
                    holder.cardtittle.setText("Esaera zaharrak");
                    break;
                case "Calcula el valor" :
                    holder.cardtittle.setText("Balioa kalkulatu");
                    break;
                case "Colores" :
                    holder.cardtittle.setText("Koloreak");
                    break;
                case "Ordena las letras" :
                    holder.cardtittle.setText("Letrak ordenatu");
                    break;
                case "Ordena los números" :
                    holder.cardtittle.setText("Ordenatu zenbakiak");
                    break;
                case "Localidades" :
                    holder.cardtittle.setText("Euskal herriak");
                    break;
                case "Famosos" :
                    holder.cardtittle.setText("Jende ospetsua");
                    break;
                case "Encuentra el símbolo" :
                    holder.cardtittle.setText("Ikurra aurkitu");
                    break;
                case "Puzzle" :
                    holder.cardtittle.setText("Puzzle");
                    break;
                case "Sigue la flecha" :
                    holder.cardtittle.setText("Jarraitu gezia");
                    break;
                case "Adivinanzas" :
                    holder.cardtittle.setText("Asmakizunak");
                    break;
                case "Atención visual" :
                    holder.cardtittle.setText("Arreta bisuala");
                    break;
                case "Secuencias" :
                    holder.cardtittle.setText("Sekuentziak");
                    break;
                case "Ley de signos" :
                    holder.cardtittle.setText("Zeinuen legea");
                    break;
                case "Lleva la cuenta" :
                    holder.cardtittle.setText("Eraman kontua");
                    break;
                case "Coloca los símbolos" :
                    holder.cardtittle.setText("Sinboloak kokatu");
                    break;
                case "Sinónimos" :
                    holder.cardtittle.setText("Sinonimoak");
                    break;
                case "Cálculos mentales" :
                    holder.cardtittle.setText("Eragiketa mentalak");
                    break;
                case "Percepción visual" :
                    holder.cardtittle.setText("Ikusizko pertzepzioa");
                    break;
                case "Geografía" :
                    holder.cardtittle.setText("Geografia");
                    break;
                case "Símbolos" :
                    holder.cardtittle.setText("Sinboloak");
                    break;
                case "Memoriza los números" :
                    holder.cardtittle.setText("Zenbakiak buruz ikasi");
                    break;
                case "Memoriza las letras" :
                    holder.cardtittle.setText("Letrak buruz ikasi");
                    break;
                case "Memoriza los círculos" :
                    holder.cardtittle.setText("Borobilak buruz ikasi");
                    break;
                case "Memoriza los colores" :
                    holder.cardtittle.setText("Koloreak buruz ikasi");
                    break;
                case "Sucesos" :
                    holder.cardtittle.setText("Gertakariak");
                    break;
                case "Memoriza las cartas" :
                    holder.cardtittle.setText("Kartak buruz ikasi");
                    break;
                case "Simón dice" :
                    holder.cardtittle.setText("Simon dio");
                    break;
                case "Ordena las palabras" :
                    holder.cardtittle.setText("Hitzak ordenatu");
                    break;
                case "La cifra más alta" :
                    holder.cardtittle.setText("Zifrarik handiena");
                    break;
                case "La forma solitaria" :
                    holder.cardtittle.setText("Forma bakartia");
                    break;
                case "Relaciones" :
                    holder.cardtittle.setText("Erlazioak");
                    break;
                case "Dominó matemático" :
                    holder.cardtittle.setText("Domino matematikoa");
                    break;
                case "Mayor o menor" :
                    holder.cardtittle.setText("Handiagoa edo txikiagoa");
                    break;
                case "Antónimos" :
                    holder.cardtittle.setText("Antonimoak");
                    break;
                case "Memoriza el teléfono" :
                    holder.cardtittle.setText("Telefonoa buruz ikasi");
                    break;
                case "Memoriza las formas" :
                    holder.cardtittle.setText("Formak buruz ikasi");
                    break;
                case "Completa el cuadro" :
                    holder.cardtittle.setText("Laukia osatu");
                    break;
                case "La que no es" :
                    holder.cardtittle.setText("Zein ez da");
                    break;
                case "Orden Cronológico" :
                    holder.cardtittle.setText("Ordena kronologikoa");
                    break;
                case "La palabra correcta" :
                    holder.cardtittle.setText("Hitz zuzena");
                    break;
                case "Euskal Herria" :
                    holder.cardtittle.setText("Euskal Herria");
                    break;
                default :
                    holder.cardtittle.setText("Laster ikusgai");
            }
        } else {
            // Any language other than "eu" shows the stored name unchanged.
            holder.cardtittle.setText(game.GetName());
        }

        // getImageId yields 0 when no drawable is named after GetPhoto; the identifier check
        // further down replaces the image in that case.
        holder.cardimage.setImageResource(getImageId(this.context,game.GetPhoto()));


        // Without a user the icon is INVISIBLE, so it keeps its space in the layout but is not
        // drawn.
        if (this.appuser==null){
            holder.cardFavoriteIcon.setVisibility(View.INVISIBLE);

        }else{
            holder.cardFavoriteIcon.setVisibility(View.VISIBLE);
            // The empty heart stands unless a row with a non-zero user id marks the game as a favorite,
            // so a recycled view does not keep the icon from its previous item.
            holder.cardFavoriteIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_favorite_border_black_24dp));
            holder.cardFavoriteIcon.setColorFilter(context.getResources().getColor(R.color.colorAccent));
            // The filled heart needs a row, a non-zero user id in it and a non-zero favorite; for
            // example favorite 1 gives the filled heart, while favorite 0 or no row leaves the
            // outline set above.
            UserHasGame userHasGame = app.userHasGameRepository.SelectUserHasGame(appuser,game);
            if(userHasGame != null) {
                if (userHasGame.GetidAppUser() != 0) {
                    if (userHasGame.GetFavorite() == 0) {
                        holder.cardFavoriteIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_favorite_border_black_24dp));
                        holder.cardFavoriteIcon.setColorFilter(context.getResources().getColor(R.color.colorAccent));
                    } else {
                        holder.cardFavoriteIcon.setImageDrawable(context.getResources().getDrawable(R.mipmap.ic_favorite_black_24dp));
                        holder.cardFavoriteIcon.setColorFilter(context.getResources().getColor(R.color.colorAccent));
                    }
                }
            }
        }
        if(this.appuser != null) {
            this.appuser.GetidAppUser();
        }

        // Same lookup as getImageId, with the resource type passed separately; 0 means no drawable
        // has that name, so the placeholder ic_proximamente replaces whatever was set before.
        int drawableResourceId = context.getResources().getIdentifier(game.GetPhoto(), "drawable", context.getPackageName());

        if (drawableResourceId == 0){
            holder.cardimage.setImageResource(R.drawable.ic_proximamente);
        }

        // A new listener is built on each bind and captures this bind's game, so a recycled card
        // opens the game it currently shows.
        holder.rlCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("000000gameTag: " ,game.GetName());

                // Only the games included in the free version open their description
                int gameTag;
                // The name is first reduced to a tag from 0 to 5 and the tag picks the branch; any
                // unlisted name gets -1 and reaches the toast.
                switch (game.GetName()) {
                    case "Adivina la palabra":
                        gameTag = 0;
                        break;
                    case "Forma la palabra":
                        gameTag = 2;
                        break;
                    case "Calcula el valor":
                        gameTag = 1;
                        break;
                    case "Memoriza los círculos":
                        gameTag = 3;
                        break;
                    case "Orden Cronológico":
                        gameTag = 4;
                        break;
                    case "Ordena los números":
                        gameTag = 5;
                        break;
                    default:
                        gameTag = -1;
                        break;
                }
                // Each of the six branches builds the same intent: a "Game" extra holding the game
                // as JSON, launched with request code 1 through the Activity cast of context.
                switch (gameTag) {
                    case 0:
                        Intent intent = new Intent(context, GameDescritionActivity.class);
                        String gameGson = new Gson().toJson(game);
                        intent.putExtra("Game", gameGson);
                        ((Activity) context).startActivityForResult(intent, 1);
                        break;
                    case 1:
                        Intent intent1 = new Intent(context, GameDescritionActivity.class);
                        String gameGson1 = new Gson().toJson(game);
                        intent1.putExtra("Game", gameGson1);
                        ((Activity) context).startActivityForResult(intent1, 1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(context, GameDescritionActivity.class);
                        String gameGson2 = new Gson().toJson(game);
                        intent2.putExtra("Game", gameGson2);
                        ((Activity) context).startActivityForResult(intent2, 1);
                        break;
                    case 3:
                        Intent intent3 = new Intent(context, GameDescritionActivity.class);
                        String gameGson3 = new Gson().toJson(game);
                        intent3.putExtra("Game", gameGson3);
                        ((Activity) context).startActivityForResult(intent3, 1);
                        break;
                    case 4:
                        Intent intent4 = new Intent(context, GameDescritionActivity.class);
                        String gameGson4 = new Gson().toJson(game);
                        intent4.putExtra("Game", gameGson4);
                        ((Activity) context).startActivityForResult(intent4, 1);
                        break;
                    case 5:
                        Intent intent5 = new Intent(context, GameDescritionActivity.class);
                        String gameGson5 = new Gson().toJson(game);
                        intent5.putExtra("Game", gameGson5);
                        ((Activity) context).startActivityForResult(intent5, 1);
                        break;
                    default:
                        // Names outside the six listed get this toast instead of a description
                        // screen.
                        Toast.makeText(context, "Solo disponible en la version de pago.", Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        });

    }
    /**
     * Resolves "drawable/" plus the name with a null type, so the type comes from the prefix; it
     * returns 0 when no such drawable exists in the app package.
     */
    public static int getImageId(Context context, String imageName) {

        return context.getResources().getIdentifier("drawable/" + imageName, null, context.getPackageName());
    }
    /**
     * Inner rather than static so its constructor can assign the adapter's context field.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView cardimage;
        public ImageView cardFavoriteIcon;
        public TextView cardtittle;
        public TextView cardleveltittle;
        public Button cardButton;
        public CardView card;
        public RelativeLayout rlCard;

        public ViewHolder(View view) {
            super(view);
            // Replaces the adapter-wide context with the context of the view just inflated.
            context = view.getContext();

            rlCard = (RelativeLayout)view.findViewById(R.id.rlcard);

            cardimage = (ImageView) view.findViewById(R.id.cardthumbnail);


            cardtittle = (TextView) view.findViewById(R.id.cardtitle);

            card =(CardView) view.findViewById(R.id.card);


            // The favorite icon's visibility and drawable are set on every bind, so a recycled
            // card never keeps its previous state.
            cardFavoriteIcon = (ImageView) view.findViewById(R.id.cardfavoriteicon);

        }
    }
    @Override
    public int getItemCount()
    {
        // Card count is the current size of gameList, read on each call.
        return this.gameList.size();
    }

    //DIALOG

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // User touched the dialog's positive button

    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // User touched the dialog's negative button
    }

    /**
     * Only RESULT_OK proceeds, and data is then dereferenced, so a successful result must carry an
     * intent; "buenas" and "malas" read as 0 when absent, and Game or Level stay null when their
     * JSON extra is missing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (resultCode == Activity.RESULT_OK||requestCode == 1) {
                Bundle bundle = data.getExtras();
                if(bundle != null) {
                    String game = bundle.getString("Game");
                    String level = bundle.getString("Level");
                    showNoticeDialog(bundle.getInt("buenas"), bundle.getInt("malas"),game!=null? new Gson().fromJson(game, Game.class):null,level!=null? new Gson().fromJson(level, Level.class):null);
                }
            }
        }
    }


    /**
     * new Handler() binds to the calling thread's Looper, and post defers the show until the
     * current message finishes; game must be non-null, because run reads its name and icon.
     */
    final private void showNoticeDialog(final int buenas,final int malas,final Game game,final Level level) {
        // Create an instance of the dialog fragment and show it
        Handler handler = new Handler();
        handler.post(new Runnable() {
            public void run() {
                // The dialog gets the two counts, the game's name and its icon.
                DialogFragment dialog = NoticeDialogFragment.newInstance(buenas, malas, game.GetName(), game.GetGameIcon());
                // The fragment is added under the tag "NoticeDialogFragment" through the support
                // fragment manager of context, cast to AppCompatActivity.
                dialog.show(((AppCompatActivity) context).getSupportFragmentManager(), "NoticeDialogFragment");
            }
        });
    }
}
