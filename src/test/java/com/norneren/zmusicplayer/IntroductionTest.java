/*
 * Drives the first-run introduction screen in Robolectric. launch() checks that the app's launcher
 * intent targets IntroductionActivity and then starts it. Each test reaches the permission request
 * either through the last page's Next or through Skip, confirms a dialog with tapOkInDialog, and
 * feeds back a system answer with answerPermissionRequest. Granting the permissions stores
 * BOOLEAN_SHOW_INTRO as false and hands off to HomeActivity, which a later launch then does at
 * once. Refusing keeps the intro open with the flag at its default.
 */
package com.norneren.zmusicplayer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norneren.zmusicplayer.utils.PreferencesUtils;
import com.norneren.zmusicplayer.views.HomeActivity;
import com.norneren.zmusicplayer.views.IntroductionActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class IntroductionTest extends AppHost {
    /**
     * These three names, in this order, are used both to check the outgoing request and to build
     * the answer. A change to the list the activity requests needs the same change here, because
     * assertArrayEquals compares position by position.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};

    private IntroductionActivity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Checking the component first makes the test fail if the launcher entry points elsewhere,
        // rather than quietly starting an activity the user would never reach.
        assertEquals(IntroductionActivity.class.getName(), launcher.getComponent().getClassName());
        return start(IntroductionActivity.class, launcher);
    }

    private static void tapOkInDialog() {
        // getLatestDialog returns the last dialog that was created, so the isShowing check stops a
        // stale, dismissed dialog from being clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tv_ok).performClick();
    }

    /** The system's answer to the pending permission request, the one the user gives. */
    private static void answerPermissionRequest(IntroductionActivity intro, int result) {
        Intent request = shadowOf(intro).getNextStartedActivityForResult().intent;
        assertArrayEquals(PERMISSIONS, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
        // The results array holds one entry per name, so its length of three must track
        // PERMISSIONS. All three get the same outcome.
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result, result});
        // The answer is delivered as the result of the activity that the permission request
        // started, which is the route by which the intro activity learns the outcome.
        shadowOf(intro).receiveResult(request, Activity.RESULT_OK, answer);
    }

    @Test
    public void nextWalksFivePagesThenGrantedPermissionsOpenHomeForGood() {
        IntroductionActivity intro = launch();
        ViewPager pager = (ViewPager) intro.findViewById(R.id.view_pager);
        View next = intro.findViewById(R.id.tv_next);
        assertEquals(5, pager.getAdapter().getCount());
        // Pages are indexed 0 to 4. Four clicks from page 0 reach the last page, index 4, and each
        // step is checked along the way.
        for (int page = 1; page <= 4; page++) {
            next.performClick();
            assertEquals(page, pager.getCurrentItem());
        }
        // On the last page Skip is hidden and no dialog has appeared yet, so the permission prompt
        // comes only from a fifth Next.
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.tv_skip).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        next.performClick();
        tapOkInDialog();
        // The grant is applied to the application shadow before the answer arrives, so any
        // permission check the activity makes afterwards also sees it granted.
        shadowOf(intro.getApplication()).grantPermissions(PERMISSIONS);
        answerPermissionRequest(intro, PackageManager.PERMISSION_GRANTED);
        // With a default of true, this passes only if the activity actually wrote false.
        assertFalse(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_INTRO", context, true));
        assertEquals(HomeActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        // The second launch in the same test reads the stored flag and forwards straight to home.
        // The null pager shows that the intro layout was never inflated.
        IntroductionActivity later = launch();
        assertEquals(HomeActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
        assertTrue(later.isFinishing());
        assertNull(later.findViewById(R.id.view_pager));
    }

    @Test
    public void skipAsksForPermissionsAndRefusalAsksAgainUntilTheUserSaysDontAskAgain() {
        IntroductionActivity intro = launch();
        intro.findViewById(R.id.tv_skip).performClick();
        tapOkInDialog();
        dontAskAgain(false);
        answerPermissionRequest(intro, PackageManager.PERMISSION_DENIED);
        // While a rationale may still be shown, a denial is followed by a fresh request, which
        // appears as another pending start-for-result.
        assertNotNull(shadowOf(intro).peekNextStartedActivityForResult());

        dontAskAgain(true);
        answerPermissionRequest(intro, PackageManager.PERMISSION_DENIED);
        // Once the box is ticked, a denial brings no new request. The activity does not finish,
        // and the intro flag keeps its default.
        assertNull(shadowOf(intro).peekNextStartedActivityForResult());
        assertFalse(intro.isFinishing());
        assertTrue(PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_INTRO", context, true));
    }

    /** The user's tick on "don't ask again", after which the system asks no more. */
    private void dontAskAgain(boolean ticked) {
        for (String permission : PERMISSIONS) {
            // The rationale flag is the inverse of the tick: it is true only while the user has
            // not ticked the box.
            shadowOf(context.getPackageManager()).setShouldShowRequestPermissionRationale(permission, !ticked);
        }
    }
}
