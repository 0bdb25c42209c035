// Stand-in for Google's ads SDK (com.google.android.gms.ads), which no registry here serves:
// only the members the app calls. The banner slot stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Banner ad slot placed in a layout
 */
public class AdView extends FrameLayout {

   /**
    * Called when the slot is inflated from a layout
    *
    * @param context Caller context
    * @param attrs Layout attributes
    */
   public AdView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   /**
    * Load a banner into the slot: the stand-in has none to load
    *
    * @param adRequest Ad request
    */
   public void loadAd(AdRequest adRequest) {
   }
}
