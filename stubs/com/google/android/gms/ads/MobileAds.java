// Stand-in for Google's ads SDK (com.google.android.gms.ads), which no registry here serves:
// only the members the app calls. It serves no ads.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Ads SDK entry point
 */
public class MobileAds {

   /**
    * Set up the ads SDK for the app: the stand-in has nothing to set up
    *
    * @param context Caller context
    * @param applicationCode AdMob app id
    */
   public static void initialize(Context context, String applicationCode) {
   }
}
