/*
 * Shows a single-button alert that sums up a finished game. newInstance stores the hit and miss
 * counts, the game's name and its icon drawable's name in the fragment arguments. onCreateDialog
 * reads them back, so a recreated fragment rebuilds the same dialog.
 */
package com.dalrolix.burulogylite.Games;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.dalrolix.burulogylite.R;

/**
 * Summary shown after a game: the game's name and icon with the hits and misses.
 */
public class NoticeDialogFragment extends DialogFragment {

    /**
     * Declared for a host to implement; this class never calls it. The OK button gets no listener,
     * so pressing it only dismisses the dialog.
     */
    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);
        void onDialogNegativeClick(DialogFragment dialog);
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static NoticeDialogFragment newInstance(int buenas, int malas, String gameName, String gameIcon) {
        NoticeDialogFragment frag = new NoticeDialogFragment();
        Bundle args = new Bundle();
        args.putInt("buenas", buenas);
        args.putInt("malas", malas);
        args.putString("gameName", gameName);
        args.putString("gameIcon", gameIcon);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getIdentifier returns 0 when no drawable has that name, and the placeholder drawable is
        // used then.
        int iconId = getResources().getIdentifier(args.getString("gameIcon"), "drawable", getActivity().getPackageName());
        if (iconId == 0) {
            iconId = R.drawable.icd_proximamente;
        }

        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("gameName"))
                .setIcon(iconId)
                .setMessage("Aciertos: " + args.getInt("buenas") + "\nFallos: " + args.getInt("malas"))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
