/*
 * Launches the app's launcher activity under Robolectric and prints a text sketch of the views it
 * shows, asserting nothing. print walks the view tree depth first from the window's decor view and
 * skips any view that is not visible, together with its children. Groups print only their
 * children; check boxes and radio buttons print a mark and a label, other text views print their
 * text in brackets, and any other leaf prints its class name and laid-out size.
 */
package com.ralmebex.imagecompressor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Not a test: starts the activity that the manifest's MAIN/LAUNCHER intent names, under
 * Robolectric, and prints what its screen shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // Runs the work the activity posted to the main looper, so the printed screen shows its
        // settled state.
        TestImages.idle();
        System.out.println("Started " + launcher.getSimpleName() + "; its screen shows:");
        print(activity.getWindow().getDecorView());
    }

    static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // CompoundButton extends TextView, so it has to be tested before TextView or it would
        // print as plain text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof CompoundButton) {
            // A checked box labelled Low prints "  (x) Low"; an unchecked one prints "  ( ) Low".
            System.out.println("  (" + (((CompoundButton) view).isChecked() ? "x" : " ") + ") " + ((TextView) view).getText());
        } else if (view instanceof TextView) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        } else {
            // For example, an ImageView laid out at 100 by 50 prints "  ImageView 100 x 50".
            System.out.println("  " + view.getClass().getSimpleName() + " " + view.getWidth() + " x " + view.getHeight());
        }
    }
}
