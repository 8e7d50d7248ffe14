// Stand-in for the billing client's acknowledge listener (its result is not read).
package f.a.a.a;

public interface b {
}
