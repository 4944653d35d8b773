/*
 * Runs the real launch path and prints a text outline of each screen. It grants storage, points
 * Constant.App_Url at a local file, builds whichever activity the manifest names as launcher, and
 * advances three seconds. It then builds the activity the splash asked for and prints both. The
 * recursive print walks only visible views. For lists, it lays rows out and taps each clickable
 * row, which pops that row's started activity from the same shadow queue.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltavia.mynameringtonemaker.callernameringtonemaker.Utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app on Robolectric's phone (`mvn -q test -Dtest=Launch`): a user who allowed storage, the config
 * read from stubs/config.json; prints the screen reached after the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The file URI is resolved against the JVM's working directory, so the run must start from
        // the project root for stubs/config.json to be found.
        Constant.App_Url = new File("stubs/config.json").toURI().toString();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the launch intent rather than being named, so this follows whatever
        // the manifest declares. Passing the intent makes getIntent match a real start.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print(splash);
        // Three seconds covers the splash delay that SplashActivityTest pins to at most 3000 ms.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);

        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // The sleep lets background threads finish in real time. The idle that follows then runs
        // what they posted to the main looper. Idling before sleeping would miss those posts.
        Thread.sleep(1000); // the screen's own reads off the main thread
        shadowOf(Looper.getMainLooper()).idle();
        print(screen);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " \"" + activity.getTitle() + "\"");
        // Starting at the decor view also prints the window's own title and bar views, not just
        // the content layout.
        print(activity, activity.getWindow().getDecorView(), "  ");
    }

    private static void print(Activity activity, View view, String indent) {
        // Returning here skips the whole subtree, so children of a hidden group never print even
        // if they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView is tested first, so subclasses such as Button and EditText print as text rather
        // than falling through to the group or image branches.
        if (view instanceof TextView) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        } else if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            // A measure spec of 0 is UNSPECIFIED with size 0. Without a measure and a layout pass
            // the list creates no child rows. Laying it out at 1080 by 1920 px makes it bind as
            // many rows as fit.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            // The adapter count can exceed the rows printed below, because only rows that fit in
            // 1920 px become children.
            System.out.println(indent + "list of " + list.getAdapter().getItemCount() + " rows");
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                System.out.println(indent + "  row " + i + ":");
                print(activity, row, indent + "    ");
                if (row.hasOnClickListeners()) {
                    // A row is tapped only if it has a listener. The tap is expected to start an
                    // activity whose data URI is printed.
                    row.performClick();
                    System.out.println(indent + "    tap opens " + shadowOf(activity).getNextStartedActivity().getData());
                }
            }
        } else if (view instanceof ImageView) {
            // Only whether a drawable is set is printed, not what it shows.
            System.out.println(indent + (((ImageView) view).getDrawable() == null ? "no image" : "image"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Other groups recurse with the same indent, so plain layout nesting is flattened.
                // Leaf views of other kinds print nothing.
                print(activity, ((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
