/*
 * Home screen that inflates fragment_home, loads a banner and an interstitial ad, and wires five
 * buttons: start, quit, share, rate and more apps. Each click handler stores a code in
 * pendingAction, then shows the interstitial if one is loaded and otherwise runs its action at
 * once. When the interstitial closes, its listener reloads it and runs the action that matches
 * pendingAction. Starting needs write-storage and write-contacts permissions on API 23 and above,
 * and a welcome dialog asks for them when the view is created if they are missing. The store links
 * try a market: URI first and fall back to a web URL.
 */
package com.telrolio.setjiomusic.setcallertune.fragment;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telrolio.setjiomusic.setcallertune.MainActivity;
import com.telrolio.setjiomusic.setcallertune.R;

public class HomeFragment extends Fragment {

    public Button startButton;
    public Button rateButton;
    public Button moreAppsButton;
    public Button quitButton;
    public Button shareButton;
    /**
     * Created in onCreateView, so the static accessor and every click handler that reads it rely
     * on the view having been created first.
     */
    public InterstitialAd interstitialAd;

    /**
     * Request code sent with the three-permission request; both branches of
     * requestStoragePermissions use this same value 0.
     */
    private static final int REQ_PERM_WRITE_EXTERNAL_STORAGE = 0;


    /**
     * Code of the action to run after the interstitial closes: 0 opens fragment 1, 1 shows the
     * quit dialog, 2 shares, 3 rates and 4 shows more apps. Each click sets it just before showing
     * the ad, and onAdClosed reads it. Any other value makes closing the ad do nothing.
     */
    public int pendingAction = 0;

    public AdView adView;
    public HomeFragment() {
    }

    /**
     * Static helpers let the anonymous listeners below reach instance members through
     * HomeFragment.this; each simply forwards to the instance method or field.
     */
    public static void reloadInterstitial(HomeFragment fragment) {
        fragment.loadInterstitial();
    }

    public static void askPermissions(HomeFragment fragment) {
        fragment.requestStoragePermissions();
    }

    public static boolean checkPermissions(HomeFragment fragment) {
        return fragment.hasRequiredPermissions();
    }

    public static InterstitialAd getInterstitialAd(HomeFragment fragment) {
        return fragment.interstitialAd;
    }

    /**
     * Catches ActivityNotFoundException and returns false instead, so showMoreApps and rateApp can
     * retry with a fallback URI.
     */
    public final boolean tryStartActivity(Intent intent) {
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }



