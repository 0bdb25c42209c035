// Stand-in for android.arch.lifecycle:viewmodel, which no registry here serves:
// only the members that support-fragment's FragmentActivity and Fragment call.
// The app keeps no view models, so the store holds none.
package android.arch.lifecycle;

/**
 * Store of an owner's view models
 */
public class ViewModelStore {

   // Clear the store when its owner is destroyed
   public final void clear() {
   }
}
