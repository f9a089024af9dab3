// Stand-in for androidx.fragment.app.FragmentActivity (androidx.fragment, served only as an AAR
// chain this build cannot assemble): an Activity whose support fragment manager wraps the
// framework's own.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {

    public FragmentManager getSupportFragmentManager() {
        // Each call returns a new wrapper, whereas androidx returns the same FragmentManager
        // object every time.
        return new FragmentManager(getFragmentManager());
    }
}
