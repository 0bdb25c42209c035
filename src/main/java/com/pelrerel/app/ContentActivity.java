package com.pelrerel.app;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Content Activity class
 *
 */
public class ContentActivity extends AppCompatActivity {

   /**
    * Intent extra keys under which nextActivity passes the selected resource id and type.
    */
   public static final String SOURSE = "sourse";
   public static final String SOURSE_TYPE = "sourse_type";

   /**
    * Request code matched in onRequestPermissionsResult; any other code is ignored there.
    */
   private static final int REQUEST_PERMISSIONS_WRITE_STORAGE = 150;

   ProgressBar progressBarLoading;
   ScrollView scrollViewWrapper;

   private LinearLayout linearLayoutContent;

   // Save selected resource and resource type
   int sourseId = 1;
   String sourseType = "map";

   // Declare the AdView
   AdView mAdView;

   // Declare the interstitialAd
   private InterstitialAd interstitialAd;

   private ConsentSDK consentSDK = null;

   // Declare for waitingHandler
   int countTimer = 0;

   // Declare a skin type to set for
   int skinId;

   /**
    * Set only in onCreate when write access is missing. The next rationale case then requests the
    * permission directly instead of showing the Snackbar, and clears this flag.
    */
   boolean isShowRationaleAlert = false;
   /**
    * Stays true until the user picks a resource. A grant from the startup request therefore does
    * not start fileWorking; grants after a pick do.
    */
   boolean isFirstPermRationaleShow = true;

   // Handler keeps only a weak reference to the activity to avoid leaking it
   private final AdWaitingHandler adWaitingHandler = new AdWaitingHandler(this);

   /**
    * Polls the interstitial every 500 ms while it loads and opens ResourseActivity if it never
    * becomes ready. Every path reads interstitialAd, so onStop must remove pending messages before
    * nulling it.
    */
   private static class AdWaitingHandler extends Handler {

      private final WeakReference<ContentActivity> mActivity;

      AdWaitingHandler(ContentActivity activity) {
         mActivity = new WeakReference<>(activity);
      }

      @Override
      public void handleMessage(Message message) {
         ContentActivity activity = mActivity.get();
         if (activity != null) {
            // A shown ad continues through onAdClosed, which opens ResourseActivity.
            if (activity.interstitialAd.isLoaded()) {
               activity.interstitialAd.show();
            } else if (activity.interstitialAd.isLoading()) {
               // The check runs before the increment, so it gives up when countTimer reaches 13.
               // That is 13 waits of 500 ms, about 6.5 s after the first poll.
               if (activity.countTimer > 12) {
                  Intent intent = new Intent(activity.getApplicationContext(), ResourseActivity.class);
                  activity.nextActivity(intent);
                  activity.countTimer = 0;
                  return;
               }
               activity.countTimer++;
               sendEmptyMessageDelayed(1, 500);
            } else {
               // Neither loaded nor loading means the load ended without an ad, so go on without
               // waiting.
               Intent intent = new Intent(activity.getApplicationContext(), ResourseActivity.class);
               activity.nextActivity(intent);
            }
         }
      }
   }

   /**
    * Called when the activity is starting.
    *
    * @param savedInstanceState Saved data
    */
   @Override
   protected void onCreate(@Nullable Bundle savedInstanceState) {

      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_content);

      // Get skin id (save from MainActivity)
      skinId = getIntent().getIntExtra(MainActivity.SKIN, 0);

      initLayoutElements();

      // Initialize The User Consent SDK
      initConsentSDK(this);

      // Load Banner Ad
      loadBanner();

      // Load Interstitial
      loadInterstitial();

