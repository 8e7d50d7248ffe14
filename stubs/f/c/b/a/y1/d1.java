// Stand-in for the media player's analytics listener (f.c.b.a.y1.d1) and its event time d1.a.
package f.c.b.a.y1;

public interface d1 {

    final class a {
    }
}
