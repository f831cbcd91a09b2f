/*
 * Boots the app the way the launcher would. It checks that the application is MyApplication,
 * resolves the manifest's MAIN/LAUNCHER activity for this package, builds that activity with the
 * launch intent and idles the main looper. It then walks the decor view to print every visible
 * non-empty text, draws the whole window into target/start.png and checks the home screen's view
 * pager and buttons. The screen qualifiers fix the size, so the picture has the same dimensions on
 * every run.
 */
package com.jallera.cartoonartpicsphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jallera.cartoon.art.pics.photo.editor.R;
import com.jallera.cartoonartpicsphotoeditor.neurallib.MyApplication;
import com.jallera.cartoonartpicsphotoeditor.neurallib.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: the manifest's application, then its launcher activity, as Android starts them. Prints
 * the screen's texts and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void launcherShowsHomeScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // setPackage limits resolution to this app, so only its own launcher entry can match.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ActivityInfo launcher = app.getPackageManager().resolveActivity(launch, 0).activityInfo;
        // The intent gets the resolved component, so the activity receives the same intent the
        // launcher would send.
        launch.setClassName(app, launcher.name);
        Activity home = Robolectric.buildActivity(
                Class.forName(launcher.name).asSubclass(Activity.class), launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        View root = home.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Home screen of " + launcher.name + ":" + texts);
        // setup and idle have laid out the decor view, so its size gives the picture size; at
        // w360dp and xhdpi that is 720 pixels wide.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // A relative path under the run's working directory; FileOutputStream throws if the target
        // folder is missing.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MyViewPager pager = home.findViewById(R.id.view_pager);
        // Two pages, and both the showcase container and the native ad container must be direct
        // children of the pager.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(pager, home.findViewById(R.id.colmir_show_case_container).getParent());
        assertEquals(pager, home.findViewById(R.id.nativeAdContainer).getParent());
        assertNotNull(home.findViewById(R.id.lygallery));
        assertNotNull(home.findViewById(R.id.lydownloads));
        assertNotNull(home.findViewById(R.id.plus_one_standard_button));
    }

    /**
     * Walks the view tree depth-first and appends the text of each shown TextView on its own
     * indented line; isShown also skips texts inside hidden parents.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
