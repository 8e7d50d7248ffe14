// Stand-in for the media player's module registry (f.c.b.a.s0).
package f.c.b.a;

public final class s0 {

    /** Names of the registered modules. */
    public static String b = "core";
}
