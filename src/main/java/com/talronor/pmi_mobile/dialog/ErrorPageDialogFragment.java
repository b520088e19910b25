/*
 * Shows an error dialog with a single retry button and passes the click to the hosting activity
 * when it implements ErrorPageListener. If the activity does not implement it, the click is
 * ignored.
 */
package com.talronor.pmi_mobile.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.talronor.pmi_mobile.R;

public class ErrorPageDialogFragment extends DialogFragment {

    public interface ErrorPageListener {
        public void onRetryClickListener();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(R.string.error_page_info);
        builder.setPositiveButton(R.string.error_page_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                onRetryButtonClicked();
            }
        });



        Dialog dialog = builder.create();
        // Outside touches do not dismiss the error, but the back key can still cancel it without a
        // retry call.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    private void onRetryButtonClicked() {
        // The null and type check keep a detached fragment or a non-listener host from failing.
        if (getActivity() != null && getActivity() instanceof ErrorPageListener) {
            ((ErrorPageListener)getActivity()).onRetryClickListener();
        }
    }

}
