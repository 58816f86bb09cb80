/*
 * Runs the app's screens from the command line through Robolectric. main runs the single start
 * test with JUnitCore. The test opens the launcher activity, or the one named in the first
 * argument, follows every screen started inside the app's package, and then prints the visible
 * texts of the last screen and saves it as a PNG under target/start. The exit code is 0 only when
 * the run succeeded.
 */
package com.elranex.measure;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.*;
import android.view.*;
import android.widget.*;
import java.io.*;
import org.junit.Test;
import org.junit.runner.*;
import org.robolectric.*;
import org.robolectric.annotation.*;

/** "Starts" the app under Robolectric; not a test (surefire's default includes skip this name). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pixels in the PNG
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // 1080x1920 px
public class StartApp {
    public static void main(String[] args) {
        // JUnitCore calls the test with no arguments, so the activity name reaches it through a
        // system property.
        if (args.length > 0) System.setProperty("start.activity", args[0]);
        Result r = new JUnitCore().run(StartApp.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1); // Robolectric's "SDK 35 Main Thread" is not a daemon thread
    }

    @Test
    public void start() throws Exception {
        // An empty property, the default, selects the package's launch intent.
        String pkg = RuntimeEnvironment.getApplication().getPackageName(), name = System.getProperty("start.activity", "");
        Activity activity = launch(name.isEmpty()
            ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg)
            : new Intent().setClassName(pkg, className(pkg, name)));
        // After each launch, the loop takes the intent that the screen started and launches that
        // one in turn. A chain A to B to C ends with activity set to C.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; activity = launch(next)) {
            // Stopping here also keeps launch() from reading a null component.
            if (next.getComponent() == null || !pkg.equals(next.getComponent().getPackageName())) { // a system screen (permission request, store, share sheet)
                System.out.println("Not followed: " + next);
                break;
            }
        }
        System.out.println("Screen: " + activity.getClass().getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // The bitmap matches the decor view, which setup() has already laid out at the size set by
        // the qualifiers.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File png = new File("target/start/" + activity.getClass().getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        // For PNG, the quality argument is ignored, because the format is lossless.
        try (FileOutputStream out = new FileOutputStream(png)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, out); }
        System.out.println("Screenshot: " + png.getAbsolutePath() + " (" + bmp.getWidth() + "x" + bmp.getHeight() + ")");
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        System.out.println("Started: " + intent.getComponent().getClassName());
        // asSubclass throws if the named class is not an Activity.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // The intent is passed on so the started screen receives its extras.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** A name in the app's package ("PlatformActivity", "mainPages.MeasureActivity"), else a full class name. */
    private static String className(String pkg, String name) {
        try {
            // Loading without initializing avoids running static initializers just to test the
            // name. "PlatformActivity" resolves as pkg plus ".PlatformActivity"; a full name fails
            // that lookup and is returned unchanged.
            return Class.forName(pkg + "." + name, false, StartApp.class.getClassLoader()).getName();
        } catch (ClassNotFoundException e) {
            return name;
        }
    }

    private static void printTexts(View v) {
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return; // hidden, or off-screen (closed drawer)
        // Empty text views are skipped.
        if (v instanceof TextView && ((TextView) v).length() > 0) {
            TextView t = (TextView) v; // print what is drawn (textAllCaps...), not just getText()
            CharSequence s = t.getTransformationMethod() == null ? t.getText() : t.getTransformationMethod().getTransformation(t.getText(), t);
            System.out.println("  " + (v instanceof Button ? "Button" : "TextView") + ": " + s);
        }
        // Children are visited depth first, in child order, so the output follows the layout's
        // order.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
    }
}
