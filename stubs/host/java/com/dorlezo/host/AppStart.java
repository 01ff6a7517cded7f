/*
 * Stand-in for the Android device that would host the app: it does only the host's part of a start under Robolectric.
 * It brings up the stand-in server (stubs/server), lets Robolectric create the Application (TMApp) and the launcher
 * activity from the manifest, follows the intents the app itself starts, types what a user would type, presses what a
 * user would press, and writes a PNG of each screen it reaches (Robolectric's native graphics) with a line saying
 * what the screen shows. Run it with the README's start command.
 */
package com.dorlezo.host;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.dorlezo.stub.StubServer;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(qualifiers = "w400dp-h780dp-mdpi")
public class AppStart {
    private final File out = new File(System.getProperty("screens.dir", "target/screens"));
    private int shot;

    @Test
    public void start() throws Exception {
        StubServer.ensureStarted();
        // The device is a phone with a touchscreen; it lists its features like any real device.
        FeatureInfo touchscreen = new FeatureInfo();
        touchscreen.name = PackageManager.FEATURE_TOUCHSCREEN;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addSystemAvailableFeature(touchscreen);
        out.mkdirs();
        Activity splash = Robolectric.buildActivity(launcher()).setup().get();
        snap(splash, "launcher activity");
        // Unlike a device, Robolectric only records an activity start on the shadow and does not
        // launch it, so the intent is polled for and its activity is built here.
        Intent next = waitForStartedActivity(splash, 10_000);
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        settle(4_000);
        snap(main, "first screen after the launcher");
        String user = System.getProperty("start.user", "alice");
        EditText name = main.findViewById(id("et_username"));
        if (name != null && name.isShown() && !user.isEmpty()) {
            name.setText(user);
            ((EditText) main.findViewById(id("et_password"))).setText(System.getProperty("start.password", "alice-pass"));
            main.findViewById(id("btn_submit")).performClick();
            settle(4_000);
            snap(main, "after signing in as " + user);
            main.findViewById(id("btn_home")).performClick();
            settle(6_000);
            snap(main, "after pressing the toolbar's home button");
        }
        System.out.println("start: screens written to " + out.getAbsolutePath());
    }

    private Class<? extends Activity> launcher() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
    }

    private int id(String name) {
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private Intent waitForStartedActivity(Activity from, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
            idle();
            Thread.sleep(100);
        }
        return next;
    }

    /** Lets the app's background work and main-thread messages run for a while, as a device would. */
    private void settle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(100);
        }
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void snap(Activity activity, String when) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(out, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("screen " + file.getName() + " (" + when + "): " + activity.getClass().getSimpleName()
                + fragments(activity) + "; shows: " + String.join(" | ", texts));
    }

    private static String fragments(Activity activity) {
        if (!(activity instanceof FragmentActivity)) return "";
        List<String> names = new ArrayList<>();
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            names.add(f.getClass().getSimpleName());
            for (Fragment child : f.getChildFragmentManager().getFragments()) names.add(child.getClass().getSimpleName());
        }
        return names.isEmpty() ? "" : " " + names;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown() || texts.size() >= 40) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
        }
    }
}
