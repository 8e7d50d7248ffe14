// Stand-in for the AndroidX preconditions helper (e.i.b.c): hands on to Objects.requireNonNull.
package e.i.b;

import java.util.Objects;

public class c {

    public static <T> T l(T reference, String message) {
        return Objects.requireNonNull(reference, message);
    }
}
