// Stand-in for android.arch.lifecycle:viewmodel, which no registry here serves:
// only the members that support-fragment's FragmentActivity and Fragment call.
package android.arch.lifecycle;

/**
 * Owner of a ViewModelStore
 */
public interface ViewModelStoreOwner {

   // Get the owner's store
   ViewModelStore getViewModelStore();
}
