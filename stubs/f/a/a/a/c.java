// Stand-in for the billing client's base type.
package f.a.a.a;

public abstract class c {
    /** True while connected to the store's billing service. */
    public abstract boolean a();
}
