// Stand-in for the image loader's memory category.
package f.b.a;

public enum h {
    HIGH
}
