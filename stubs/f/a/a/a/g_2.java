// Stand-in for the billing client's result.
package f.a.a.a;

/**
 * Only the response code is kept; the library's result also carries a debug message.
 */
public class g_2 {
    /** Response code: 0 OK, 7 already owned, anything else an error. */
    public final int a;

    public g_2(int responseCode) {
        this.a = responseCode;
    }
}
