// Stand-in for androidx.core.content.ContextCompat (androidx.core, served only as an AAR chain
// this build cannot assemble): hands on to the framework's Context.checkSelfPermission.
package androidx.core.content;

import android.content.Context;

public class ContextCompat {

    /**
     * Hands the permission straight on without the null check that androidx's ContextCompat makes.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
