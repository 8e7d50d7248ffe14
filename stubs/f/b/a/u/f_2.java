// Stand-in for the image loader's request options (extended raw, so inherited options return the base type).
package f.b.a.u;

@SuppressWarnings("rawtypes")
public class f_2 extends a {
}
