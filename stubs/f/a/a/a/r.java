// Stand-in for the billing client's result constants.
package f.a.a.a;

public final class r {
    /** Feature not supported. */
    public static final g_2 b = new g_2(-2);
    /** Billing unavailable. */
    public static final g_2 c = new g_2(3);
    /** Developer error: already connecting. */
    public static final g_2 d = new g_2(5);
    /** Developer error: no SKU type. */
    public static final g_2 f = new g_2(5);
    /** Developer error: no purchase token. */
    public static final g_2 i = new g_2(5);
    /** Error. */
    public static final g_2 j = new g_2(6);
    /** OK. */
    public static final g_2 k = new g_2(0);
    /** Service disconnected. */
    public static final g_2 l = new g_2(-1);
    /** Service timeout. */
    public static final g_2 m = new g_2(-3);
}
