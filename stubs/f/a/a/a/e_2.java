// Stand-in for the billing client's setup-finished listener.
package f.a.a.a;

public interface e_2 {
    void a(g_2 result);
}
