// Stand-in for one SKU of a billing SKU-details query.
package f.a.a.a;

public class t {
    public t(String sku) {
    }
}
