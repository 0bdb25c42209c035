package com.pelrerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Skin choice: job 1 of shared/JOBS.md
 *
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

   // Job 1: the launch intent opens the skin choice with its three choices
   @Test
   public void launchIntentOpensSkinChoice() {
      Context context = RuntimeEnvironment.getApplication();
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

      MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
      ViewGroup body = activity.findViewById(R.id.body_activity);
      assertEquals(3, body.getChildCount());
      assertTrue(body.isShown());
      assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_loading).getVisibility());
   }
}
