// Stand-in for androidx.fragment.app.DialogFragment (androidx.fragment, served only as an AAR
// chain this build cannot assemble): the framework's android.app.DialogFragment, shown through
// the wrapped framework fragment manager.
package androidx.fragment.app;

public class DialogFragment extends android.app.DialogFragment {

    public void show(FragmentManager manager, String tag) {
        // The fragment joins the activity's framework fragment manager, where androidx keeps a
        // separate support manager.
        show(manager.mFramework, tag);
    }
}
