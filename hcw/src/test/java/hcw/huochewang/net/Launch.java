/*
 * Runs, as a JUnit test, the start-up path a device would take. It resolves the launcher intent
 * through the package manager, builds that activity through setup, and settles pending work. It
 * then renders the window's decor view into a bitmap saved as first-screen.png and writes the
 * texts gathered by collectTexts to first-screen.txt. The NATIVE graphics mode is what lets
 * drawing into the bitmap produce real pixels under Robolectric.
 */
package hcw.huochewang.net;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, its host (README: the start command): starts the server's
 * replacement, launches the activity of the manifest's launcher intent as Android does, and leaves
 * target/launch/first-screen.png and the screen's visible texts in first-screen.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        // Calling TestServer.get() here makes the server available before the launcher activity
        // makes its first request.
        System.out.println("server's replacement at " + TestServer.get().url());
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher component is not an
        // Activity.
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup drives create, start, resume and visible, so the decor view is attached and laid
        // out.
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        TestServer.settle();

        View root = activity.getWindow().getDecorView();
        // createBitmap throws if the width or height is 0, so this relies on the layout pass from
        // setup.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/launch");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, "first-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        Files.write(new File(dir, "first-screen.txt").toPath(), texts, StandardCharsets.UTF_8);
        System.out.println(type.getSimpleName() + " shows: " + texts);
    }

    /**
     * Walks the tree depth first, in child order. isShown is false when the view or any ancestor
     * is hidden, so a hidden group skips its whole subtree.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView or EditText contributes its hint instead; if both are empty,
            // nothing is added.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                texts.add(shown.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
