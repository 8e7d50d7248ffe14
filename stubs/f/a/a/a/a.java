// Stand-in for the billing client's acknowledge parameters.
package f.a.a.a;

public class a {
    /** The purchase token. */
    public String a;
}
