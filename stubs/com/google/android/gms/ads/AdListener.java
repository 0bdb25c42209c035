// Stand-in for Google's ads SDK (com.google.android.gms.ads), which no registry here serves:
// only the members the app calls. It serves no ads.
package com.google.android.gms.ads;

/**
 * Receives the events of an ad; each does nothing unless overridden
 */
public abstract class AdListener {

   // Called when the ad has loaded
   public void onAdLoaded() {
   }

   // Called when the ad could not load
   public void onAdFailedToLoad(int errorCode) {
   }

   // Called when the ad is shown
   public void onAdOpened() {
   }

   // Called when the user has closed the ad
   public void onAdClosed() {
   }

   // Called when the ad sends the user out of the app
   public void onAdLeftApplication() {
   }
}
