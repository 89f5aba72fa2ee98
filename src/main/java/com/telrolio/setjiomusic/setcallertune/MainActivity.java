package com.telrolio.setjiomusic.setcallertune;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telrolio.setjiomusic.setcallertune.fragment.HomeFragment;
import com.telrolio.setjiomusic.setcallertune.fragment.RingtonesFragment;

/**
 * Hosts the home screen and the ringtones screen in one container.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            gotoFragment(0);
        }
    }

    /**
     * 0 shows the home screen, 1 the ringtones screen, which Back leaves for the home screen.
     */
    public void gotoFragment(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (position == 1) {
            transaction.replace(R.id.fragment_container, new RingtonesFragment()).addToBackStack(null);
        } else {
            transaction.replace(R.id.fragment_container, new HomeFragment());
        }
        transaction.commit();
    }

    /**
     * Asks whether to quit: yes finishes the activity, no only closes the dialog.
     */
    public void showQuitDialog(final Activity activity) {
        new MaterialDialog.Builder(activity)
                .title(R.string.app_name)
                .content("Do you want to quit?")
                .positiveText("Yes")
                .negativeText("No")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        activity.finish();
                    }
                })
                .show();
    }
}
