/*
 * Boots the app in the order the launcher would, then reports what comes up. The test reads the
 * package's providers and launch intent from the manifest and creates each provider. It then
 * drives the launcher activity through setup and a second of main-looper time before walking its
 * decor view. Nothing is asserted, so the test fails only on an exception outside the screenshot
 * step.
 */
package com.kl.instaconversationlanguagetranslatorforwa;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way Android's launcher does, under Robolectric: the manifest's application
 * and providers, then the activity that the MAIN/LAUNCHER intent resolves to. Prints the visible
 * views and saves a screenshot to target/start.png. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Providers are created first, with their manifest ProviderInfo, because Android creates
        // providers when the application starts, before any activity.
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class is loaded by the name the launch intent resolved to and built with
        // that same intent, so getIntent in the activity sees the launcher's MAIN action and
        // LAUNCHER category.
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs the main-looper tasks due within the next second of simulated time, so work posted
        // or delayed during startup has run before the views are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + activity.getLocalClassName() + ":");
        print(root, "  ");
        // Drawing needs the native graphics mode. A root of zero width or height makes
        // createBitmap throw, and a native library may fail to load; either way the error is only
        // printed.
        try {
            Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new android.graphics.Canvas(shot));
            try (FileOutputStream out = new FileOutputStream("target/start.png")) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start.png");
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            System.out.println("No screenshot: " + e);
        }
    }

    /**
     * Walks the tree depth first, adding two spaces of indent per level. A hidden view is skipped
     * with its whole subtree. A shown view with neither id nor text is not printed, but its
     * children still are: a plain LinearLayout holding a TextView with id title and text Hi prints
     * only that TextView line, indented one level deeper.
     */
    private static void print(View view, String indent) {
        if (!view.isShown()) {
            return;
        }
        String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
