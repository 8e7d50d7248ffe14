// Stand-in for the media player's assertions (f.c.b.a.j2.j).
package f.c.b.a.j2;

public final class j {

    public static void o(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
