// Stand-in for the media player's audio listener (f.c.b.a.z1.p).
package f.c.b.a.z1;

public interface p {
    void e();
}
