/*
 * Loads a chosen photo at a bounded size, lets the user pick an art style, and POSTs the photo to
 * a remote HTTP server that returns a styled image. Each result is cached on disk under the
 * photo's hash and the style id, so choosing the same style again skips the network. The server
 * host and port start from strings decoded at runtime, and the first line of a fetched config file
 * can replace them. While a request runs, a timed percentage animation and status text play; a
 * result, a failure or a timeout then hides them and rotates the native ad page. The preview view
 * draws the original, the styled layer at a swipe-controlled opacity and a watermark, and mirrors
 * all of it into an editable copy that the save and share actions write out.
 */
package com.jallera.cartoonartpicsphotoeditor.neurallib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.graphics.Palette;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import com.google.firebase.analytics.FirebaseAnalytics;

import com.jallera.cartoon.art.pics.photo.editor.R;
import com.jallera.cartoonartpicsphotoeditor.common_libs.ActivityUtils;
import com.jallera.cartoonartpicsphotoeditor.common_libs.BaseAsyncTask;
import com.jallera.cartoonartpicsphotoeditor.common_libs.MediaUtils;

import app.ads.AdmobNativeLoader;
import app.ads.FacebookNativeInflater;

import utils.ConfigManager;
import utils.FileHashUtils;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import progressviews.CircleProgressBar;

public class NeuralActivity extends FragmentActivity {
    public static final String TAG = NeuralActivity.class.getSimpleName();
    /**
     * Written in onCreate from a decoded default and again by parseConfig; a request uses
     * whichever value was written last when it builds its URL.
     */
    String serverHost="";
    Bitmap sourceBitmap;
    /**
     * Holds the last result shown for the selected style; null means no style has been applied
     * yet, which noFilterSelected checks before any save.
     */
    Bitmap filteredBitmap;
    /**
     * After this many milliseconds timeoutRunnable hides the progress view, even though OkHttp's
     * own timeouts below are 60 seconds each.
     */
    final int timeoutMillis = 39500;
    /**
     * Fills the box behind the watermark; paletteListener sets its colour from each new result.
     */
    Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Its parity decides which ad page switchAdPage tries next, and it only advances when a switch
     * happens.
     */
    int pageToggle = 0;
    AlertDialog exitDialog;
    ImagePreviewView previewView;
    Context context = this;

    long responseTime;
    /**
     * Counts consecutive undecodable responses; it is reset on 200, 500 and 409 results.
     */
    int retryCount = 0;
    /**
     * Read from the "addWatermark" preference in onCreate, defaulting to true.
     */
    boolean watermarkEnabled = true;
    Paint watermarkPaint = new Paint();
    /**
     * Drives the slow progress loop; it is created in onCreate, so startProgressAnimation must not
     * run before that.
     */
    private Handler uiHandler;
    Handler timeoutHandler = new Handler();
    /**
     * Set when a style is tapped; doInBackground subtracts it from the response time to decide how
     * long to sleep.
     */
    long requestStartTime;
    /**
     * Touch and size fields written by ImagePreviewView; the swipe code divides by viewWidth,
     * which onSizeChanged fills in.
     */
    int lastTouchX;
    float swipeDelta;
    float viewHeight;
    float viewWidth;
    /**
     * -1 means nothing is chosen; StyleTransferTask compares it with its own index so only the
     * most recently tapped style updates the screen.
     */
    int selectedFilter = -1;
    /**
     * Default of 8000 ms; a third field in the config line, given in seconds, replaces it.
     */
    int minimumDurationMillis = 8000;

    int progressColor;
    int admobColor;
    int fanColor;

    boolean isBusy = false;

    TextView progressText;
    private Handler progressHandler;
    int serverPort=8080;
    /**
     * Shared by the slow and finishing animations, so the finishing run continues from wherever
     * the slow one stopped.
     */
    int progressValue = 0;

    CircleProgressBar progressBar;

    private Runnable progressRunnable;
    /**
     * Status lines switched by the slow animation at progress 1, 50, 70 and 77.
     */
    String statusStart = "Analyzing photo style.";
    String statusOutline = "Drawing outline..";
    String statusColor = "Applying color...";
    String statusPaint = "Painting artwork";
    String currentStatus = statusStart;



    /**
     * Takes the vibrant colour of the new result, falling back to the muted colour and then to
     * 0xdd0000; the alpha of 234 is set after the colour, so the fallback's zero alpha byte is
     * replaced, and the view is redrawn so the watermark box uses the new colour.
     */
    Palette.PaletteAsyncListener paletteListener = new Palette.PaletteAsyncListener() {
        @Override
        public void onGenerated(Palette p) {
            if(p!=null){
                outlinePaint.setColor(p.getVibrantColor(p.getMutedColor(0xdd0000)));
                outlinePaint.setAlpha(234);
                if(previewView!=null){
                    previewView.invalidate();
                }
            }
        }
    };
    /**
     * Shows the opacity percentage only while a finger is down on the preview.
     */
    TextView opacityLabel;
    /**
     * Built in onCreate with a cookie jar kept in shared preferences, so cookies persist between
     * launches.
     */
    OkHttpClient httpClient;

    /**
     * watermarkRect is the watermark box in the styled bitmap's pixels; previewRect is the same
     * box in view pixels.
     */
    Rect watermarkRect = new Rect();
    Rect previewRect = new Rect();
    Bitmap watermark;
    FacebookNativeInflater fanAd;
    AdmobNativeLoader admobAd;
    private MyViewPager adPager;

    //in order of card position
    int[] adContainerIds = {
            R.id.nativeAdContainerFAN,
            R.id.nativeAdContainer,
    };
    /**
     * Hidden while a request runs and shown again by the task result or by the timeout.
     */
    View toolMenu;

