// Stand-in for one SKU of a billing SKU-details query.
package f.a.a.a;

public class t {
    public final String sku;

    public t(String sku) {
        this.sku = sku;
    }
}
