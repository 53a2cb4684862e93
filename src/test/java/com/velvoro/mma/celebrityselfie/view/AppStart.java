/*
 * Shares serve and waitFor with MainActivityTest, so the stub server and the app's base URL are
 * set up as in the tests. The launch intent comes from the package manager, and its component
 * class is loaded by reflection and built with that same intent. The result is cast to
 * MainActivity, so the launcher must be that activity.
 */
package com.velvoro.mma.celebrityselfie.view;

import static com.velvoro.mma.celebrityselfie.view.MainActivityTest.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import server.FileServer;

/**
 * The start (mvn test -Pstart), not a test: serves stubs/server, starts the launcher activity as the
 * launcher would, waits for the grid, prints what the screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        FileServer server = MainActivityTest.serve(new File("stubs/server"));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // True only once there is at least one item, every adapter item has a laid-out child, and
        // the last child, cast to ImageView, shows a drawable.
        waitFor(() -> activity.recyclerView.getChildCount() == activity.recyclerView.getAdapter().getItemCount()
                && activity.recyclerView.getChildCount() > 0
                && ((ImageView) activity.recyclerView.getChildAt(activity.recyclerView.getChildCount() - 1)).getDrawable() != null);

        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.getName() + " against " + server.baseUrl());
        print(root, "");
        // The bitmap takes the decor view's laid-out size, and drawing the root renders the whole
        // window into it.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(screen));
        File png = new File("target/main-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
        server.stop();
    }

    private static void print(View view, String indent) {
        // Invisible and gone views are skipped along with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextViews print their text; other views print a String tag, which is how grid cells
        // print their picture links, since ImageAdapter tags them.
        String what = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\""
                : view.getTag() instanceof String ? " " + view.getTag() : "";
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight() + what);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
