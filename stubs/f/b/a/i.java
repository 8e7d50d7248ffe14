// Stand-in for the image loader's request priority (a parameter type only).
package f.b.a;

public enum i {
    NORMAL
}
