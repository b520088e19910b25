/*
 * Requests permissions through the shared PermissionManager on creation when they are not yet
 * granted, and opens the error-page dialog whenever the permission result leaves them missing;
 * that dialog's retry callback requests again. A back press opens a confirmation dialog: yes
 * finishes the activity and no leaves it running.
 */
package com.talronor.pmi_mobile;

import android.app.Activity;
import android.os.Bundle;

import com.talronor.pmi_mobile.dialog.BackConfirmationDialogFragment;
import com.talronor.pmi_mobile.dialog.ErrorPageDialogFragment;
import com.talronor.pmi_mobile.permission.PermissionManager;

/**
 * The app's start: asks for the manifest's permissions and hosts both dialogs.
 */
public class MainActivity extends Activity implements
        BackConfirmationDialogFragment.OnBackConfirmationListener, ErrorPageDialogFragment.ErrorPageListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PermissionManager.getInstance(this).hasGrantedPermissions(this)) {
            PermissionManager.getInstance(this).requestPermissions(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The callback's arguments are never read, so only the manager's own check decides whether
        // the error page opens.
        if (!PermissionManager.getInstance(this).hasGrantedPermissions(this)) {
            new ErrorPageDialogFragment().show(getFragmentManager(), "error_page");
        }
    }

    @Override
    public void onRetryClickListener() {
        PermissionManager.getInstance(this).requestPermissions(this);
    }

    @Override
    public void onBackPressed() {
        new BackConfirmationDialogFragment().show(getFragmentManager(), "back_confirmation");
    }

    @Override
    public void onBackConfirmed() {
        finish();
    }

    @Override
    public void onBackNotConfirmed() {
    }
}
