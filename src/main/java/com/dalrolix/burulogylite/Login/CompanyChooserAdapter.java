/*
 * Binds a list of Company beans into cards on the CompanyChooser screen, showing each company's
 * name, contact person and a drawable looked up by name. The constructor takes the list, the
 * responsable and the chooser activity, and keeps the chooser's application context for resource
 * lookups. Tapping the card body or its call button passes the bound company and the chooser to
 * the app user repository through the chooser's app field, so the selection work continues outside
 * this adapter.
 */
package com.dalrolix.burulogylite.Login;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.Company;
import com.dalrolix.burulogylite.beans.Responsable;

import java.util.List;

public class CompanyChooserAdapter extends RecyclerView.Adapter<CompanyChooserAdapter.CompanyViewHolder> {

    /**
     * Held by reference and not copied, so getItemCount and every bind read the caller's list
     * directly.
     */
    List<Company> companyList;
    Responsable responsable;
    CompanyChooser companyChooser;
    Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTextView;

        public ViewHolder(TextView v) {
            super(v);
            mTextView = v;
        }
    }



        public CompanyChooserAdapter(List<Company> contents, Responsable responsable, CompanyChooser companyChooser) {
            this.companyList = contents;
            this.responsable = responsable;
            this.companyChooser = companyChooser;
            // The application context serves only the resource and package-name lookups in
            // onBindViewHolder.
            context  = companyChooser.getApplicationContext();
        }

        @Override
        public int getItemCount() {
            return companyList.size();
        }

        @Override
        public CompanyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because RecyclerView adds the item view itself, but the parent
            // is still passed so the card's layout params are resolved against it.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.companychoosercard,viewGroup,false);
            CompanyViewHolder companyViewHolder  = new CompanyViewHolder(v);
            return companyViewHolder;
        }

        @Override
        public void onBindViewHolder(CompanyViewHolder companyViewHolder, final int position) {
            companyViewHolder.companyName.setText( companyList.get(position).GetCompanyName());
            // The view held as companyAddress is filled with the contact person's name.
            companyViewHolder.companyAddress.setText( companyList.get(position).GetContactPersonName());
            // getIdentifier resolves the photo string as a drawable name inside this package and
            // returns 0 when no drawable has that name.
            int resID = context.getResources().getIdentifier(companyList.get(position).GetCompanyPhoto(), "drawable", context.getPackageName());

            // Zero means the lookup failed, so the bundled building image is shown instead.
            if(resID == 0) {
                companyViewHolder.companyPhoto.setImageResource(R.drawable.companybuilding);
            } else {
                companyViewHolder.companyPhoto.setImageDrawable(
                        context.getResources().getDrawable(resID));

            }

            // position is captured as final at bind time, so each listener opens the company that
            // was at that index when the card was bound.
            companyViewHolder.rlcard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    companyChooser.app.appUserRepository.RunConnectionAppUserByidCompany(companyList.get(position), companyChooser);
                }
            });
            // The call button runs the same repository call as tapping the card.
            companyViewHolder.callbutton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    companyChooser.app.appUserRepository.RunConnectionAppUserByidCompany(companyList.get(position), companyChooser);
                }
            });
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        public static class CompanyViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout rlcard;
            CardView cv;
            TextView companyName;
            TextView companyAddress;
            ImageView companyPhoto;
            Button callbutton;

            /**
             * Every child view is looked up once per holder, so binding does not repeat
             * findViewById.
             */
            CompanyViewHolder(View itemView) {
                super(itemView);
                rlcard = (RelativeLayout)itemView.findViewById(R.id.rlcard);
                cv = (CardView)itemView.findViewById(R.id.cardcompany);
                companyName = (TextView)itemView.findViewById(R.id.cardbuilding);
                companyAddress = (TextView)itemView.findViewById(R.id.cardaddress);
                companyPhoto = (ImageView)itemView.findViewById(R.id.cardbuildingimage);
                callbutton = (Button)itemView.findViewById(R.id.cardcallbutton);
            }
        }
    }
