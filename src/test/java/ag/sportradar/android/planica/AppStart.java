/*
 * Walks the app's chain of screens inside Robolectric. Each round builds and sets up the activity
 * named by the current intent, advances the main looper until that activity starts another, then
 * dumps its visible texts and a rendering, and follows the started intent. The data is loaded once
 * before the walk, so every screen sees the same backend state. The walk stops when no activity is
 * started within the wait, or after ten screens.
 */
package ag.sportradar.android.planica;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import standin.StandIns;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): the app in Robolectric from the launcher activity its manifest declares, with the
 * stand-ins loaded from the data file named by -Dplanica.data. It lets the app go through the screens it opens by
 * itself and, for each, prints the visible texts and writes a PNG under target/screens. Not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @BeforeClass
    public static void loadStandIns() throws IOException {
        // Without the system property the sample file under stubs is used; the path is resolved
        // against the working directory.
        StandIns.load(new File(System.getProperty("planica.data", "stubs/sample-data.json")));
    }

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Null if the manifest declares no launcher activity, in which case the loop body never
        // runs.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        new File("target/screens").mkdirs();
        // Caps the walk at ten screens, so a chain that keeps starting activities still ends.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            Intent next = null;
            // Only the first activity started is followed, because the loop exits as soon as one
            // appears.
            for (int step = 0; step < 50 && next == null; step++) {  // up to 5 s of the app's time
                // Advances the paused main looper's clock, running tasks posted with delays up to
                // that point.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);  // lets the stand-in backend answer
                next = shadowOf(activity).getNextStartedActivity();
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + screen + " " + activity.getClass().getSimpleName());
            printTexts(root);
            // Bitmap.createBitmap rejects a zero width or height, so this relies on the decor view
            // having been laid out at the screen size given in @Config.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The screen-number prefix keeps the files ordered and distinct when the same activity
            // class appears more than once.
            try (OutputStream out = new FileOutputStream("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // A null here ends the walk.
            intent = next;
        }
    }

    /**
     * Prints non-empty texts depth first; a hidden view is skipped with its whole subtree, and
     * isShown also fails when an ancestor is hidden.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
