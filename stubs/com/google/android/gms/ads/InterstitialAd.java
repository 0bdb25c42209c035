// Stand-in for Google's ads SDK (com.google.android.gms.ads), which no registry here serves:
// only the members the app calls. The ad loads on the main looper after loadAd returns,
// and showing it opens and closes it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Full screen ad
 */
public class InterstitialAd {

   private AdListener adListener = new AdListener() {
   };
   private boolean loading = false;
   private boolean loaded = false;

   /**
    * @param context Caller context
    */
   public InterstitialAd(Context context) {
   }

   // Set the ad unit to load from: the stand-in loads from none
   public void setAdUnitId(String adUnitId) {
   }

   // Set the listener of the ad's events
   public void setAdListener(AdListener adListener) {
      this.adListener = adListener;
   }

   /**
    * Start loading the ad: it is loaded once the main looper runs
    *
    * @param adRequest Ad request
    */
   public void loadAd(AdRequest adRequest) {
      loading = true;
      new Handler(Looper.getMainLooper()).post(new Runnable() {
         @Override
         public void run() {
            loading = false;
            loaded = true;
            // The load here always succeeds; the real SDK may call onAdFailedToLoad instead.
            adListener.onAdLoaded();
         }
      });
   }

   // Check if the ad is ready to show
   public boolean isLoaded() {
      return loaded;
   }

   // Check if the ad is still loading
   public boolean isLoading() {
      return loading;
   }

   /**
    * Show the loaded ad, which uses it up
    */
   public void show() {
      if (!loaded) {
         return;
      }
      loaded = false;
      adListener.onAdOpened();
      adListener.onAdClosed();
   }
}
