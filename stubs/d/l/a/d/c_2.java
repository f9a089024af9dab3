// Stand-in for the 3839 SDK's sign-in parameters under its obfuscated name (d.l.a.d.c_2), built by
// c_2.a_2: b(game id), c(anti-addiction mode), a() builds.
package d.l.a.d;

public class c_2 {

    final String gameId;

    private c_2(String gameId) {
        this.gameId = gameId;
    }

    public static class a_2 {
        private String gameId;

        public a_2 b(String id) {
            gameId = id;
            return this;
        }

        public a_2 c(int mode) {
            return this;
        }

        public c_2 a() {
            return new c_2(gameId);
        }
    }
}
