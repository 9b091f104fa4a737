/*
 * Launches the app's launcher activity under Robolectric with native graphics, lets the main
 * looper run for about two seconds, then draws the decor view into a bitmap and writes it to
 * target/screenshot.png. The launcher is found by resolving an ACTION_MAIN / CATEGORY_LAUNCHER
 * intent against the app's own package, as the platform does at launch.
 */
package com.braledor.traffic.haikou;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as Android does (App, then the manifest's launcher activity) and saves what the
 * screen shows as target/screenshot.png. Not part of the test suite: the README runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Restricted to this app's package, so only launcher activities declared in its manifest
        // match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) throws IndexOutOfBoundsException when the manifest declares no launcher activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() drives create, start, postCreate, resume and visible, so the activity's
        // lifecycle runs as on a device.
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        // Twenty rounds of idling with 100 ms sleeps give about two seconds for work posted to the
        // main looper, such as dialog commits and network answers, to run before the capture.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        // The size comes from the decor view's layout; createBitmap throws when either dimension
        // is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the target directory must already exist, or the
        // stream fails to open.
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot of " + cls.getSimpleName() + ": " + out.getAbsolutePath());
    }
}
