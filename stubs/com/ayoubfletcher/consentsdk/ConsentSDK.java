// Stand-in for the ConsentSDK (com.ayoubfletcher.consentsdk), which no registry here serves:
// only the members the app calls. It asks for no consent and only makes ad requests.
package com.ayoubfletcher.consentsdk;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * User consent for ads
 */
public class ConsentSDK {

   /**
    * Make an ad request
    *
    * @param context Caller context
    * @return a new ad request
    */
   public static AdRequest getAdRequest(Context context) {
      // Returns a plain request with no consent check, unlike the real SDK.
      return new AdRequest();
   }

   /**
    * Builds the ConsentSDK
    */
   public static class Builder {

      /**
       * @param context Caller context
       */
      public Builder(Context context) {
      }

      // Set the privacy policy url
      public Builder addPrivacyPolicy(String privacyUrl) {
         return this;
      }

      // Set the AdMob publisher id
      public Builder addPublisherId(String publisherId) {
         return this;
      }

      // Build the ConsentSDK
      public ConsentSDK build() {
         return new ConsentSDK();
      }
   }
}