      if(!isWrite()) {
         isShowRationaleAlert = true;
         // build alert when STORAGE rationale need
         createAlert().create().show();
      }
   }

   /**
    * Select resource 1
    *
    * @param v Current view
    */
   public void getSourse1(View v) {
      // Marks a user-driven pick, so a permission grant from here continues into fileWorking.
      isFirstPermRationaleShow = false;

      // Ids 1 to 3 are shown the interstitial in fileWorking; 4 and 5 go straight to
      // ResourseActivity.
      sourseId = 1;
      // save resource type
      sourseType = getString(R.string.sourse1);

      if(!isWrite()) {
         requestPermissionsForApp(false);
      } else {
         fileWorking();
      }
   }

   /**
    * Select resource 2
    *
    * @param v Current view
    */
   public void getSourse2(View v) {
      isFirstPermRationaleShow = false;

      sourseId = 2;
      // save resource type
      sourseType = getString(R.string.sourse2);

      if(!isWrite()) {
         requestPermissionsForApp(false);
      } else {
         fileWorking();
      }
   }

   /**
    * Select resource 3
    *
    * @param v Current view
    */
   public void getSourse3(View v) {
      isFirstPermRationaleShow = false;

      sourseId = 3;
      // save resource type
      sourseType = getString(R.string.sourse3);

      if(!isWrite()) {
         requestPermissionsForApp(false);
      } else {
         fileWorking();
      }
   }

   /**
    * Select resource 4
    *
    * @param v Current view
    */
   public void getSourse4(View v) {
      isFirstPermRationaleShow = false;

      sourseId = 4;
      // save resource type
      sourseType = getString(R.string.sourse4);

      if(!isWrite()) {
         requestPermissionsForApp(false);
      } else {
         fileWorking();
      }
   }

   /**
    * Select resource 5
    *
    * @param v Current view
    */
   public void getSourse5(View v) {
      isFirstPermRationaleShow = false;

      sourseId = 5;
      // save resource type
      sourseType = getString(R.string.sourse5);

      if(!isWrite()) {
         requestPermissionsForApp(false);
      } else {
         fileWorking();
      }
   }

   // Check external media write permissions
   boolean isWrite(){

      // Below Android M the runtime check is skipped and only the directory's writability decides.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
              checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                      != PackageManager.PERMISSION_GRANTED) {
         return false;
      }
      return Environment.getExternalStorageDirectory().canWrite();
   }


   /**
    * Save the skins on the phone
    */
   void setSkin() {
      // 0 means no skin was chosen in MainActivity, so nothing is written.
      if (skinId == 0) {
         return;
      }
      if(isWrite()){

         File path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/skinsForMap");
         FileOutputStream fos = null;
         BitmapFactory.Options opt = new BitmapFactory.Options();
         // Keeps the bitmap at the resource's pixel size instead of scaling it to the screen
         // density.
         opt.inScaled = false;
         Bitmap bitmap;
         String file_name;
         // Only 1 maps to the boy skin; any other non-zero id saves the girl skin.
         if (skinId == 1) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.boy_skin, opt);
            file_name = "boySkin.png";
         } else {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.girl_skin, opt);
            file_name = "girlSkin.png";
         }
         boolean success = true;
         if (!path.exists()) {
            // mkdir creates just this last folder, so the Pictures directory must already exist.
            // If it fails, the save is skipped without notice.
            success = path.mkdir();
         }
         if (success) {
            File file = new File(path, file_name);
            try {
               fos = new FileOutputStream(file);
               bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos); // сохранение в файл в формате PNG со 100% качеством
               fos.close();

               // invoke the system to create the media file
               MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()},
                       new String[]{"image/png"}, null);

            } catch (IOException e) {
               // Only the stream is closed on failure; the partly written file is left in place.
               try {
                  if (fos != null) {
                     fos.close();
                  }
               } catch (IOException e1) {
                  e1.printStackTrace();
               }
            }
         }
      } else {
         requestPermissionsForApp(false);
      }
   }

   /**
    * Every route to ResourseActivity goes through here, so it always receives the current sourseId
    * and sourseType.
    */
   private void nextActivity(Intent intent) {
      // Send selected resource to Resource activity
      intent.putExtra(SOURSE, sourseId);
      intent.putExtra(SOURSE_TYPE, sourseType);

      // Start resource activity
      startActivity(intent);
   }

   /**
    * Initialize the User Consent SDK
    *
    * @param context Pass the app context
    */
   private void initConsentSDK(Context context) {
      consentSDK = new ConsentSDK.Builder(context)
              .addPrivacyPolicy(getString(R.string.consert_url)) // privacy policy url
              .addPublisherId(getString(R.string.publishe_ad_id)) // admob publisher id
              .build();
   }

   /**
    * Load Interstitial Ad
    */
   private void loadInterstitial() {
      // Instantiate an InterstitialAd object.
      interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));

      // Create ad request.
      AdRequest adRequest = ConsentSDK.getAdRequest(ContentActivity.this);
      interstitialAd.loadAd(adRequest);

      // Set the AdListener.
      interstitialAd.setAdListener(new AdListener() {
         @Override
         public void onAdLoaded() {
         }

         @Override
         public void onAdFailedToLoad(int errorCode) {
         }

         @Override
         public void onAdClosed() {
            // Continues navigation after the user dismisses the ad; the wait counter is reset for
            // the next attempt.
            Intent intent = new Intent(ContentActivity.this, ResourseActivity.class);
            nextActivity(intent);
            countTimer = 0;
         }

         @Override
         public void onAdLeftApplication() {
         }

         @Override
         public void onAdOpened() {
         }
      });
   }

   /**
    * Show Interstitial Ad
    */
   private void showInterstitial() {
      // Show the ad if it's ready. Otherwise show progress and wait for it to load.
      if (interstitialAd != null) {
         if (interstitialAd.isLoaded()) {
            interstitialAd.show();
         } else {
            // Hides the content and shows the spinner while the handler waits; onStart restores
            // both.
            mAdView.setVisibility(LinearLayout.GONE);
            scrollViewWrapper.setVisibility(LinearLayout.GONE);
            progressBarLoading.setVisibility(ProgressBar.VISIBLE);
            // Starts polling at once; the handler re-sends itself with a 500 ms delay.
            adWaitingHandler.sendEmptyMessage(1);
         }
      } else {
         // No ad object, so continue without showing one.
         Intent intent = new Intent(this, ResourseActivity.class);
         nextActivity(intent);
      }
   }

   /**
    * Load Banner
    */
   private void loadBanner() {
      try {
         // Load the Banner Ad
         mAdView = findViewById(R.id.adViewContent);

         // Create an ad request.
         AdRequest adRequest = ConsentSDK.getAdRequest(ContentActivity.this);

         // Start loading the ad in the background.
         mAdView.loadAd(adRequest);
      } catch (NullPointerException e) {
      }
   }

   /**
    * Get layout elements that require using in this activity on runtime
    */
   private void initLayoutElements() {
      linearLayoutContent = findViewById(R.id.body_activity_content);
      scrollViewWrapper = findViewById(R.id.wrapper_content);
      progressBarLoading = findViewById(R.id.progress_bar_loading_content);
   }

   /**
    * Show alert dialog if user click button and based on standard rationale function
    *
    * @return build alert
    */
   private AlertDialog.Builder createAlert() {
      // Not cancelable, so the only way out is OK, which asks for the permission.
      return new AlertDialog.Builder(this)
              .setTitle(R.string.warning_title)
              .setMessage(R.string.rationale_msg)
              .setPositiveButton(R.string.say_ok, new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                    requestPermissionsForApp(false);
                    dialog.cancel();
                 }
              })
              .setCancelable(false);
   }


   /**
    * Request permissions for application
    */
   public void requestPermissionsForApp(boolean isNeed) {
      // When isNeed is true, fileWorking runs right after the request is issued, without waiting
      // for the user's answer. setSkin checks write access again itself.
      if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

         if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                 != PackageManager.PERMISSION_GRANTED) {

            // True after an earlier denial that was not marked "don't ask again".
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

               // If it the first invocation rationale, then display the standard alert box
               if(isShowRationaleAlert) {
                  requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                          REQUEST_PERMISSIONS_WRITE_STORAGE);
                  isShowRationaleAlert = false;
               } else {
                  // If user disabled permissions by default and tries to access the element then
                  // display a message with a button to request them again
                  Snackbar.make(scrollViewWrapper, getResources().getText(R.string.rationale_msg_short), Snackbar.LENGTH_LONG)
                          .setAction(getResources().getText(R.string.say_ok), new View.OnClickListener() {
                             @Override
                             public void onClick(View view) {
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_WRITE_STORAGE);
                             }
                          })
                          .show();
               }
            } else {
               // In standard processing require permission for app
               requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                       REQUEST_PERMISSIONS_WRITE_STORAGE);
            }
         }

         if(isNeed) { fileWorking(); }
      } else {
         if(isNeed) { fileWorking(); }
      }
   }


   /**
    * Handling for saving files in phone memory
    */
   private void fileWorking() {
      // set skin
      setSkin();

      // content for skin
      if (sourseId == 1 || sourseId == 2 || sourseId == 3) {
         // Resources 1 to 3 are preceded by an interstitial.
         showInterstitial();
      } else {
         Intent intent = new Intent(this, ResourseActivity.class);
         nextActivity(intent);
      }
   }

   @Override
   public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
      // Only one permission is ever requested, so grantResults[0] is its result. The array is
      // empty when the request was interrupted.
      if(requestCode == REQUEST_PERMISSIONS_WRITE_STORAGE && grantResults.length > 0
              && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
         // if it is not the first request for permissions
         if(!isFirstPermRationaleShow) {
            fileWorking();
         }
      }
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }

   /**
    * Called when the activity will start interacting with the user.
    */
   @Override
   protected void onStart() {
      super.onStart();
      // check interstitial ad status
      if (interstitialAd == null || !interstitialAd.isLoading()) {
         loadInterstitial();
      }
      // Undoes the waiting state set in showInterstitial when returning from the next screen.
      if (scrollViewWrapper.getVisibility() == LinearLayout.GONE) {
         scrollViewWrapper.setVisibility(LinearLayout.VISIBLE);
         progressBarLoading.setVisibility(ProgressBar.GONE);
         mAdView.setVisibility(LinearLayout.VISIBLE);
      }
   }

   /**
    * Called when activity stoped
    */
   @Override
   protected void onStop() {
      // Must run before interstitialAd is nulled so no queued poll reads it afterwards.
      adWaitingHandler.removeMessages(1);
      // Forces onStart to build a fresh interstitial when the activity comes back.
      interstitialAd = null;
      countTimer = 0;
      super.onStop();
   }
}
