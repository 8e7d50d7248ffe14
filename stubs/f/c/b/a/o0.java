// Stand-in for the media player's playback error (f.c.b.a.o0).
package f.c.b.a;

public class o0 extends Exception {

    public o0(Throwable cause) {
        super(cause);
    }
}
