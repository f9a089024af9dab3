// Stand-in for a class of an outside library under its obfuscated name (c.a.y0.a0): h(String) tells
// whether a string is null or empty.
package c.a.y0;

public class a0 {

    public static boolean h(String s) {
        return s == null || s.isEmpty();
    }
}
