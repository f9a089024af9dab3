// Stand-in for androidx.fragment.app.FragmentManager (androidx.fragment, served only as an AAR
// chain this build cannot assemble): wraps the framework's android.app.FragmentManager.
package androidx.fragment.app;

/**
 * Offers none of androidx FragmentManager's methods; it only carries the framework manager for
 * DialogFragment.show.
 */
public class FragmentManager {

    final android.app.FragmentManager mFramework;

    FragmentManager(android.app.FragmentManager framework) {
        mFramework = framework;
    }
}
