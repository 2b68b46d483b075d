/*
 * The start command's runner (README): starts the tour server stand-in on loopback, points the
 * app's settings at it and launches the manifest's launcher activity in Robolectric, the app's
 * host. Each screen the app reaches is printed as its visible text and written as a PNG under
 * target/screens/. Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.valsanix.stubs.host;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("tour server stand-in: " + Host.startServer().baseUrl());
        Host.install();
        Host host = new Host();
        Activity shown = host.launch();
        show(shown);
        long end = System.currentTimeMillis() + Long.getLong("start.seconds", 15) * 1000;
        while (System.currentTimeMillis() < end) {
            Activity current = host.run(500);
            if (current != shown) {
                show(current);
                shown = current;
            }
        }
        show(shown);
    }

    private static void show(Activity activity) throws IOException {
        if (activity == null) {
            return;
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collectText(root, text);
        System.out.println("== " + activity.getClass().getSimpleName() + " ==" + text);
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screenshot: " + file);
    }

    private static void collectText(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n   ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), text);
            }
        }
    }
}
