/*
 * Lists every entry in the app's folder on external storage as a grid and opens the tapped one in
 * GalleryActivity. onCreate configures the Universal Image Loader singleton first, then the
 * toolbar and ads, and fills the grid from loadImagePaths last. A Google banner and a Facebook
 * banner share the screen. The Google one is hidden when the Facebook one loads and shown again if
 * the Facebook one fails.
 */
package com.jallera.cartoonartpicsphotoeditor.otherlib;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.jallera.cartoon.art.pics.photo.editor.R;
import com.jallera.cartoonartpicsphotoeditor.common_libs.ActivityUtils;

import java.io.File;
import java.util.ArrayList;

public class Gallery_Main extends AppCompatActivity {
    DisplayImageOptions displayOptions;
    File imageFiles[];
    com.google.android.gms.ads.AdView adView;
    public LinearLayout bannerContainer;
    public AdView facebookBanner;

    /**
     * Holds absolute paths; it starts empty for each activity instance and is filled by
     * loadImagePaths.
     */
    ArrayList<String> imagePaths = new ArrayList<String>();

    /**
     * Configures the process-wide ImageLoader singleton with thread priority 3 and one cached size
     * per image in memory. It also sets MD5-hashed disk cache file names and LIFO task order, so
     * the most recently queued images load first.
     */
    public static void initImageLoader(Context context) {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();

        ImageLoader.getInstance().init(config);
    }

    /**
     * Appends to the shared imagePaths list and returns it, so a second call would list every file
     * twice; the grid calls it once.
     */
    public ArrayList<String> loadImagePaths() {


        // The folder name comes from the directory_gallery string resource. mkdirs creates it and
        // any missing parents on first launch, so the grid starts empty rather than failing on a
        // missing folder.
        File sdDir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.directory_gallery));
        if (!sdDir.exists()) {
            sdDir.mkdirs();
        }

        // The isDirectory check covers a failed mkdirs, for example when storage is unavailable,
        // and a path that exists as a plain file.
        if (sdDir.isDirectory()) {
            // File.listFiles guarantees no order, so the grid order is whatever the file system
            // returns; subfolders are listed as entries too.
            imageFiles = sdDir.listFiles();

            for (int i = 0; i < imageFiles.length; i++) {
                // Get the path of the image file
                imagePaths.add(imageFiles[i].getAbsolutePath());
            }
        }

        // return image paths
        return imagePaths;
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs first in onCreate so the loader is configured before the grid is created below.
        initImageLoader(getApplicationContext());


        // RGB_565 uses two bytes per pixel instead of four, which halves bitmap memory. Results
        // are cached both in memory and on disk.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(0)
                .showImageForEmptyUri(Color.GREEN)
                .showImageOnFail(Color.BLACK)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        setContentView(R.layout.errowsactivity_save__images__show);

        ActivityUtils.setupActivity(Gallery_Main.this, this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.zalnovio__black));
        toolbar.setTitleTextColor(getResources().getColor(R.color.zalnovio__white));
        final Drawable upArrow = getResources().getDrawable(R.drawable.ic_arrow_back);
        upArrow.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(upArrow);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gallery_Main.this.finish();
            }
        });

        // The Google banner starts loading at once, and the Facebook listener below decides which
        // banner stays visible.
        adView = (com.google.android.gms.ads.AdView) findViewById(R.id.colmir_main_ad_id1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        facebookBanner = new AdView(this, getResources().getString(R.string.facebook_banner_id), AdSize.BANNER_HEIGHT_50);
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);

        bannerContainer.addView(facebookBanner);
        bannerContainer.bringToFront();

        facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.e("TAG", "onAdLoaded: From Collage Activity ");
                // When the Facebook banner fills, the Google banner is removed from layout with
                // GONE so only one banner shows.
                Gallery_Main.this.findViewById(R.id.colmir_main_ad_id1).setVisibility(View.GONE);

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                // On a Facebook error the Google banner is made visible again as the fallback.
                Gallery_Main.this.findViewById(R.id.colmir_main_ad_id1).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });

        facebookBanner.loadAd();

        GridView gridview = (GridView) findViewById(R.id.gridView1);
        // loadImagePaths runs once here on the UI thread, and the adapter receives the same list
        // object that the imagePaths field holds.
        gridview.setAdapter(new GalleryGridAdapter(this, loadImagePaths()));
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


                Intent intent = new Intent(getApplicationContext(), GalleryActivity.class);
                // The path is read by position from the grid's list and passed as "imageID", which
                // GalleryActivity reads.
                intent.putExtra("imageID", ((GalleryGridAdapter) parent.getAdapter()).getImagePath(position));
                startActivity(intent);
            }
        });

    }

    /**
     * Releases the Facebook banner before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (facebookBanner != null) {
            facebookBanner.destroy();
        }
        super.onDestroy();
    }


}
