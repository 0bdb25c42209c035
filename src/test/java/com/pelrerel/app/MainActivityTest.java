package com.pelrerel.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Skin choice: start, choosing a skin and coming back
 *
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

   // Click the skin button 1 - 3 (boy, girl, any other)
   static void choose(MainActivity activity, int skinChoice) {
      ((ViewGroup) activity.findViewById(R.id.body_activity)).getChildAt(skinChoice - 1).performClick();
   }

   // The launch intent opens the skin choice with its three choices
   @Test
   public void launchIntentOpensSkinChoice() {
      Context context = RuntimeEnvironment.getApplication();
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());

      MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
      ViewGroup body = activity.findViewById(R.id.body_activity);
      // choose clicks children by position, so the three skin buttons must stay the only children,
      // in this order.
      assertEquals(3, body.getChildCount());
      assertTrue(body.isShown());
      assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_loading).getVisibility());
   }

   // While the interstitial loads the choices hide; once it has shown, ContentActivity opens with the skin
   @Test
   public void choosingSkinWaitsForInterstitialThenOpensContent() {
      // The looper is not idled before choosing, so the interstitial's load is still pending when
      // the click comes.
      MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
      choose(activity, 2);
      assertEquals(View.GONE, activity.findViewById(R.id.wrapper).getVisibility());
      assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar_loading).getVisibility());
      assertNull(shadowOf(activity).getNextStartedActivity());

      // Running the looper finishes the stub's load. The ad opens and closes at once, and then
      // ContentActivity starts.
      shadowOf(Looper.getMainLooper()).idle();
      Intent next = shadowOf(activity).getNextStartedActivity();
      assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
      // Skin choice 2 is passed on unchanged as skin 2.
      assertEquals(2, next.getIntExtra(MainActivity.SKIN, -1));
   }

   // Coming back from ContentActivity shows the choices again and loads a new interstitial
   @Test
   public void comingBackShowsChoicesAndLoadsNewInterstitial() {
      ActivityController<MainActivity> controller =
              Robolectric.buildActivity(MainActivity.class).create().start().resume();
      MainActivity activity = controller.get();
      // the choices hide while the interstitial loads, then ContentActivity covers the screen
      choose(activity, 1);
      shadowOf(Looper.getMainLooper()).idle();
      // Pause, stop and restart stand for coming back from ContentActivity.
      controller.pause().stop().restart();
      assertEquals(View.VISIBLE, activity.findViewById(R.id.wrapper).getVisibility());
      assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_loading).getVisibility());

      // the new interstitial is loading, so the next choice waits for it
      shadowOf(activity).clearNextStartedActivities();
      choose(activity, 3);
      assertNull(shadowOf(activity).getNextStartedActivity());
      shadowOf(Looper.getMainLooper()).idle();
      // Choice 3, "any other", is sent as skin 0, not 3.
      assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra(MainActivity.SKIN, -1));
   }
}
