/*
 * Shows a yes/no dialog asking the user to confirm going back, and passes the answer to the
 * hosting activity. Both buttons go through onAnswer, which calls onBackConfirmed or
 * onBackNotConfirmed only when the activity implements OnBackConfirmationListener. Otherwise the
 * answer is dropped without error.
 */
package com.talronor.pmi_mobile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.talronor.pmi_mobile.R;

public class BackConfirmationDialogFragment extends DialogFragment {

    /**
     * The host activity implements this to get the answer; the check happens at click time, not
     * when the dialog is created.
     */
    public interface OnBackConfirmationListener {
        public void onBackConfirmed();

        public void onBackNotConfirmed();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.back_confirmation)
                .setPositiveButton(R.string.back_confirmation_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onAnswer(true);
                    }
                })
                .setNegativeButton(R.string.back_confirmation_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        onAnswer(false);
                    }
                });



        Dialog dialog = builder.create();
        // Touches outside are ignored, but the back key can still cancel the dialog, and then
        // neither callback runs.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }


    private void onAnswer(boolean decision) {
        // getActivity() is null while the fragment is detached, so a click arriving then reaches
        // no listener.
        if (getActivity() != null && getActivity() instanceof OnBackConfirmationListener) {
           if (decision) {
               ((OnBackConfirmationListener)getActivity()).onBackConfirmed();
           } else {
               ((OnBackConfirmationListener)getActivity()).onBackNotConfirmed();
           }

        }
    }

}
