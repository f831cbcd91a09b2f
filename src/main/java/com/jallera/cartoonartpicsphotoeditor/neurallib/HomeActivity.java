/*
 * Runs the home screen: a two-page pager over the showcase and native-ad containers, a Facebook
 * banner in the showcase, share, rate and feedback intents, and buttons to the downloads gallery
 * and the camera. Native ad loading decides which page shows: a Facebook native load moves the
 * pager to page 1, and a failure falls back to a Google NativeExpressAdView whose load does the
 * same. Missing camera and storage permissions are requested at startup. The +1 button is set up
 * in onResume, so plusOneButton must already be found in onCreate.
 */
package com.jallera.cartoonartpicsphotoeditor.neurallib;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.plus.PlusOneButton;
import com.jallera.cartoon.art.pics.photo.editor.R;
import com.jallera.cartoonartpicsphotoeditor.otherlib.Gallery_Main;

import app.ads.FacebookNativeLoader;
import zalnovio.CameraActivity;

public class HomeActivity extends android.support.v7.app.AppCompatActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();
    LinearLayout nativeAdContainer;
    PlusOneButton plusOneButton;
    LinearLayout galleryButton;
    public LinearLayout showcaseContainer;
    public AdView bannerAdView;
    /**
     * Pager page order: index 0 is the showcase container and index 1 the native-ad container,
     * which is why the ad callbacks call setCurrentItem(1).
     */
    int[] containerIds = {R.id.colmir_show_case_container, R.id.nativeAdContainer};
    int[] showcaseDrawables = {R.drawable.show_0, R.drawable.show_1, R.drawable.show_2};
    int permissionRequestCode = 1;
    String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Returns true below Android M, or when context or the list is null, since runtime checks
     * apply only from M on; otherwise it returns false at the first permission not granted, and an
     * empty list gives true.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (android.support.v4.app.ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Opens a chooser for a plain-text email with a fixed recipient, subject and body.
     */
    public void onClickFeedback(View v) {
        Intent email = new Intent(Intent.ACTION_SEND);

        email.setType("text/plain");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]
                {"feedback@mail.example"});
        email.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        email.putExtra(Intent.EXTRA_TEXT, "Text");

        startActivity(Intent.createChooser(email, "Send mail..."));
    }

    public void onClickMoreApps(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

    public void onClickRateUs(View v) {
        // The store listing is built from this package's own name, so it follows the installed app
        // id.
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName());

        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Please Install Google Play Store!", Toast.LENGTH_LONG).show();
        }
    }

    public void onClickShareApp(View v) {
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName());

        // setType below clears the data URI set here, so receivers get the link only through
        // EXTRA_TEXT.
        Intent i = new Intent(Intent.ACTION_SEND, uri);
        i.putExtra(Intent.EXTRA_TEXT, "Hey check out my app at: " + uri);

        i.setType("text/plain");
        try {
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(), "Please Install Google Play Store!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        final MyViewPager viewPager = findViewById(R.id.view_pager);
        // The adapter returns views already inside activity_home, so both container ids must exist
        // in that layout.
        viewPager.setAdapter(new ActivityPageAdapter(this, containerIds));
        nativeAdContainer = findViewById(R.id.nativeAdContainer);
        showcaseContainer = findViewById(R.id.colmir_show_case_container);
        // Built in code and added to the showcase page; its listener callbacks are empty, so a
        // failed banner just leaves the slot empty.
        bannerAdView = new AdView(this, getResources().getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        showcaseContainer.addView(bannerAdView);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        bannerAdView.loadAd();
        // Loads a native ad into nativeAdContainer and reports through the listener set next.
        FacebookNativeLoader facebookNativeLoader = new FacebookNativeLoader(nativeAdContainer, this,
                getResources().getString(R.string.facebook_neural_native_ad_id));
        facebookNativeLoader.setListener(new FacebookNativeLoader.FacebookLoadListener() {
            @Override
            public void onAdLoaded() {
                Log.e(TAG, "ad loaded");
                // Shows page 1, the native-ad container, only once an ad is in it.
                if (viewPager != null) viewPager.setCurrentItem(1);
            }

            @Override
            public void onAdFailed() {
                Log.e(TAG, "onFANError: FAN Error");
                // Fallback view from the layout; it is made visible and loaded where it stands,
                // not moved into nativeAdContainer.
                NativeExpressAdView adView = findViewById(R.id.adView);
                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder().build();
                adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        Log.e(TAG, "ad loaded");
                        if (viewPager != null) viewPager.setCurrentItem(1);
                    }
                });
                adView.loadAd(adRequest);
            }
        });
        // Asked at each creation while any permission is missing; the result handler below only
        // calls super, so a refusal is not acted on here.
        if (!hasPermissions(this, permissions)) {
            android.support.v4.app.ActivityCompat.requestPermissions(this, permissions,
                    permissionRequestCode);
        }
        plusOneButton = findViewById(R.id.plus_one_standard_button);
        galleryButton = findViewById(R.id.lygallery);
        findViewById(R.id.lydownloads).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens Gallery_Main and keeps this screen on the back stack.
                startActivity(new Intent(HomeActivity.this, Gallery_Main.class));
            }
        });

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Finishes this screen after opening the camera, so going back from the camera
                // does not return here.
                Intent intent = new Intent(HomeActivity.this, CameraActivity.class);
                startActivity(intent);
                finish();

            }
        });
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode,
            final String permissions[],
            final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume with this package's store URL and request code 0.
        plusOneButton.initialize("http://play.google.com/store/apps/details?id=" + getPackageName(), 0);
    }
}
