package com.pelrerel.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does, under Robolectric, and prints what its screen shows
 *
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

   /**
    * Start the activity of the package's launch intent and print its visible views
    */
   @Test
   public void start() throws ClassNotFoundException {
      Context context = RuntimeEnvironment.getApplication();
      // This gives null when the manifest has no launcher activity, and the next line then throws.
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      // asSubclass throws ClassCastException if the launch component is not an Activity.
      Class<? extends Activity> activityClass =
              Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
      Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
      print(activity.getWindow().getDecorView(), "");
   }

   /**
    * Print a view with its text, then its visible children indented
    *
    * @param view View to print
    * @param indent Indent of the view
    */
   private static void print(View view, String indent) {
      // GONE and INVISIBLE views are skipped along with all their children.
      if (view.getVisibility() != View.VISIBLE) {
         return;
      }
      String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
      System.out.println(indent + view.getClass().getSimpleName() + text);
      if (view instanceof ViewGroup) {
         ViewGroup group = (ViewGroup) view;
         for (int i = 0; i < group.getChildCount(); i++) {
            // Each level of nesting adds three spaces.
            print(group.getChildAt(i), indent + "   ");
         }
      }
   }
}
