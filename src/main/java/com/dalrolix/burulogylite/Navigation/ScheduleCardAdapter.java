package com.dalrolix.burulogylite.Navigation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrolix.burulogylite.Aplicacion;
import com.dalrolix.burulogylite.Assistant.SessionActivity;
import com.dalrolix.burulogylite.R;
import com.dalrolix.burulogylite.beans.AppUser;
import com.dalrolix.burulogylite.beans.Schedule;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Binds one schedule card per Schedule; deletion and launch go through the owning
 * ScheduleFragment's context, so the fragment must be attached when they run.
 */
public class ScheduleCardAdapter extends RecyclerView.Adapter<ScheduleCardAdapter.ViewHolder> {

    ScheduleFragment scheduleFragment;
    List<Schedule> scheduleList;
    Aplicacion app;
    AppUser appuser;

    public ScheduleCardAdapter(Aplicacion app, ScheduleFragment scheduleFragment, List<Schedule> scheduleList, AppUser appuser) {
        this.scheduleFragment = scheduleFragment;
        this.scheduleList = scheduleList;
        this.app = app;
        this.appuser = appuser;
    }


    //inflate layout and make the view holder
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View vistaCard = LayoutInflater.from(parent.getContext()).inflate(R.layout.schedulecard, parent, false);
        return new ViewHolder(vistaCard);
    }

    /**
     * Turns a yyyyMMdd string into a long Spanish date, or a Basque-ordered pattern when the
     * system language is "eu"; null input or a parse failure returns the "sinfecha" text.
     */
    public String GetDateText(String dateString) {
        String date = app.getString(R.string.sinfecha);
        if (dateString != null) {
            SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat destFormat;

            if (Resources.getSystem().getConfiguration().locale.getLanguage().equals("eu")) {

                destFormat = new SimpleDateFormat("yyyy'ko' MMMM dd", new Locale("es", "ES"));
            } else {

                destFormat = new SimpleDateFormat("dd 'de' MMMM 'de' yyyy", new Locale("es", "ES"));

            }

            try {
                Date dateData = sourceFormat.parse(dateString);
                date = destFormat.format(dateData);
            } catch (ParseException ex) {
                ex.printStackTrace();
            }

        }
        return date;
    }

    /**
     * Expects HHmm plus seconds digits: "93000" is padded to "093000" and shows "09:30". A null or
     * shorter string throws.
     */
    private String GetTimeText(String time) {
        if (time.length() == 5) {
            time = "0" + time;
        }
        String result = time.substring(0, 2) + ":" + time.substring(2, 4);

        return result;
    }

    public int GetDuration(Schedule schedule) {
        return app.scheduleHasGameRepository.SelectTotalTimeBySchedule(schedule);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final Schedule schedule= scheduleList.get(position);

        holder.cardtittle.setText(GetDateText(schedule.getDate()));

        holder.hourtext.setText(GetTimeText(schedule.getTime()));
        holder.durationtext.setText(GetDuration(schedule) + " min");

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // Hides the schedule rather than deleting it; LoadView reloads the
                                // list so the card disappears.
                                app.scheduleRepository.SetInvisibleSchedule(schedule);
                                scheduleFragment.LoadView();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(scheduleFragment.getContext());
                builder.setMessage(R.string.deletesesion)
                        .setPositiveButton(R.string.si, dialogClickListener)
                        .setNegativeButton(R.string.no, dialogClickListener).show();
            }
        });

        // Only activated == 1 can start; every other value shows the finished state. A recycled
        // card gets the start colours back.
        if (schedule.getActivated() == 1) {
            holder.cardButton.setText(R.string.start);
            holder.cardButton.setEnabled(true);
            holder.cardButton.setActivated(true);
            holder.cardButton.setBackgroundColor(app.getApplicationContext().getResources().getColor(R.color.colorAccent));
            holder.cardButton.setTextColor(app.getApplicationContext().getResources().getColor(R.color.white));
        } else {
            holder.cardButton.setText(R.string.SESSIONFINISHED);
            holder.cardButton.setEnabled(false);
            holder.cardButton.setActivated(false);
            holder.cardButton.setBackgroundColor(app.getApplicationContext().getResources().getColor(R.color.light_gray));
            holder.cardButton.setTextColor(app.getApplicationContext().getResources().getColor(R.color.dark_gray));
        }

        holder.cardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LaunchSession(schedule);
            }
        });



    }

    public void LaunchSession(Schedule schedule) {
        Intent intent = new Intent(scheduleFragment.getContext(), SessionActivity.class);
        // The schedule goes to SessionActivity as a JSON string under "schedule", so both sides
        // must use the same Gson mapping.
        String json = new Gson().toJson(schedule);
        intent.putExtra("schedule", json);
        scheduleFragment.getContext().startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return scheduleList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView cardimage;
        public TextView cardtittle;
        public TextView hourtext;
        public TextView durationtext;
        public RelativeLayout rlCard;
        public Button cardButton;
        public CardView card;
        public ImageView delete;

        public ViewHolder(View itemView) {
            super(itemView);
            rlCard = (RelativeLayout) itemView.findViewById(R.id.rlcard);
            cardimage = (ImageView) itemView.findViewById(R.id.cardthumbnail);
            cardtittle = (TextView) itemView.findViewById(R.id.cardtitle);

            cardButton = (Button) itemView.findViewById(R.id.cardbutton);
            card = (CardView) itemView.findViewById(R.id.card);
            durationtext = (TextView) itemView.findViewById(R.id.durationtext);
            hourtext = (TextView) itemView.findViewById(R.id.hourtext);

            delete = (ImageView) itemView.findViewById(R.id.delete);

        }
    }

}
