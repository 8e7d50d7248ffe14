// Stand-in for the AndroidX color utilities (e.i.d.a): compile-only, reached from no running code.
package e.i.d;

public class a {

    /** The color with its alpha replaced. */
    public static int c(int color, int alpha) {
        // Has no range check, so an alpha outside 0..255 spills into the color bits, where
        // AndroidX's ColorUtils.setAlphaComponent throws IllegalArgumentException.
        return (color & 0x00FFFFFF) | (alpha << 24);
    }

    public static int a(int foreground, int background) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }
}
