/*
 * Builds the home screen with two banner slots and a two-page pager over the showcase and
 * native-ad containers. A Google banner from the layout and a Facebook banner added in code both
 * load at start, and the Facebook banner callbacks switch which one is shown. Native ad loading
 * moves the pager to page 1; if the Facebook native load fails, a Google NativeExpressAdView is
 * moved into nativeAdContainer and loaded there. It also requests camera and storage permissions,
 * offers share, rate and feedback intents, and links to the downloads gallery and the camera.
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
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.plus.PlusOneButton;
import com.jallera.cartoon.art.pics.photo.editor.R;
import com.jallera.cartoonartpicsphotoeditor.common_libs.ActivityUtils;
import com.jallera.cartoonartpicsphotoeditor.otherlib.Gallery_Main;

import app.ads.FacebookNativeLoader;
import zalnovio.CameraActivity;

/**
 * Same home layout as HomeActivity. It adds a layout banner that alternates with the coded banner,
 * and banner cleanup in onDestroy.
 */
public class SplashPage extends android.support.v7.app.AppCompatActivity {

    private static final String TAG = HomeActivity.class.getSimpleName();
    LinearLayout nativeAdContainer;
    PlusOneButton plusOneButton;
    LinearLayout galleryButton;
    LinearLayout downloadsButton;
    public LinearLayout showcaseContainer;
    public com.facebook.ads.AdView bannerAdView;
    /**
     * Pager page order: index 0 is the showcase container, index 1 the native-ad container that
     * setCurrentItem(1) targets.
     */
    int[] containerIds = {R.id.colmir_show_case_container, R.id.nativeAdContainer};
    int[] showcaseDrawables = {R.drawable.show_0, R.drawable.show_1, R.drawable.show_2};
    int permissionRequestCode = 1;
    String[] permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True below M, for a null context or list, or for an empty list; otherwise false at the first
     * permission not granted.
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
     * Chooser for a plain-text email with a fixed recipient, subject and body.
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
        // The store link is built from this package's own name.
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

        // setType below clears this data URI, so the link reaches receivers only through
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
        ActivityUtils.setupActivity(this, this);
        final MyViewPager viewPager = findViewById(R.id.view_pager);
        // Adapter pages are the two existing containers, so activity_home must define both ids.
        viewPager.setAdapter(new ActivityPageAdapter(this, containerIds));
        nativeAdContainer = findViewById(R.id.nativeAdContainer);
        // Google banner defined in the layout, loaded before the Facebook banner is created.
        AdView adView = findViewById(R.id.colmir_main_ad_id);
        AdRequest scrollAdRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(scrollAdRequest);
        showcaseContainer = findViewById(R.id.colmir_show_case_container);
        // Facebook banner built in code and added to the showcase page; it is destroyed in
        // onDestroy.
        bannerAdView = new com.facebook.ads.AdView(this, getResources().getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        showcaseContainer.addView(bannerAdView);
        // onError makes colmir_main_ad_id visible again, and onAdLoaded hides it. So at
        // most one of the two banners is visible after a callback.
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                findViewById(R.id.colmir_main_ad_id).setVisibility(View.GONE);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                findViewById(R.id.colmir_main_ad_id).setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        bannerAdView.loadAd();
        FacebookNativeLoader facebookNativeLoader = new FacebookNativeLoader(nativeAdContainer, this,
                getResources().getString(R.string.facebook_neural_native_ad_id));
        facebookNativeLoader.setListener(new FacebookNativeLoader.FacebookLoadListener() {
            @Override
            public void onAdLoaded() {
                Log.e(TAG, "ad loaded");
                // Page 1 is the native-ad container, shown only after an ad loads.
                if (viewPager != null) viewPager.setCurrentItem(1);
            }

            @Override
            public void onAdFailed() {
                Log.e(TAG, "onFANError: FAN Error");
                // Fallback view from the layout; existing children of nativeAdContainer are
                // removed before it is added, so it fills that page alone.
                final NativeExpressAdView adView = findViewById(R.id.adView);
                nativeAdContainer.removeAllViews();
                nativeAdContainer.addView(adView);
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
                        // Same page switch as the Facebook path, once the fallback loads.
                        if (viewPager != null) viewPager.setCurrentItem(1);
                    }
                });
                adView.loadAd(adRequest);
            }
        });
        // Requested only while a permission is missing; the result handler below just calls super.
        if (!hasPermissions(this, permissions)) {
            android.support.v4.app.ActivityCompat.requestPermissions(this, permissions,
                    permissionRequestCode);
        }
        plusOneButton = findViewById(R.id.plus_one_standard_button);
        galleryButton = findViewById(R.id.lygallery);
        downloadsButton = findViewById(R.id.lydownloads);
        downloadsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SplashPage.this, Gallery_Main.class);
                // Keeps this screen on the back stack.
                startActivity(intent);
            }
        });
        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SplashPage.this, CameraActivity.class);
                startActivity(intent);
                // Finishes after launching the camera, so going back does not return here.
                finish();

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the coded Facebook banner; the null check covers an onCreate that did not reach
        // its creation.
        if (bannerAdView != null) bannerAdView.destroy();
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
        // Re-run on each resume with this package's store URL and request code 0.
        plusOneButton.initialize("http://play.google.com/store/apps/details?id=" + getPackageName(), 0);
    }
}
