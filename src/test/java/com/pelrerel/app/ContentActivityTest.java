package com.pelrerel.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

/**
 * Resource choice: permission, saving the skin, the resource screen and coming back
 *
 */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

   private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

   /**
    * The test expects the skin pictures in this folder, as boySkin.png for skin 1 and girlSkin.png
    * for skin 2.
    */
   private final File skins = new File(Environment.getExternalStoragePublicDirectory(
           Environment.DIRECTORY_PICTURES), "skinsForMap");

   /**
    * Choose a skin in MainActivity and build ContentActivity from the intent it starts
    *
    * @param skinChoice Skin button (1 - boy, 2 - girl, 3 - any other)
    * @param granted Whether the storage permission is granted
    */
   private static ActivityController<ContentActivity> content(int skinChoice, boolean granted) {
      // The grant goes on the application before the activity is built, so ContentActivity sees it
      // from its first check. Without it the activity starts without the permission.
      if (granted) {
         shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
      }
      MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
      MainActivityTest.choose(main, skinChoice);
      // The intent MainActivity started carries the chosen skin. The controller is returned
      // unbuilt so each test picks its own lifecycle steps.
      return Robolectric.buildActivity(ContentActivity.class, shadowOf(main).getNextStartedActivity());
   }

   // Click the button of resource 1 - 5
   private static void choose(ContentActivity activity, int sourse) {
      ((ViewGroup) activity.findViewById(R.id.body_activity_content)).getChildAt(sourse - 1).performClick();
   }

   // Answer the app's last permission request, after dropping the intents started so far
   private static void answer(ContentActivity activity, int result) {
      PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
      assertArrayEquals(new String[]{WRITE}, request.requestedPermissions);
      // Dropping earlier intents means a later getNextStartedActivity sees only what this answer
      // started.
      shadowOf(activity).clearNextStartedActivities();
      // The request is only recorded, so its result is delivered by hand with the same
      // requestCode.
      activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
   }

   // Without the permission the rationale dialog shows, and its OK asks for it
   @Test
   public void withoutPermissionDialogAsksForStorage() {
      ContentActivity activity = content(1, false).setup().get();
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      TextView message = dialog.findViewById(android.R.id.message);
      assertEquals(activity.getString(R.string.rationale_msg), message.getText().toString());

      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      // Runs what the click posted to the main looper, so the permission request exists before
      // answer reads it.
      shadowOf(Looper.getMainLooper()).idle();
      // a grant before any resource was chosen starts nothing
      answer(activity, PackageManager.PERMISSION_GRANTED);
      assertNull(shadowOf(activity).getNextStartedActivity());
   }

   // With the permission the skin's picture is saved and ResourseActivity opens with the resource
   @Test
   public void withPermissionChoosingResourceSavesSkinAndOpensResourse() {
      ContentActivity activity = content(1, true).setup().get();
      choose(activity, 4);

      File skin = new File(skins, "boySkin.png");
      // A length above zero shows the picture was written, not just an empty file created.
      assertTrue(skin.length() > 0);
      assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(skin.getAbsolutePath()));
      Intent next = shadowOf(activity).getNextStartedActivity();
      assertEquals(ResourseActivity.class.getName(), next.getComponent().getClassName());
      assertEquals(4, next.getIntExtra(ContentActivity.SOURSE, 0));
      assertEquals(activity.getString(R.string.sourse4), next.getStringExtra(ContentActivity.SOURSE_TYPE));
   }

   // Without the permission the app asks for it and a denial starts nothing; when Android
   // asks to explain after the dialog was shown, a Snackbar's OK asks again; a grant goes on
   @Test
   public void withoutPermissionChoosingResourceAsksAndGoesOnOnceGranted() {
      // With the rationale flag set, the second choice shows the Snackbar instead of asking
      // straight away.
      shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
              .setShouldShowRequestPermissionRationale(WRITE, true);
      ContentActivity activity = content(2, false).setup().get();
      choose(activity, 3);
      answer(activity, PackageManager.PERMISSION_DENIED);
      assertNull(shadowOf(activity).getNextStartedActivity());

      choose(activity, 3);
      // Lets the Snackbar show before its views are looked up.
      shadowOf(Looper.getMainLooper()).idle();
      TextView text = activity.findViewById(R.id.snackbar_text);
      assertEquals(activity.getString(R.string.rationale_msg_short), text.getText().toString());
      PermissionsRequest first = shadowOf(activity).getLastRequestedPermission();
      activity.findViewById(R.id.snackbar_action).performClick();
      // A new request object proves the Snackbar's OK asked again, rather than the earlier request
      // still being the last.
      assertNotSame(first, shadowOf(activity).getLastRequestedPermission());

      // The grant is made on the application too, so the permission check agrees with the granted
      // result.
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE);
      answer(activity, PackageManager.PERMISSION_GRANTED);
      assertTrue(new File(skins, "girlSkin.png").exists());
      assertEquals(3, shadowOf(activity).getNextStartedActivity().getIntExtra(ContentActivity.SOURSE, 0));
   }

   // ResourseActivity shows the type and text of the chosen resource; skin 0 saves no picture
   @Test
   public void resourseShowsChosenResource() {
      ContentActivity activity = content(3, true).setup().get();
      choose(activity, 2);
      // Skin choice 3 reaches ContentActivity as skin 0, so no picture is saved and the folder is
      // never made.
      assertFalse(skins.exists());

      Intent next = shadowOf(activity).getNextStartedActivity();
      ResourseActivity resourse = Robolectric.buildActivity(ResourseActivity.class, next).setup().get();
      TextView title = resourse.findViewById(R.id.resourse_title);
      TextView text = resourse.findViewById(R.id.resourse_text);
      assertEquals(activity.getString(R.string.sourse2), title.getText().toString());
      // Resource 2 maps to index 1, since ResourseActivity subtracts 1.
      assertEquals(activity.getResources().getStringArray(R.array.resourse_texts)[1], text.getText().toString());
   }

   // While the interstitial loads resources 4-5 go on and 1-3 wait; coming back shows them again
   @Test
   public void waitingForInterstitialThenComingBackShowsResources() {
      // The controller is kept so the test can later drive coming back.
      ActivityController<ContentActivity> controller = content(3, true).create().start().resume();
      ContentActivity activity = controller.get();
      choose(activity, 5);
      // Resources 4 and 5 start at once, without waiting for the interstitial.
      assertEquals(5, shadowOf(activity).getNextStartedActivity().getIntExtra(ContentActivity.SOURSE, 0));
      assertEquals(View.VISIBLE, activity.findViewById(R.id.wrapper_content).getVisibility());

      choose(activity, 1);
      assertEquals(View.GONE, activity.findViewById(R.id.wrapper_content).getVisibility());
      assertEquals(View.GONE, activity.findViewById(R.id.adViewContent).getVisibility());
      assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar_loading_content).getVisibility());
      // Nothing starts until the looper runs the interstitial's posted load. The stub then opens
      // and closes the ad, and resource 1 starts.
      assertNull(shadowOf(activity).getNextStartedActivity());
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra(ContentActivity.SOURSE, 0));

      // Pause, stop and restart stand for coming back from ResourseActivity.
      controller.pause().stop().restart();
      assertEquals(View.VISIBLE, activity.findViewById(R.id.wrapper_content).getVisibility());
      assertEquals(View.VISIBLE, activity.findViewById(R.id.adViewContent).getVisibility());
      assertEquals(View.GONE, activity.findViewById(R.id.progress_bar_loading_content).getVisibility());
   }
}
