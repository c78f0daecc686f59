/*
 * Shows a list of Customer records as selectable cards in a RecyclerView. onCreateViewHolder
 * inflates the userchoosercard layout, and UserViewHolder looks up its child views once.
 * onBindViewHolder then fills them for position i, turning the schooling and deterioration flags
 * into Basque text when the system language is "eu" and into Spanish text otherwise. Tapping the
 * card area or its button looks up the AppUser linked to that customer through the UserChooser's
 * app repository and passes it to UserChooser.GoToMain. The list is kept by reference and is not
 * copied.
 */
package com.dalrolix.burulogylite.Login;

import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Customer;

import java.util.List;

public class UserChooserAdapter extends RecyclerView.Adapter<UserChooserAdapter.UserViewHolder> {

    /**
     * Holds the card's child views, found once by id, so each rebind of a recycled card only sets
     * text and listeners.
     */
    public static class UserViewHolder extends RecyclerView.ViewHolder{
        TextView nametext;
        TextView surnametext;
        TextView phonetext;
        TextView locationtext;

        CardView cv;

        Button cardselectbutton;

        RelativeLayout rlcard;

        TextView schoolingtext;


        TextView  deteriorationtext;

        UserViewHolder(View itemView) {
            super(itemView);
            rlcard = (RelativeLayout)itemView.findViewById(R.id.rlcard);
            cv = (CardView)itemView.findViewById(R.id.carduser);
            cardselectbutton = (Button)itemView.findViewById(R.id.cardselectbutton);
            nametext = (TextView)itemView.findViewById(R.id.nametext);
            surnametext = (TextView)itemView.findViewById(R.id.surnametext);
            schoolingtext = (TextView)itemView.findViewById(R.id.schoolingtext);
            deteriorationtext = (TextView)itemView.findViewById(R.id.deteriorationtext);
            phonetext = (TextView)itemView.findViewById(R.id.phonetext);
            locationtext = (TextView)itemView.findViewById(R.id.locationtext);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        // each data item is just a string in this case
        public TextView mTextView;

        public ViewHolder(TextView v) {
            super(v);
            mTextView = v;
        }
    }
    /**
     * Backing list: adapter position i is index i here, and getItemCount returns its size.
     */
    List<Customer> customerList;

    /**
     * Supplies the app whose appUserRepository resolves the tapped customer, and receives the
     * chosen AppUser through GoToMain.
     */
    UserChooser userChooser;

    public UserChooserAdapter(List<Customer> customerList,UserChooser userChooser){
        this.customerList= customerList;
        this.userChooser=userChooser;
    }

    @Override
    public int getItemCount() {
        return customerList.size();
    }

    @Override
    public UserViewHolder onCreateViewHolder(ViewGroup viewGroup, int i){
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the card's layout params are kept.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.userchoosercard, viewGroup, false);
        UserViewHolder pvh = new UserViewHolder(v);
        return pvh;
    }

    @Override
    public void onBindViewHolder(UserViewHolder userViewHolder, final int i) {

        userViewHolder.nametext.setText(customerList.get(i).getName());
        userViewHolder.surnametext.setText(customerList.get(i).getSurName());

        // Resources.getSystem() reads the device-wide configuration rather than the app's, so the
        // text follows the system language; "eu" selects Basque and any other code selects
        // Spanish.
        String language = Resources.getSystem().getConfiguration().locale.getLanguage();

        // Only the value 1 counts as schooled; 0 or any other value gets the unschooled text.
        if (customerList.get(i).getSchooling()==1){
            if (language.equals("eu")) {
                userViewHolder.schoolingtext.setText("Eskolatua");
            }else{
                userViewHolder.schoolingtext.setText("Escolarizado");
            }
        }else{
            if (language.equals("eu")) {
                userViewHolder.schoolingtext.setText("Ez eskolatua");
            }else{
                userViewHolder.schoolingtext.setText("Sin escolarización");
            }
        }
        // Same rule as schooling: 1 gives the "with deterioration" text and every other value
        // gives the "without" text.
        if (customerList.get(i).getDeterioration()==1){
            if (language.equals("eu")) {
                userViewHolder.deteriorationtext.setText("Narraiadurarekin");
            }
            else{
                userViewHolder.deteriorationtext.setText("Con deterioro");
            }
        }else{
            if (language.equals("eu")) {
                userViewHolder.deteriorationtext.setText("Narraiadurarik gabe");
            }else{
                userViewHolder.deteriorationtext.setText("Sin deterioro");
            }
        }
        userViewHolder.phonetext.setText(customerList.get(i).getPhone1());
        userViewHolder.locationtext.setText(customerList.get(i).getPostalAddress());

        // Index i is captured from this bind, and customerList.get(i) runs when the tap happens,
        // so the click uses whatever customer is at i at that moment.
        userViewHolder.rlcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUser appuser = userChooser.app.appUserRepository.SelectAppUserByid(customerList.get(i).getIdAppUser());
                userChooser.GoToMain(appuser);
            }
        });
        // The select button behaves exactly like a tap on the card area.
        userViewHolder.cardselectbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUser appuser = userChooser.app.appUserRepository.SelectAppUserByid(customerList.get(i).getIdAppUser());
                userChooser.GoToMain(appuser);
            }
        });
    }
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
