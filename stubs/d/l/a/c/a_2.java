// Stand-in for a class of the 3839 sign-in/anti-addiction SDK under its obfuscated name
// (d.l.a.c.a_2): l() gives the user signed in through d_2, or null.
package d.l.a.c;

import d.l.a.d.d_2;
import d.l.a.d.e_2;

public class a_2 {

    public static e_2 l() {
        return d_2.a();
    }
}
