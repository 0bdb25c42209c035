// Stand-in for Google's ads SDK (com.google.android.gms.ads), which no registry here serves:
// only the members the app calls. It serves no ads.
package com.google.android.gms.ads;

/**
 * Request for one ad
 */
public class AdRequest {
}
