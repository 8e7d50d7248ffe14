// Stand-in for the collection helpers' iterator type (compile shape).
package f.c.c.b;

import java.util.Iterator;

public interface b extends Iterator<Object> {
}
