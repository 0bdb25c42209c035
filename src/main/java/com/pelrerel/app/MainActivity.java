package com.pelrerel.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.lang.ref.WeakReference;

// Skins choose Activity
public class MainActivity extends AppCompatActivity {

   /**
    * Extra key read by ContentActivity with default 0, meaning no skin.
    */
   public static final String SKIN = "skin";
   private static final Runnable adWaitingRunnable = new Runnable() {
      @Override
      public void run() {}
   };

   private InterstitialAd interstitialAd;

   private ConsentSDK consentSDK = null;

   LinearLayout linearLayoutWrapper;
   ProgressBar progressBarLoading;

   private LinearLayout linearLayoutMain;

   int countTimer = 0;

   // Save selected skins (1 - boy; 2 - girl)
   int skinId = 0;

   // Handler keeps only a weak reference to the activity to avoid leaking it
   private final AdWaitingHandler adWaitingHandler = new AdWaitingHandler(this);

   /**
    * Same polling as in ContentActivity, but it continues to ContentActivity: 500 ms steps, giving
    * up after about 6.5 s of loading.
    */
   private static class AdWaitingHandler extends Handler {

      private final WeakReference<MainActivity> mActivity;

      public AdWaitingHandler(MainActivity activity) {
         mActivity = new WeakReference<>(activity);
      }

      @Override
      public void handleMessage(Message message) {
         MainActivity activity = mActivity.get();
         if (activity != null) {
            // A shown ad continues through onAdClosed.
            if (activity.interstitialAd.isLoaded()) {
               activity.interstitialAd.show();
            } else if (activity.interstitialAd.isLoading()) {
               // The check runs before the increment, so 13 waits of 500 ms pass before giving up.
               if (activity.countTimer > 12) {
                  Intent intent = new Intent(activity.getApplicationContext(), ContentActivity.class);
                  activity.nextActivity(intent);
                  activity.countTimer = 0;
                  return;
               }
               activity.countTimer++;
               sendEmptyMessageDelayed(1, 500);
            } else {
               // The load ended without an ad, so go on without waiting.
               Intent intent = new Intent(activity.getApplicationContext(), ContentActivity.class);
               activity.nextActivity(intent);
            }
         }
      }
   }

   // Called when the activity is created
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_main);

      // Views are looked up before anything that toggles their visibility.
      initLayoutElements();

      // Init AdMob SDK
      MobileAds.initialize(this, getString(R.string.app_ad_id));

      // Initialize The User Consent SDK
      initConsentSDK(MainActivity.this);

      // Load Banner Ad
      loadBanner();

      // Load Interstitial
      loadInterstitial();

   }

   /**
    * Get layout elements that require using in this activity on runtime
    */
   private void initLayoutElements() {
      linearLayoutMain = findViewById(R.id.body_activity);
      linearLayoutWrapper = findViewById(R.id.wrapper);
      progressBarLoading = findViewById(R.id.progress_bar_loading);
   }

   /**
    * Called when the activity will start interacting with the user.
    */
   @Override
   protected void onStart() {
      super.onStart();

      // restore the layout if it was hidden while waiting for the interstitial
      if (linearLayoutWrapper.getVisibility() == LinearLayout.GONE) {
         linearLayoutWrapper.setVisibility(LinearLayout.VISIBLE);
         progressBarLoading.setVisibility(ProgressBar.GONE);
      }

      // An ad still loading is kept; a used, failed or nulled one is replaced.
      if (interstitialAd == null || !interstitialAd.isLoading()) {
         loadInterstitial();
      }
   }

   /**
    * Called when activity stoped
    */
   @Override
   protected void onStop() {
      // Must come before nulling interstitialAd, since the handler reads it.
      adWaitingHandler.removeMessages(1);
      interstitialAd = null;
      countTimer = 0;
      super.onStop();
   }


   /**
    * Open content Activity
    * @param intent Intent object
    */
   private void nextActivity(Intent intent) {
      // Send selected skins to content activity
      intent.putExtra(SKIN, skinId);
      // Start content activity
      startActivity(intent);
   }

   /**
    * Initialize the User Consent SDK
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
      AdRequest adRequest = ConsentSDK.getAdRequest(MainActivity.this);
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
            // Continue to ContentActivity once the user closes the ad.
            Intent intent = new Intent(MainActivity.this, ContentActivity.class);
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
            linearLayoutWrapper.setVisibility(LinearLayout.GONE);
            progressBarLoading.setVisibility(ProgressBar.VISIBLE);
            adWaitingHandler.sendEmptyMessage(1);
         }
      } else {
         // No ad object exists, so skip straight to ContentActivity.
         Intent intent = new Intent(this, ContentActivity.class);
         nextActivity(intent);
      }
   }

   /**
    * Load Banner
    */
   private void loadBanner() {
      try {
         // Gets the ad view defined in layout/activity_main.xml
         AdView adView = findViewById(R.id.adView);
         // Create an ad request.
         AdRequest adRequest = ConsentSDK.getAdRequest(MainActivity.this);
         // Start loading the ad in the background.
         adView.loadAd(adRequest);
      } catch (NullPointerException e) {
      }

   }

   /**
    * Set the selection type of skin for the next activity
    */
   private void setActionSkin(int selectedSkinId) {
      skinId = selectedSkinId;

   }

   // Action when selecting a boy skins
   public void goToNextActivityBoy(View v) {
      setActionSkin(1);
      showInterstitial();
   }

   // Action when selecting a girl skins
   public void goToNextActivityGirl(View v) {
      setActionSkin(2);
      showInterstitial();
   }

   // Action when you select any other option
   public void goToNextActivity(View v) {
      // 0 makes ContentActivity skip saving a skin file.
      setActionSkin(0);
      // Go to content activity
      showInterstitial();
   }

}
