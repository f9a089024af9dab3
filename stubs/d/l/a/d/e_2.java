// Stand-in for the 3839 SDK's user under its obfuscated name (d.l.a.d.e_2): b() the name, d() the
// id, both made from the game id the user signed in for.
package d.l.a.d;

import java.util.UUID;

public class e_2 {

    private final String id;

    e_2(String gameId) {
        id = UUID.nameUUIDFromBytes(("3839|" + gameId).getBytes()).toString().replace("-", "");
    }

    public String b() {
        return "3839 player " + id.substring(0, 6);
    }

    public String d() {
        return id;
    }

    @Override
    public String toString() {
        return "{id=" + id + ", name=" + b() + "}";
    }
}