    /**
     * Fires timeoutMillis after a request starts; updateProgressView(false) also cancels the timer
     * and rotates the ad page, while the task itself keeps running and may still show its result
     * later.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgressView(false);
            toolMenu.setVisibility(View.VISIBLE);
        }
    };
    FirebaseAnalytics analytics;

    /**
     * Only the first request sends the photo; later ones send a text body under the same session
     * token, and a 406 retry sends the photo again.
     */
    boolean firstSelection = true;

    /**
     * The first three entries use the four-argument constructor and are marked featured. The array
     * is shuffled in onCreate, so adapter positions index the shuffled order. Each style id
     * becomes both a URL path segment and part of the cache file name.
     */
    FilterStyle[] filterStyles = {
            new FilterStyle("style61", R.drawable.s61, "Festival",true),//61
            new FilterStyle("style60", R.drawable.s60, "Highlight",true),//60
            new FilterStyle("style59", R.drawable.s59, "Shamrock",true),//59
            new FilterStyle("style53", R.drawable.s53, "Rainbow"),//53
            new FilterStyle("style57", R.drawable.s57, "Surprise"),//57
            new FilterStyle("style51", R.drawable.s51, "Forest"),//51
            new FilterStyle("style25", R.drawable.s25, "Distance"),//25
            new FilterStyle("style11", R.drawable.s11, "Kinetic"),//11
            new FilterStyle("style16", R.drawable.s16, "Despair"),//16
            new FilterStyle("style5", R.drawable.s5, "Linear"),//5
            new FilterStyle("style35", R.drawable.s35, "Landscape"),//35
            new FilterStyle("style58", R.drawable.s58, "Lacrima"),//58
            new FilterStyle("style47", R.drawable.s47, "Singularity"),//47
            new FilterStyle("style37", R.drawable.s37, "Aviator"),//37
            new FilterStyle("style54", R.drawable.s54, "Childhood"),//54
            new FilterStyle("style55", R.drawable.s55, "Dreams"),//55
            new FilterStyle("style19", R.drawable.s19, "Projection"),//19
            new FilterStyle("style45", R.drawable.s45, "Innocence"),//45
            new FilterStyle("style18", R.drawable.s18, "Retrospect"),//18
            new FilterStyle("style12", R.drawable.s12, "Dialogue"),//12
            new FilterStyle("style6", R.drawable.s6, "Vision"),//6
            new FilterStyle("style41", R.drawable.s41, "Zone"),//41
            new FilterStyle("style8", R.drawable.s8, "Cosmic"),//8
            new FilterStyle("style1", R.drawable.s1, "Poetry"),//1
            new FilterStyle("style26", R.drawable.s26, "Ellipse"),//26
            new FilterStyle("style2", R.drawable.s2, "Elegance"),//2
            new FilterStyle("style44", R.drawable.s44, "Manifesto"),//44
            new FilterStyle("style17", R.drawable.s17, "Experience"),//17
            new FilterStyle("style52", R.drawable.s52, "Shadow"),//52
            new FilterStyle("style46", R.drawable.s46, "Sentiment"),//46
            new FilterStyle("style15", R.drawable.s15, "Sketch"),//15
            new FilterStyle("style29", R.drawable.s29, "Substance"),//29
            new FilterStyle("style43", R.drawable.s43, "Desire"),//43
            new FilterStyle("style30", R.drawable.s30, "Transform"),//30
            new FilterStyle("style34", R.drawable.s34, "Formation"),//34
            new FilterStyle("style48", R.drawable.s48, "Absence"),//48
            new FilterStyle("style38", R.drawable.s38, "Superhero"),//38
            new FilterStyle("style56", R.drawable.s56, "Galaxy"),//56
            new FilterStyle("style13", R.drawable.s13, "Limitation"),//13
            new FilterStyle("style4", R.drawable.s4, "Intensity"),//4
            new FilterStyle("style9", R.drawable.s9, "Joke"),//9
            new FilterStyle("style14", R.drawable.s14, "Deformation"),//14
            new FilterStyle("style31", R.drawable.s31, "Unique"),//31
            new FilterStyle("style50", R.drawable.s50, "Fountain"),//50
            new FilterStyle("style10", R.drawable.s10, "Mosaic"),//10
            new FilterStyle("style32", R.drawable.s32, "Passenger"),//32
            new FilterStyle("style42", R.drawable.s42, "Boundry"),//42
            new FilterStyle("style28", R.drawable.s28, "Present"),//28
            new FilterStyle("style36", R.drawable.s36, "Departure"),//36
            new FilterStyle("style49", R.drawable.s49, "Flash"),//49
            new FilterStyle("style24", R.drawable.s24, "Dimension"),//24
            new FilterStyle("style7", R.drawable.s7, "Abstract"),//7
            new FilterStyle("style21", R.drawable.s21, "Venus")//21

    };

    /**
     * The slow loop stops once progressValue passes this: the run at 96 increments to 97, and the
     * next run sees 97 > 96 and does not post again, so the display holds at 97 percent.
     */
    final int progressLimit = 96;
    /**
     * Hash of the source file, so the same photo maps to the same cache names in later sessions.
     */
    String imageKey;
    String sourcePath;
    /**
     * Random 20-character token sent as the first path segment of every request from this screen.
     */
    String sessionToken="";

    /**
     * Tries the market: URI first and falls back to the web URL when no activity handles it; the
     * fade transition runs in finally on either path, and a null package means this app's own
     * package.
     */
    public static void openPlayStore(Activity activity, String packageName) {
        if (packageName == null) {
            packageName = activity.getPackageName();
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, marketUri(packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, playStoreWebUri(packageName)));
        } finally {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    private static Uri marketUri(String packageName) {
        return Uri.parse("market://details?id=" + packageName);
    }

    private static Uri playStoreWebUri(String packageName) {
        return Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);
    }


