/*
 * Orders files by absolute path length, shortest first when ascending and longest first otherwise;
 * equal lengths compare equal.
 */
package app.files.task;

import java.io.File;
import java.util.Comparator;

public final class PathLengthComparator implements Comparator {

  public final boolean ascending;

  public PathLengthComparator(boolean ascending) {
    this.ascending = ascending;
  }

  @Override
  public int compare(Object first, Object second) {
    File firstFile = (File) first,
      secondFile = (File) second;
    int pathLength1 = firstFile.getAbsolutePath().length(),
    pathLength2 = secondFile.getAbsolutePath().length();
    if (pathLength1 == pathLength2) return 0;
    // With ascending false, a 40-character path against a 25-character one returns -1, so the
    // longer path sorts first.
    return (ascending ? pathLength1 > pathLength2: pathLength1 < pathLength2) ? 1 : -1;
  }

}
