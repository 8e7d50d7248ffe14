// Stand-in for the media player's "player released" analytics event (f.c.b.a.y1.y).
package f.c.b.a.y1;

public class y {

    public y(d1.a eventTime) {
    }
}