    // Base64-decodes a string and XORs it with a repeating key
    private class StringDecryptor{
        /**
         * Uses the DEFAULT Base64 flags, which accept line breaks in the input.
         */
        private byte[] decodeBase64(String string){
            return Base64.decode(string,Base64.DEFAULT);
        }
        /**
         * Output has the same length as data; key bytes repeat by index modulo key length, so with
         * a 3-byte key, data byte 4 is XORed with key[1].
         */
        private byte[] xorBytes(byte[] data, byte[] key){
            byte[] resultBytes = new byte[data.length];
            for(int i=0;i<data.length;i++){
                byte ch = data[i];
                byte k = key[i%key.length];
                resultBytes[i] = (byte) (ch^k);
            }
            return resultBytes;
        }
        /**
         * Both getBytes and the String constructor use the platform default charset.
         */
        public String decrypt(String data, String key){
            return new String(xorBytes(decodeBase64(data),key.getBytes()));
        }
    }




    /**
     * Removes any pending run of the previous slow loop so two loops never step progressValue at
     * once, then restarts from 0. The delay grows with the value: 60 ms up to 50, 120 to 70, 250
     * to 78, 360 to 85 and 800 to 96. That is 50×60 + 20×120 + 8×250 + 7×360 + 11×800 = 18,720 ms
     * plus the first 10 ms, so 97 percent shows after about 18.7 seconds.
     */
    private void startProgressAnimation() {
        uiHandler.removeCallbacks(progressRunnable);
        progressValue =0;
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (progressValue<=progressLimit){
                    progressValue++;


                    int progressDelay = 60;
                    // The delay is chosen from the value just incremented; at 97 no band matches,
                    // so the final post keeps the 60 ms default.
                    if(progressValue>50){
                        if(progressValue<=70){
                            progressDelay = 120;
                        }
                        else if(progressValue<=78){
                            progressDelay = 250;
                        }
                        else if(progressValue<=85){
                            progressDelay = 360;
                        }
                        else if(progressValue<=progressLimit){
                            progressDelay = 800;
                        }
                    }

                    // uiHandler was created on the main thread, so this post runs immediately; it
                    // only keeps the view updates explicitly on the UI thread.
                    NeuralActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setProgress(progressValue);
                            progressBar.setText("%"+progressValue, progressColor);

                            if(progressValue ==1){
                                currentStatus = statusStart;
                            }
                            if(progressValue ==50){
                                currentStatus = statusOutline;
                            }
                            if(progressValue ==70){
                                currentStatus = statusColor;
                            }
                            if(progressValue ==77){
                                currentStatus = statusPaint;
                            }
                            progressText.setText(currentStatus);

                        }
                    });
                    // The runnable reposts itself; the loop ends only when the check above fails.
                    uiHandler.postDelayed(this,progressDelay);

                }
            }
        };
        uiHandler.postDelayed(progressRunnable, 10);

    }

    /**
     * Steps 4 percent every 3 ms from the current value: from 97 a single step reaches 101 and
     * ends, while from 40 it takes 16 steps to reach 104. The slow loop is not removed here; it
     * stops by itself because it reads the same progressValue and its next check sees a value
     * above progressLimit.
     */
    private void startFinishAnimation() {
        progressRunnable = new Runnable() {
            @Override
            public void run() {
                if (progressValue <=100){
                    progressValue +=4;
                    NeuralActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            progressBar.setProgress(progressValue);
                            progressBar.setText("% "+ progressValue, Color.DKGRAY);
                        }
                    });
                    progressHandler.postDelayed(this, 3);

                    // In the same run that passes 100, the progress view is hidden, the timeout is
                    // cancelled and the ad page rotates; the next posted run then fails the check
                    // and stops.
                    if(progressValue >100){
                        findViewById(R.id.progress_view_container).setVisibility(View.INVISIBLE);
                        cancelTimeout();
                        switchAdPage();

                    }

                }
            }
        };
        progressHandler.postDelayed(progressRunnable, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_neural);
        ActivityUtils.setupActivity(this,this);

        String encUrl="Mi5DMVUdFxo0IRI0C0oAOi4vUygAHFYTOXwENwxZEGY5NVknBlUWHyM1";

        String key = "ZZ7Ao28vMSwVb8dI";

        StringDecryptor decryptor = new StringDecryptor();
        // configUrl is the address ConfigManager fetches the config file from.
        String configUrl = decryptor.decrypt(encUrl,key);

        String defaultHostData = "VCMZDzM8DQ1HZwJ0TQ5vV3oBYUM8KX0ODUY+GndXUjYDbFQ8DDM1PhgfRmRUKhQ=";
        String hostKey = "5QmIZPyh5J7Ey7ZaB";
        // Default host used until a config file supplies one; the port keeps its field default of
        // 8080.
        serverHost = decryptor.decrypt(defaultHostData,hostKey);

        //fetch remote config file
        ConfigManager.ConfigListener configListener = new ConfigManager.ConfigListener() {
            @Override
            public void loadDefaultConfig() {
                // Falls back to a config.inf already stored in the config directory, parsing each
                // file with that name.
                File dir = ConfigManager.getConfigDir(context,"", "/artconfig");
                for(File conf : dir.listFiles()){
                    if(conf.getName().equals("config.inf")){
                        parseConfig(conf.getAbsolutePath());
                    }
                }
            }
            @Override
            public void onConfigFile(String filePath) {
               parseConfig(filePath);
            }

            // config line format: host,port[,minimum seconds]
            private void parseConfig(String path) {
                // Only the first line is read; e.g. "h,9000,12" sets host h, port 9000 and a
                // 12,000 ms minimum, while "h,9000" resets the minimum to 8000.
                String configLine="";
                try {
                    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
                    configLine = br.readLine();
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A null, empty or comma-free line leaves the current host, port and minimum
                // unchanged.
                if(configLine!=null && !configLine.isEmpty() && configLine.contains(",")){
                    try{
                        // Fields are assigned in order, so if the port fails to parse, the new
                        // host stays with the old port and the exception is swallowed.
                        serverHost = configLine.split(",")[0];
                        serverPort = Integer.parseInt(configLine.split(",")[1]);
                        if(configLine.split(",").length>2){
                            minimumDurationMillis = Integer.parseInt(configLine.split(",")[2])*1000;
                        }
                        else {
                            minimumDurationMillis = 8000;
                        }
                      }catch (Exception pex){
                        //do nothing!
                    }
                }
            }
        };
        ConfigManager.fetchConfig(context,configUrl,"/artconfig",configListener);


        // The caller must supply "selectedImagePath" and "MAX_SIZE"; decodeScaled uses the size as
        // its bound.
        Bundle bndl = getIntent().getExtras();
        String path = bndl.getString("selectedImagePath");
        sourceBitmap = ConfigManager.decodeScaled(path,bndl.getInt("MAX_SIZE"));
        if (sourceBitmap != null) {
            Log.e(TAG, "source bitmap width = " + sourceBitmap.getWidth());
            Log.e(TAG, "source bitmap height = " + sourceBitmap.getHeight());
        }
        sourcePath = path;

        // On a failed decode the activity finishes and none of the setup below runs, so the
        // handlers, client and views stay unset.
        if (sourceBitmap == null) {
            Toast toast = Toast.makeText(context, getString(R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
        }
        else {
            //create image preview
                previewView = new ImagePreviewView(this);
                previewView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
                ((FrameLayout) findViewById(R.id.relativeLayout)).addView(previewView,0);
                opacityLabel = (TextView) findViewById(R.id.menu_label);
                opacityLabel.bringToFront();


                // One token per activity instance, reused by every request made from this screen.
                sessionToken = generateToken();

                RecyclerView styleRecyclerView =  (RecyclerView)  findViewById(R.id.recycler_view_neural);
                LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

                styleRecyclerView.setLayoutManager(layoutManager);


            // Positions reported by the adapter index this shuffled array, which the task and
            // analytics also read.
            NeuralHelper.shuffle(filterStyles);
            NeuralHelper.shuffle(filterStyles);
            styleRecyclerView.setAdapter(new NeuralItemAdapter(filterStyles,new NeuralItemAdapter.SelectionListener() {
                @Override
                public void onItemSelected(int position) {
                    if(NeuralHelper.isNetworkConnected(context)){
                        // firstSelection is passed to the task before it is cleared, so only the
                        // first request uploads the photo.
                        if(firstSelection){
                            findViewById(R.id.tv_choose_filter).setVisibility(View.GONE);
                        }
                        requestStartTime = System.currentTimeMillis();
                        // execute runs onPreExecute synchronously on this thread; selectedFilter
                        // is updated right after, before the result arrives, so a later tap
                        // overrides an earlier pending task's right to update the screen.
                        new StyleTransferTask(position,firstSelection).execute();
                        firstSelection = false;
                        selectedFilter = position;
                        // Each new selection shows the styled layer fully opaque again.
                        previewView.alpha = 255;
                    }else {
                        Toast toast = Toast.makeText(context,"You need to connected to internet to use this app!",Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                    }
                }
            },0,getResources().getColor(R.color.colorAccent)));
            styleRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // Hashing the file rather than the path means a moved copy of the same photo still
            // hits the cache.
            imageKey = FileHashUtils.computeHash(new File(path));
            NeuralHelper.trimCache(context);

            toolMenu = findViewById(R.id.neural_tool_menu);
            // Ads load only on API 16 and later; below that, fanAd and admobAd stay null and
            // switchAdPage skips both.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN){
                loadAds();
            }

            // The 60-second network timeouts are longer than timeoutMillis, so the UI timeout can
            // fire while a call is still pending.
            httpClient = new OkHttpClient.Builder()
                    .cookieJar(new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(getApplicationContext())))
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();

            uiHandler = new Handler();
            progressHandler = new Handler();

            progressBar = (CircleProgressBar) findViewById(R.id.circle_progress);
            admobColor = getResources().getColor(R.color.admob_neural_native_ad_button_color);
            fanColor = getResources().getColor(R.color.fan_button_green);
            // Progress colour starts with the AdMob button colour; switchAdPage changes it to
            // match whichever ad page it shows.
            progressColor = admobColor;
            progressText = (TextView) findViewById(R.id.text_view_progress);
            adPager = (MyViewPager) findViewById(R.id.simpleViewSwitcher);
            // Page 0 holds the FAN container and page 1 the other, matching the indices
            // switchAdPage selects.
            adPager.setAdapter(new ActivityPageAdapter(this, adContainerIds));
            adPager.setCurrentItem(0);

            watermark = BitmapFactory.decodeResource(getResources(), R.drawable.neural_watermark);
            watermarkPaint.setFilterBitmap(true);

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            watermarkEnabled = sp.getBoolean("addWatermark", true);

            analytics = FirebaseAnalytics.getInstance(this);
        }
    }

    /**
     * Draws 20 characters from a 36-character alphabet with SecureRandom, about 103 bits (20 ×
     * log2 36).
     */
    private String generateToken(){
        char[] allowedChars = "abcdefghijklmnopqrstuvwxyz0123456789".toCharArray();
        StringBuilder sb = new StringBuilder();
        Random random = new SecureRandom();



        for (int i=0;i<20;i++){
            sb.append(allowedChars[random.nextInt(allowedChars.length)]);
        }
        return sb.toString();
    }

    /**
     * e.g. imageKey "abc" and style "style5" give "<cache dir>/abc_style5.jpg".
     */
    public String buildCachePath(String styleId){
        String cacheDir = NeuralHelper.getSubdirPath(context, "/neural/");
        return cacheDir+"/"+imageKey+"_"+styleId+".jpg";
    }


    /**
     * doInBackground returns 200 for a cached or served result, 500 for a 404 or 403, 406 for an
     * undecodable body while retries remain, 409 for an undecodable body after five retries or any
     * IOException, and otherwise the HTTP status; onPostExecute branches on these.
     */
    private class StyleTransferTask extends AsyncTask<Void, Boolean,Integer>{
        int statusCode;
        Bitmap resultBitmap;
        int styleIndex;
        boolean useSourceImage;


        StyleTransferTask(int indx, boolean useSrcImage){
            styleIndex = indx;
            useSourceImage = useSrcImage;
        }



        @Override
        protected Integer doInBackground(Void... params) {
            boolean fileIsCached = false;
            // A cache file that exists but fails to decode falls through to the network as if
            // absent.
            String cacheKey = buildCachePath(filterStyles[styleIndex].getStyleId());
            File cacheFile = new File(cacheKey);
            if(cacheFile.exists()){
                resultBitmap = BitmapFactory.decodeFile(cacheKey);
                Log.e(TAG,"file is cached "+ styleIndex);
                if(resultBitmap!=null){
                    fileIsCached = true;
                }
            }

            if(fileIsCached){
                // Cached results return without the minimum-duration sleep.
                return 200;
            }

            RequestBody requestBody;
            if(useSourceImage){
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // The photo goes out as JPEG at quality 100; later requests send the plain text
                // "nopic" instead.
                sourceBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                requestBody = RequestBody.create(MediaType.parse("image/jpg"), bos.toByteArray());
            }
            else {
                requestBody = RequestBody.create(MediaType.parse("text/plain"), "nopic");
            }
            try{
                Response response = httpClient.newCall(new Request.Builder().url(new HttpUrl.Builder()
                        .scheme("http")
                        .host(serverHost)
                        .port(serverPort)
                        .addPathSegment(sessionToken)
                        .addPathSegment(filterStyles[styleIndex].getStyleId())
                        .addPathSegment(context.getPackageName())
                        .build()).post(requestBody).build()).execute();

                if(response.code()==404 || response.code()==403){
                    response.close();
                    return 500;
                }

                // The body is decoded before the status is checked, and the response is closed
                // only after reading it.
                resultBitmap = BitmapFactory.decodeStream(response.body().byteStream());
                response.close();
                if(resultBitmap == null){
                    // With retryCount 0 through 4 the task asks for a retry, so a style gets the
                    // first attempt plus five retries before 409.
                    if(retryCount<5){
                        return 406;
                    }
                    else {
                        return 409;
                    }
                }
                statusCode = response.code();

                // keep the progress animation running for at least the minimum duration
                if(statusCode==200){
                    responseTime = System.currentTimeMillis();
                    long duration = responseTime - requestStartTime;
                    Log.e(TAG,"duration "+ duration);
                    // e.g. a reply 3,000 ms after the tap with the 8,000 ms minimum sleeps 5,000
                    // ms; a negative duration, from the clock moving back, skips the sleep.
                    if(duration>=0 && duration < minimumDurationMillis){
                        try {
                            Log.e(TAG,"sleeping like a baby!");
                            Thread.sleep(minimumDurationMillis - duration);

                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

                return statusCode;
            }
            catch (IOException e){
                // Connection failures and timeouts both end as 409.
                return 409;
            }
        }

        @Override
        protected void onPostExecute(Integer integer) {

            // The finishing animation plays only for a successful result of the still-selected
            // style; any other outcome hides the progress view at once.
            updateProgressView(integer==200 && selectedFilter==styleIndex);

            if(selectedFilter==styleIndex){
                toolMenu.setVisibility(View.VISIBLE);
            }


            if(integer==200 && selectedFilter==styleIndex){
                retryCount = 0;
                Bitmap previousBmp = filteredBitmap;
                // The old bitmap is recycled only after the new one is in place and a redraw is
                // queued, and never when both are the same object, so the view never draws a
                // recycled bitmap.
                filteredBitmap = resultBitmap;

                if(filteredBitmap!=null && !filteredBitmap.isRecycled()) {
                    // The palette is generated asynchronously; paletteListener redraws when it
                    // finishes.
                    Palette.from(filteredBitmap).generate(paletteListener);
                }
                previewView.invalidate();
                if(previousBmp!=null && previousBmp!=filteredBitmap){
                    previousBmp.recycle();
                }
            }
            else if(integer==406){
                retryCount ++;
                // The retry always re-uploads the photo, whatever the first request sent.
                new StyleTransferTask(styleIndex, true).execute();
                toolMenu.setVisibility(View.VISIBLE);

            }

            else if(integer==500){
                // Shows a dialog whose only button does nothing beyond closing it.
                retryCount = 0;
                new AlertDialog.Builder(context)
                        .setMessage("Servers are too busy, please try again later.")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }

            else if(integer==409){
                retryCount = 0;
                Toast toast = Toast.makeText(context,"Servers are too busy, please try again after a few minutes.", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                toolMenu.setVisibility(View.VISIBLE);
            }

            //save to cache!
            SaveImageTask cacheSaveTask = new SaveImageTask(resultBitmap, buildCachePath(filterStyles[styleIndex].getStyleId()), 4);
            cacheSaveTask.executeOnExecutor(SERIAL_EXECUTOR);

        }

        @Override
        protected void onPreExecute() {
            String cacheKey = buildCachePath(filterStyles[styleIndex].getStyleId());
            File cacheFile = new File(cacheKey);
            if(!cacheFile.exists()){
                showProgress();
                startTimeoutTimer();
            }
            toolMenu.setVisibility(View.INVISIBLE);
        }
    }




    /**
     * Each call posts another instance; cancelTimeout clears every pending post of the same
     * runnable.
     */
    public void startTimeoutTimer(){
        if(timeoutHandler!=null && timeoutRunnable!=null){
            timeoutHandler.postDelayed(timeoutRunnable,timeoutMillis);
        }
    }

    public void cancelTimeout(){
        if(timeoutHandler!=null && timeoutRunnable!=null){
            timeoutHandler.removeCallbacks(timeoutRunnable);
        }
    }


    /**
     * Draws the preview and, in the same pass, paints the same layers into editBitmap, the mutable
     * copy that saves write out at the source resolution.
     */
    public class ImagePreviewView extends View{
        Rect viewRect = new Rect();
        Rect bitmapRect = new Rect();
        Paint fadePaint = new Paint();
        /**
         * Opacity of the styled layer from 0 to 255, changed by horizontal swipes.
         */
        float alpha = 255f;
        Rect watermarkSrcRect = new Rect();
        Rect originalRect = new Rect();

        Canvas editCanvas;

        Bitmap editBitmap = sourceBitmap.copy(sourceBitmap.getConfig(),true);

        public ImagePreviewView(Context context) {
            super(context);
            if(editBitmap!=null && !editBitmap.isRecycled()){
                editCanvas = new Canvas(editBitmap);

            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Every draw repaints editBitmap from the source first, so opacity changes replace
            // each other instead of piling up.
            fadePaint.setAlpha((int) alpha);
            viewRect.right = (int) viewWidth;
            viewRect.bottom = (int) viewHeight;

            if(sourceBitmap!=null && !sourceBitmap.isRecycled()){
                originalRect.right = sourceBitmap.getWidth();
                originalRect.bottom = sourceBitmap.getHeight();
                canvas.drawBitmap(sourceBitmap, originalRect, viewRect, null);
                editCanvas.drawBitmap(sourceBitmap,0f,0f,null);
            }

            if(filteredBitmap!=null && !filteredBitmap.isRecycled()){
                bitmapRect.right = filteredBitmap.getWidth();
                bitmapRect.bottom = filteredBitmap.getHeight();
                canvas.drawBitmap(filteredBitmap, bitmapRect, viewRect, fadePaint);
                // The styled bitmap is drawn unscaled at the origin, so it covers the copy only as
                // far as its own size reaches.
                editCanvas.drawBitmap(filteredBitmap,0f,0f,fadePaint);
            }
            if(watermarkEnabled){
                watermarkSrcRect.set(0, 0, watermark.getWidth(), watermark.getHeight());
                // A bottom-right box one fifth of the view width wide and one tenth tall: a
                // 1080-pixel view gives (864,972)-(1080,1080).
                previewRect.set(viewRect.right - viewRect.width()/5,viewRect.bottom - viewRect.width()/10, viewRect.right, viewRect.bottom);
                canvas.drawRect(previewRect,outlinePaint);
                canvas.drawBitmap(watermark,watermarkSrcRect,previewRect,watermarkPaint);

                //update the bitmap
                watermarkRect.set(bitmapRect.right - bitmapRect.width()/5,bitmapRect.bottom - bitmapRect.width()/10, bitmapRect.right, bitmapRect.bottom);
                editCanvas.drawRect(watermarkRect,outlinePaint);
                editCanvas.drawBitmap(watermark,watermarkSrcRect,watermarkRect, watermarkPaint);
            }
        }

        // square view: height follows the width spec
        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }

        @Override
        protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight){
            super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
            // These activity fields feed both onDraw and the swipe arithmetic.
            viewWidth = newWidth; //view dimensions changed
            viewHeight = newHeight;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {

            // Returning true below keeps move and up events coming to this view.
            switch(ev.getAction() & MotionEvent.ACTION_MASK){
                case MotionEvent.ACTION_DOWN: {
                    //when touch started
                    lastTouchX = (int) ev.getX();
                    if(selectedFilter != -1){
                        opacityLabel.setVisibility(View.VISIBLE);
                        opacityLabel.setText("% " +((int)(alpha*100/255)));
                    }

                    break;
                }
                case MotionEvent.ACTION_MOVE:{
                    //horizontal swipe changes the filter opacity
                    if(ev.getPointerCount()<2){
                        int newX = (int) ev.getX(0);

                        swipeDelta = newX - lastTouchX;
                        lastTouchX = newX;
                    }

                    // A swipe across the full width changes alpha by 350; on a 1080-pixel view a
                    // 270-pixel swipe to the left lowers it by 87.5. Left swipes lower it, right
                    // swipes raise it, and it stays within 0 to 255.
                    if(swipeDelta<0){
                        alpha += (350*swipeDelta/viewWidth);
                        alpha = 0f<=alpha? alpha : 0f;
                    }
                    else {
                        if(alpha<255f){
                            alpha += (350*swipeDelta/viewWidth);
                            alpha = 255f<alpha? 255f : alpha;
                        }
                    }
                    if(selectedFilter != -1) {
                        // Shown as a percentage; alpha 128 reads "% 50".
                        opacityLabel.setText("% " +((int)(alpha*100/255)));
                    }
                    invalidate();
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    //when touch ended
                    opacityLabel.setVisibility(View.INVISIBLE);
                    break;
                }

            }
            return true;
        }
    }

    /**
     * Starts the slow animation only when the container is in the layout.
     */
    void showProgress(){
        View progress = findViewById(R.id.progress_view_container);
        if(progress!=null){
            progress.setVisibility(View.VISIBLE);
            startProgressAnimation();
        }
    }

    /**
     * true hands off to the finishing animation, which cancels the timeout and rotates the ad page
     * when it completes; false does both at once and hides the view.
     */
    void updateProgressView(boolean resultReady){

        View progress = findViewById(R.id.progress_view_container);
        if(progress!=null){

            if(resultReady){
                startFinishAnimation();
            }
            else {
                cancelTimeout();
                progress.setVisibility(View.INVISIBLE);
                switchAdPage();
            }

        }
    }

    /**
     * Holds a style's id, thumbnail resource, label and featured flag; nothing changes them after
     * construction, and featured is false unless given.
     */
    public class FilterStyle {

        private String styleId;
        private int thumbnailRes;
        private String label;
        private boolean featured = false;

        FilterStyle(String style, int thumbnail, String name){
            styleId = style;
            thumbnailRes= thumbnail;
            label = name;
        }
        FilterStyle(String style, int thumbnail, String name, boolean featured){
            styleId = style;
            thumbnailRes= thumbnail;
            label = name;
            this.featured = featured;
        }
        public String getStyleId(){
            return styleId;
        }
        public int getThumbnailRes(){
            return thumbnailRes;
        }

        public boolean isFeatured() {
            return featured;
        }

        public String getLabel() {
            return label;
        }
    }

    // alternates the visible native ad between the FAN and AdMob pages
    void switchAdPage(){

        // e.g. pageToggle 0 with admobAd loaded shows page 1 and becomes 1; the next call is odd
        // and shows page 0 if fanAd is loaded. If the ad due is not loaded, the counter stays put
        // and the same one is tried next time.
        if((pageToggle % 2) == 1 && fanAd!=null && fanAd.adLoaded){
            adPager.setCurrentItem(0);
            fanAd.loadAd();
            pageToggle++;
            progressColor = fanColor;
            Log.e(TAG,"setDisplayedChild 0");
        }
        else if((pageToggle % 2) == 0 &&  admobAd!=null && admobAd.adLoaded){
            adPager.setCurrentItem(1);
            admobAd.refreshAd();
            pageToggle++;
            progressColor = admobColor;
            Log.e(TAG,"setDisplayedChild 1");
        }

        // Failed ads are requested again on every call, whichever page was shown.
        if(fanAd!=null && fanAd.adFailed){
            fanAd.loadAd();
        }
        if(admobAd!=null && admobAd.adFailed){
            admobAd.refreshAd();
        }

        // The chosen colour also tints the percentage text of the next slow animation.
        progressBar.setProgressColor(progressColor);
        progressText.setTextColor(progressColor);
    }

    /**
     * Writes a bitmap as JPEG on a background thread; action picks the follow-up: 0 share with a
     * chooser, 1 gallery toast, 2 and 3 share to a fixed package, 4 silent cache write, 5 toast
     * then finish.
     */
    private class SaveImageTask extends BaseAsyncTask<Object,Object,Object> {
        Bitmap bitmap;
        String path;
        int action;
        String tag = "SaveImageTask";

        SaveImageTask(Bitmap _bitmap, String _path, int action){
            bitmap = _bitmap;
            path = _path;
            this.action = action;
        }

        @Override
        protected Object doInBackground(Object... params) {
            boolean saved = false;
            if (bitmap != null) {
                FileOutputStream fos = null;
                try {
                    File file=new File(path);
                    // Creates the parent folders first so the stream can open a file in a new
                    // directory.
                    file.getParentFile().mkdirs();
                    fos=new FileOutputStream(file);
                    Bitmap newBitmap = bitmap;

                    // For user saves, a bitmap 720 pixels wide is scaled to 960×960 whatever its
                    // height; cache writes keep the original size.
                    if(action != 4 && bitmap.getWidth() == 720){
                        newBitmap = Bitmap.createScaledBitmap(bitmap,960,960,true);
                    }
                    // JPEG at quality 90; compress returns whether the write succeeded.
                    saved = newBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    fos.close();

                }
                catch(Exception e) {
                    Log.e(tag, "saving " + path + " failed", e);
                    saved = false;
                    // Closes the stream on failure and ignores errors from closing.
                    try {
                        if (fos != null) fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            return saved;
        }

        @Override
        protected void onPostExecute(Object result) {
            // a failed save is told to the user, and nothing is shared or scanned
            if (!(Boolean) result) {
                if (action != 4) {
                    Toast toast = Toast.makeText(context, "Image could not be saved!", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                }
                return;
            }

            if(action != 4){
                // Scans user saves so the gallery lists them; cache files are not scanned.
                new MediaScanner(getApplicationContext(), new File(path), null);
            }


            if(action == 0){
                try {
                    Intent share=new Intent(Intent.ACTION_SEND);
                    // NEW_TASK lets the share target open in its own task.
                    share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    share.setType("image/jpeg");
                    if (path != null) {
                        File file=new File(path);
                        Uri fileUri= Uri.fromFile(file);
                        share.putExtra(Intent.EXTRA_STREAM, fileUri);
                        startActivity(share);
                    }
                }catch (Exception exception){
                    Toast toast=Toast.makeText(context, getString(R.string.save_image_lib_no_email_app), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                }
            }

            if(action == 1){
                MediaUtils.refreshGallery(NeuralActivity.this,NeuralActivity.this);
                Toast toast = Toast.makeText(context, "Image saved in gallery!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
            }

            // A missing target package makes startActivity throw, which is caught here and shown
            // as a toast.
            if(action == 2){
                try {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(path)));
                    share.setPackage("com.instagram.android");
                    startActivity(share);

                } catch (Exception e) {

                    Toast toast= Toast.makeText(context, getString(R.string.no_instagram_app), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                }
            }
            if(action == 3){
                try {

                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/*");
                    share.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(new File(path)));
                    share.setPackage("com.facebook.katana");
                    startActivity(share);
                } catch (Exception e) {

                    Toast toast= Toast.makeText(context, getString(R.string.no_face_app), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                }
            }

            // Action 5 comes from the exit dialog, so the activity closes only after a successful
            // save.
            if(action == 5){
                Toast toast=Toast.makeText(context, "Image saved in gallery!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                finish();
            }
        }
    }

    /**
     * Saves previewView.editBitmap, which holds exactly what was last drawn, opacity and watermark
     * included. The save starts before the analytics event, and any analytics error is swallowed
     * so it cannot block saving.
     */
    void saveAndShare(int action){
        if(noFilterSelected()){
            return;
        }
        SaveImageTask saveImageTask=new SaveImageTask(previewView.editBitmap,buildOutputPath(), action);
        saveImageTask.execute();


        try {
            if (analytics == null) {
                analytics = FirebaseAnalytics.getInstance(this);
            }
            if (selectedFilter >= 0) {
                Bundle params = new Bundle();
                // Logs the style id, its position in the shuffled array and the action code.
                params.putString(FirebaseAnalytics.Param.ITEM_ID, filterStyles[selectedFilter].styleId);
                params.putString(FirebaseAnalytics.Param.ITEM_NAME, "" + selectedFilter);
                params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "" + action);
                params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "saved_image_7");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);

            }
        } catch (Exception px) {
        }


    }

    /**
     * Returns true and shows a toast when no styled result exists yet; callers then stop.
     */
    boolean noFilterSelected(){
        if(filteredBitmap==null) {
            Toast toast = Toast.makeText(context,"Please select a filter first!",Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * The file name is the current time in milliseconds, placed under R.string.directory on
     * external storage.
     */
    String buildOutputPath(){
        return Environment.getExternalStorageDirectory().toString()+getString(R.string.directory) +String.valueOf(System.currentTimeMillis()) + ".jpg";

    }

    void loadAds(){
        loadAdmobAd();
        loadFanAd();
    }

    /**
     * Maps each toolbar button to a save action code, the back button to onBackPressed, and the
     * rate button to openPlayStore.
     */
    public void myClickHandler(View v){
        int id = v.getId();
        if(id == R.id.share_instagram){
            saveAndShare(2);
        }
        else if(id == R.id.share_others){
            saveAndShare(0);
        }
        else if(id == R.id.share_face){
            saveAndShare(3);
        }
        else if(id == R.id.share_save){
            saveAndShare(1);
        }
        else if(id == R.id.neural_back){
            onBackPressed();
        }
        else if(id == R.id.share_rate){
            String packageName = "";
            try {
                // Reads this app's own package name through PackageManager for the store link.
                packageName = getPackageManager()
                        .getPackageInfo(getPackageName(), 0)
                        .packageName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            openPlayStore(this,packageName);
        }
    }







    void loadAdmobAd(){

        Log.e(TAG, "AdmobNativeAdvancedHelperSaveImage");
        // The listener only logs; switchAdPage decides when to show this ad by checking adLoaded.
        admobAd = new AdmobNativeLoader(this);
        admobAd.setListener(new AdmobNativeLoader.AdmobLoadListener() {
            @Override
            public void onAdLoaded() {
                Log.e(TAG, "admob ad loaded");
            }

            @Override
            public void onAdFailed() {
                Log.e(TAG, "admob native onAdFailed");
            }
        });
    }

    void loadFanAd(){
        // Inflates the FAN ad into the page 0 container and switches the pager to that page as
        // soon as it loads.
        fanAd = new FacebookNativeInflater((LinearLayout) findViewById(R.id.nativeAdContainerFAN), context,
                getString(R.string.facebook_neural_native_ad_id), R.layout.neural_fan_native_ad_unit);
        fanAd.setListener(new FacebookNativeInflater.FacebookCardListener() {
            @Override
            public void onAdLoaded() {

                adPager.setCurrentItem(0);
                Log.e(TAG,"FAN ad loaded");
            }

            @Override
            public void onAdFailed() {
                Log.e(TAG,"onFANError");
            }
        });
    }



    @Override
    public void onBackPressed() {
        // Back is ignored while the progress view is visible, so a running request cannot be left
        // mid-way.
        View progress = findViewById(R.id.progress_view_container);
        if(progress!=null){
            if(progress.getVisibility()==View.VISIBLE){
                return;
            }
        }
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        exitDialog = alertBuilder.setMessage(getString(R.string.save_image_lib_save_image_message))
                .setCancelable(true)
                .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Saves with action 5; with no styled result, noFilterSelected shows its
                        // toast and the activity stays open.
                        saveAndShare(5);
                    }
                })
                .setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setNeutralButton(getString(R.string.save_image_lib_save_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaves without saving after refreshing the gallery.
                        MediaUtils.refreshGallery(NeuralActivity.this,NeuralActivity.this);
                        finish();
                    }
                }).create();
        exitDialog.show();

    }




    @Override
    public void onStop(){
        super.onStop();
        // The exit dialog is dismissed so it does not stay attached to a stopped activity.
        if(exitDialog!=null){
            exitDialog.dismiss();
        }

    }

    /**
     * Connects on construction, scans the file once connected and disconnects when the scan
     * completes; scanFile receives a null type, so the platform infers it from the file extension.
     */
    final class MediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        private String mimeType;
        private String filePath;
        private MediaScannerConnection msc;

        public MediaScanner(Context context, File file, String mimeType) {
            filePath = file.getAbsolutePath();
            msc = new MediaScannerConnection(context, this);
            msc.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            msc.scanFile(filePath, mimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            msc.disconnect();
        }
    }

}
