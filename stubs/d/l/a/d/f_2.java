// Stand-in for the 3839 SDK's sign-in callback under its obfuscated name (d.l.a.d.f_2).
package d.l.a.d;

public interface f_2 {
    void onSucceed(e_2 user);

    void onFailed(int errcode, String message);
}
