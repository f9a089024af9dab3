// Stand-in for the 3839 sign-in/anti-addiction SDK entry under its obfuscated name (d.l.a.d.d_2; the
// service is not rebuilt): b(...) signs in a user for the game id of its parameters and answers
// onSucceed on the main thread (onFailed without a game id); a() gives that user, d() signs out.
package d.l.a.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class d_2 {

    private static e_2 sUser;

    public static void e(boolean debug) {
    }

    public static void b(Activity activity, final c_2 param, final f_2 callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (param.gameId == null || param.gameId.isEmpty()) {
                callback.onFailed(-1, "no game id");
                return;
            }
            sUser = new e_2(param.gameId);
            callback.onSucceed(sUser);
        });
    }

    public static e_2 a() {
        return sUser;
    }

    public static void d() {
        sUser = null;
    }
}
