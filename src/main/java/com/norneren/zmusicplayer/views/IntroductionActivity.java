/*
 * Shows a one-time, five-page fullscreen introduction and then sends the user on to HomeActivity.
 * onCreate reads the BOOLEAN_SHOW_INTRO preference, and when it is already false the pager is
 * never built and the activity forwards at once. Otherwise Next walks through the pages, and the
 * last page (or Skip on an earlier page) opens a dialog that leads into the permission request.
 * The preference is set to false only once Permission.checkPermission returns zero, so the
 * introduction keeps coming back until then.
 */
package com.norneren.zmusicplayer.views;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norneren.zmusicplayer.R;
import com.norneren.zmusicplayer.fragments.IntroductionFragment;
import com.norneren.zmusicplayer.utils.Permission;
import com.norneren.zmusicplayer.utils.PreferencesUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

public class IntroductionActivity extends AppCompatActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private CircleIndicator indicator;
    private TextView tvNext, tvSkip;
    /**
     * Drawable ids for each page in non-Vietnamese locales. Pager position i maps to element i, so
     * this list and introListVi must keep the same length and order.
     */
    private List<Integer> introListEn = Arrays.asList(R.drawable.ss_intro2, R.drawable.ss_intro1,
            R.drawable.ss_intro3, R.drawable.ss_intro4, R.drawable.ss_intro5);
    private List<Integer> introListVi = Arrays.asList(R.drawable.ss_intro2_vi, R.drawable.ss_intro1_vi,
            R.drawable.ss_intro3_vi, R.drawable.ss_intro4_vi, R.drawable.ss_intro5_vi);
    private RelativeLayout layoutAds;
    private static final int REQUEST_CODE_PERMISSION = 1;
    /**
     * The same array is both requested under REQUEST_CODE_PERMISSION and passed to
     * Permission.checkPermission, so the check and the request always cover the same set.
     */
    private static final String[] PERMISSION = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is true, so a fresh install sees the introduction; only the permission flow
        // below writes false.
        boolean isShowed = PreferencesUtils.getBooleanPreference("BOOLEAN_SHOW_INTRO", this, true);
        if (!isShowed) {
            Intent intent = new Intent(this, HomeActivity.class);
            startActivity(intent);
            // finish() drops the introduction from the back stack, so Back from HomeActivity does
            // not return here.
            finish();
        } else {
            // Both window changes must come before setContentView, because requesting a window
            // feature after the content is set throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_introduction);
            viewPager = (ViewPager) findViewById(R.id.view_pager);
            indicator = (CircleIndicator) findViewById(R.id.circle_indicator);
            viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    IntroductionFragment introduction = new IntroductionFragment();
                    Bundle bundle = new Bundle();
                    Log.e("RESIDF", introListEn.get(position) + "");
                    // The language is read on every getItem call, so each fragment follows the
                    // device locale at the moment it is created. "vi" picks the Vietnamese list
                    // and any other language picks the English one.
                    if (Locale.getDefault().getLanguage().equals("vi")) {
                        bundle.putInt("INT_IMAGE_INTRO", introListVi.get(position));
                    } else bundle.putInt("INT_IMAGE_INTRO", introListEn.get(position));
                    introduction.setArguments(bundle);
                    return introduction;
                }

                @Override
                public int getCount() {
                    // The count comes from the English list only. Its five entries give pages 0 to
                    // 4, which is why 4 is treated as the last page below.
                    return introListEn.size();
                }
            });
            indicator.setViewPager(viewPager);

            tvSkip = (TextView) findViewById(R.id.tv_skip);
            tvNext = (TextView) findViewById(R.id.tv_next);
            tvSkip.setOnClickListener(this);
            tvNext.setOnClickListener(this);

            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Skip is hidden on the last page, which leaves Next as the only way forward
                    // there.
                    if (position == 4) {
                        tvSkip.setVisibility(View.INVISIBLE);
                    } else tvSkip.setVisibility(View.VISIBLE);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_skip:
                // Skip acts only on pages 0 to 3, which matches it being invisible on page 4.
                if (viewPager.getCurrentItem() < 4) {
                    createDialogRequest();
                }
                break;
            case R.id.tv_next:
                if (viewPager.getCurrentItem() < 4) {
                    // Example: on page 2, Next smooth-scrolls to page 3; on page 4 it opens the
                    // permission dialog instead.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                } else {
                    createDialogRequest();
                }
                break;
        }
    }

    private void createDialogRequest() {
        Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_request_permission);
        dialog.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permission requests exist only from API 23. Below that, permissions are
                // granted at install time, so OK forwards straight to HomeActivity.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // A nonzero result starts the system request, and the answer arrives in
                    // onRequestPermissionsResult rather than here.
                    if (Permission.checkPermission(PERMISSION, IntroductionActivity.this) != 0) {
                        requestPermissions(PERMISSION, REQUEST_CODE_PERMISSION);
                    } else {
                        PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_INTRO", false, IntroductionActivity.this);
                        Intent intent = new Intent(IntroductionActivity.this, HomeActivity.class);
                        startActivity(intent);
                        dialog.dismiss();
                        finish();
                    }
                } else {
                    PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_INTRO", false, IntroductionActivity.this);
                    Intent intent = new Intent(IntroductionActivity.this, HomeActivity.class);
                    startActivity(intent);
                    dialog.dismiss();
                    finish();
                }
            }
        });
        dialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // The decision runs Permission.checkPermission again instead of reading
                // grantResults. While it stays nonzero the request is shown again as long as the
                // system still asks the user for a refused permission; after "don't ask again" it
                // would refuse at once, so only the dialog's OK asks again. HomeActivity is reached
                // only once it returns zero.
                if (Permission.checkPermission(PERMISSION, this) != 0) {
                    for (String permission : PERMISSION) {
                        if (shouldShowRequestPermissionRationale(permission)) {
                            requestPermissions(PERMISSION, REQUEST_CODE_PERMISSION);
                            break;
                        }
                    }
                } else {
                    PreferencesUtils.saveBooleanPreferences("BOOLEAN_SHOW_INTRO", false, this);
                    Intent intent = new Intent(this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                // Request codes not issued by this activity are passed on to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
