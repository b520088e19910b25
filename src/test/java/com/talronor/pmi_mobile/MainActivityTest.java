/*
 * Robolectric tests drive MainActivity through its permission and back-button flows and inspect
 * the dialogs it shows. Helpers start a fully set-up activity, run the main looper so a fragment's
 * show commits before the latest dialog is fetched, and click a dialog button and then check that
 * it closed. The cases cover the first request, no request once granted, refusal with retry and
 * cancel, back confirmation, and dialogs hosted in a plain Activity that implements neither
 * listener.
 */
package com.talronor.pmi_mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.talronor.pmi_mobile.dialog.BackConfirmationDialogFragment;
import com.talronor.pmi_mobile.dialog.ErrorPageDialogFragment;
import com.talronor.pmi_mobile.permission.PermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * setup() drives the activity through create, start and resume, so onCreate's permission check
     * has already run when this returns.
     */
    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * show() commits its fragment transaction asynchronously, so the looper is idled first;
     * without it getLatestDialog could return null or an earlier dialog.
     */
    private static AlertDialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Idling after the click lets the dismissal finish before the closed state is asserted.
     */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startAsksForTheManifestsPermissions() {
        MainActivity activity = start();
        // Request code 1 and INTERNET as the first entry come from PermissionManager's request.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.INTERNET, request.requestedPermissions[0]);
    }

    @Test
    public void grantedPermissionsAreNotAskedForAgain() {
        MainActivity activity = start();
        PermissionManager manager = PermissionManager.getInstance(activity);
        assertFalse(manager.hasGrantedPermissions(activity));
        // The grant is made on the application's shadow, so the fresh activity started next sees
        // it and makes no request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        assertTrue(manager.hasGrantedPermissions(activity));
        activity = start();
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void refusalShowsErrorPageWhoseRetryAsksAgainAndBackCancels() {
        MainActivity activity = start();
        PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        // The grant array holds a denial, but MainActivity only consults the manager, which still
        // reports the permission missing.
        activity.onRequestPermissionsResult(1, first.requestedPermissions, denied);
        AlertDialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.error_page_info), shadowOf(dialog).getMessage());
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        // The same request object proves that backing out of the error page did not ask again.
        assertSame(first, shadowOf(activity).getLastRequestedPermission());

        activity.onRequestPermissionsResult(1, first.requestedPermissions, denied);
        click(shownDialog(), AlertDialog.BUTTON_POSITIVE);
        // A new request object shows that the positive button's retry asked for permissions again.
        assertNotSame(first, shadowOf(activity).getLastRequestedPermission());
    }

    private static AlertDialog pressBack(Activity activity) {
        // Both events are sent because Activity calls onBackPressed on the up event only after a
        // matching down event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.back_confirmation), shadowOf(dialog).getMessage());
        return dialog;
    }

    @Test
    public void backAsksAndYesFinishesWhileNoStays() {
        MainActivity activity = start();
        // Pressing back twice in one activity also checks that a dismissed confirmation dialog
        // does not block the next one.
        click(pressBack(activity), AlertDialog.BUTTON_NEGATIVE);
        // isFinishing becomes true once finish() is called, so it tells the two answers apart
        // without destroying the activity.
        assertFalse(activity.isFinishing());
        click(pressBack(activity), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogsInHostWithoutListenersOnlyClose() {
        // A plain Activity implements neither listener, and the test only requires each dialog to
        // close when its positive button is clicked.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new BackConfirmationDialogFragment().show(activity.getFragmentManager(), null);
        click(shownDialog(), AlertDialog.BUTTON_POSITIVE);
        new ErrorPageDialogFragment().show(activity.getFragmentManager(), null);
        click(shownDialog(), AlertDialog.BUTTON_POSITIVE);
    }
}
