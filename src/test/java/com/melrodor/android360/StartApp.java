/*
 * Launches the app's MAIN/LAUNCHER activity in a Robolectric window of 360x640 dp at xhdpi with
 * native graphics. It prints every text the screen shows and saves the drawn decor view as a PNG.
 * Both API url preferences are first pointed at a local ApiServer, and the finally block stops
 * that server even when a step throws. It asserts nothing: its output is the console and the image
 * file.
 */
package com.melrodor.android360;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apiserver.ApiServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from its launcher in Robolectric, with the stand-in API server as its web API,
 * prints the texts the screen shows and saves it as target/start-screen.png.
 * Run: mvn -q test -Dtest=StartApp (the name keeps it out of the normal test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Port 0 picks a free port; the server is stopped in the finally block at the end.
        ApiServer server = ApiServer.start(0);
        try {
            Context context = RuntimeEnvironment.getApplication();
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putString("pref_api_url", server.baseUrl())
                    .putString("pref_api_debug_url", server.baseUrl())
                    .commit();
            System.out.println("API server: " + server.baseUrl());

            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(context.getPackageName());
            ResolveInfo launcher = context.getPackageManager().resolveActivity(main, 0);
            System.out.println("Launcher: " + launcher.activityInfo.name);
            // visible() attaches the window, so the decor view is measured and laid out; with a
            // width or height of zero, createBitmap below would throw.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launcher.activityInfo.name).asSubclass(Activity.class),
                    main.setClassName(context, launcher.activityInfo.name)).setup().visible().get();
            shadowOf(Looper.getMainLooper()).idle();

            View root = activity.getWindow().getDecorView();
            System.out.println("Screen texts:");
            printTexts(root);

            // The bitmap takes the decor view's laid-out pixel size; for example, a 360 dp wide
            // window at xhdpi, 2 pixels per dp, is 720 pixels wide.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative, so target sits under the working directory, and mkdirs()
            // creates it when it is missing.
            File png = new File("target", "start-screen.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                // PNG is lossless, so the compressor ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Saved " + png.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } finally {
            server.stop();
        }
    }

    /**
     * Walks the view tree depth-first in child order, so texts print in the order of the
     * hierarchy.
     */
    private static void printTexts(View view) {
        // An INVISIBLE or GONE view ends the walk for its whole subtree, since its children cannot
        // show either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // getGlobalVisibleRect is false for a view clipped entirely out of its parents, so only
        // texts on screen are printed.
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are skipped so that blank labels add no lines.
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