    /**
     * True only when both WRITE_EXTERNAL_STORAGE and WRITE_CONTACTS are granted; READ_CONTACTS is
     * requested but not checked here. Uses getContext, so the fragment must be attached.
     */
    public final boolean hasRequiredPermissions() {
        int writeExternalStoragePermissionCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int writecontactCheck = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_CONTACTS);
        return writeExternalStoragePermissionCheck == PackageManager.PERMISSION_GRANTED && writecontactCheck == PackageManager.PERMISSION_GRANTED;
    }

    public void showMoreApps() {
        String Appurl = "Sample+Developer";
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        marketIntent.setData(Uri.parse("market://developer?id=" + Appurl));

        // First attempt targets an installed market app through the market: scheme.
        boolean marketFound = tryStartActivity(marketIntent);

        // Fallback reuses the same intent with a web URL that a browser can open; the toast
        // appears only if both attempts find no handler.
        if (!marketFound) {
            Appurl = "https://play.google.com/store/apps/developer?id=" + Appurl;
            marketIntent.setData(Uri.parse(Appurl));
            marketFound = tryStartActivity(marketIntent);
            if(!marketFound) {
                Toast.makeText(getActivity().getApplicationContext(),
                        "Could not open Android market, please install the market app.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same two-step chain as showMoreApps, aimed at this app's own details page.
     */
    public void rateApp() {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        String Appurl = "com.telrolio.setjiomusic.setcallertune";
        marketIntent.setData(Uri.parse("market://details?id=" + Appurl));

        boolean marketFound = tryStartActivity(marketIntent);

        if (!marketFound) {
            Appurl = "https://play.google.com/store/apps/details?id=" + Appurl;
            marketIntent.setData(Uri.parse(Appurl));
            marketFound = tryStartActivity(marketIntent);
            if (!marketFound) {
                Toast.makeText(getActivity().getApplicationContext(),
                        "Could not open Android market, please install the market app.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends plain text with the app name as subject and the store link as body. Wrapping it in a
     * chooser makes the user pick a target app each time.
     */
    public void shareApp() {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareSub = getActivity().getString(R.string.app_name);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.telrolio.setjiomusic.setcallertune");
            startActivity(Intent.createChooser(sharingIntent, "Share via"));

    }
    /**
     * Builds a fresh request on each call. It runs once at creation and again after every close,
     * because a shown interstitial must be loaded again before isLoaded returns true.
     */
    public final void loadInterstitial() {
        final AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }
    public final void requestStoragePermissions() {
        // Both branches request the same three permissions with the same code; the rationale
        // branch only adds a long toast explaining why storage access is needed.
        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.WRITE_CONTACTS},
                    REQ_PERM_WRITE_EXTERNAL_STORAGE);

            Toast.makeText(
                    getContext(),
                    "Write External Storage permission allows us to set ringtone in your phone.",
                    Toast.LENGTH_LONG
            ).show();
        } else {
            ActivityCompat.requestPermissions(
                    getActivity(),
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                    REQ_PERM_WRITE_EXTERNAL_STORAGE
            );
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // Banner is loaded here and destroyed in onDestroyView.
        adView = v.findViewById(R.id.adView);

        AdRequest addReq = new AdRequest.Builder().build();
        adView.loadAd(addReq);
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        loadInterstitial();
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Every case reloads the interstitial first so the next click can show an ad
                // again, and then runs the deferred action.
                switch (pendingAction) {
                    case 0:
                        reloadInterstitial(HomeFragment.this);
                        ((MainActivity)getActivity()).gotoFragment(1);
                        break;
                    case 1:
                        reloadInterstitial(HomeFragment.this);
                        ((MainActivity)getActivity()).showQuitDialog(getActivity());
                        break;
                    case 2:
                        reloadInterstitial(HomeFragment.this);
                        shareApp();
                        break;
                    case 3:
                        reloadInterstitial(HomeFragment.this);
                        rateApp();
                        break;
                    case 4:
                        reloadInterstitial(HomeFragment.this);
                        showMoreApps();
                        break;
                }
            }
        });

        startButton = v.findViewById(R.id.buttonstart);
        quitButton = v.findViewById(R.id.buttonQuit);
        rateButton = v.findViewById(R.id.rateappbutton);
        moreAppsButton = v.findViewById(R.id.moreappbutton);
        shareButton = v.findViewById(R.id.buttonShareApp);

        // The dialog cannot be cancelled, so the user has to tap accept, which calls
        // requestStoragePermissions.
        if(!hasRequiredPermissions()){
            new MaterialStyledDialog.Builder(getContext())
                    .setTitle(R.string.permissions)
                    .setDescription(R.string.alert_dialog_welcome)
                    .setIcon(R.drawable.ic_music)
                    .setHeaderColor(R.color.colorAccent)
                    .withDarkerOverlay(true)
                    .withIconAnimation(true)
                    .setCancelable(false)
                    .withDialogAnimation(true)
                    .setPositiveText(R.string.accept_button)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            askPermissions(HomeFragment.this);
                        }
                    })

                    .show();
        }

        // Built from the package name's char 4, then "bem", then its char 27, then its char 5.
        // Index 4 of the result therefore holds the package name's char 27. The package name must
        // be at least 28 chars long, or charAt throws.
        final String bmpPackage = getActivity().getPackageName().charAt(4)+"bem"+getActivity().getPackageName().charAt(27)+getActivity().getPackageName().charAt(5);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Integrity check against the package name and the banner ad unit id
                if (Character.toString(getActivity().getPackageName().charAt(5)).equals(Character.toString(bmpPackage.charAt(4))) && Character.toString(getString(R.string.banner_ad_unit_id).charAt(35)).equals("0")) {
                    // The package name must be exactly 39 chars long.
                    if (getActivity().getPackageName().length() == 39) {
                        // Below API 23, permissions are granted at install time, so the runtime
                        // check is skipped.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // If permissions are missing, the click only asks for them; after
                            // granting, the user has to tap start again to navigate.
                            if (checkPermissions(HomeFragment.this)) {
                                pendingAction = 0;
                                if (getInterstitialAd(HomeFragment.this).isLoaded()) {
                                    getInterstitialAd(HomeFragment.this).show();
                                } else {
                                    ((MainActivity) getActivity()).gotoFragment(1);
                                }
                                Log.e("value", "Permission already Granted, Now you can save image.");
                            } else {
                                askPermissions(HomeFragment.this);
                            }
                        } else {
                            pendingAction = 0;
                            if (getInterstitialAd(HomeFragment.this).isLoaded()) {
                                getInterstitialAd(HomeFragment.this).show();
                            } else {
                                ((MainActivity) getActivity()).gotoFragment(1);
                                Log.e("value", "Not required for requesting runtime permission");
                            }
                        }

                    }
                }
            }
        });
        // The font is read from assets each time the view is created and is applied only to the
        // start button.
        Typeface robotoLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        startButton.setTypeface(robotoLight);
        // Quit, share, rate and more apps follow the same pattern: store the code, then show the
        // ad or run the action directly.
        quitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = 1;
                if (getInterstitialAd(HomeFragment.this).isLoaded()) {
                    getInterstitialAd(HomeFragment.this).show();
                } else {
                    ((MainActivity) getActivity()).showQuitDialog(getActivity());
                }

            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 2 maps to shareApp in onAdClosed.
                pendingAction = 2;
                if (getInterstitialAd(HomeFragment.this).isLoaded()) {
                    getInterstitialAd(HomeFragment.this).show();
                } else {
                    shareApp();
                }
            }
        });
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 3 maps to rateApp in onAdClosed.
                pendingAction = 3;
                if (getInterstitialAd(HomeFragment.this).isLoaded()) {
                    getInterstitialAd(HomeFragment.this).show();
                } else {
                    rateApp();
                }

            }
        });

        moreAppsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code 4 maps to showMoreApps in onAdClosed.
                pendingAction = 4;
                if (getInterstitialAd(HomeFragment.this).isLoaded()) {
                    getInterstitialAd(HomeFragment.this).show();
                } else {
                    showMoreApps();
                }

            }
        });

        return v;
    }

    @Override
    public void onDestroyView() {
        // Releases the banner tied to this view before the view hierarchy is torn down.
        adView.destroy();
        super.onDestroyView();
    }



}
