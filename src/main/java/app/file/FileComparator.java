/*
 * Orders directories before files, then by name ignoring case; two entries of the same kind, or
 * entries that are neither, compare by name only.
 */
package app.file;

import java.io.File;
import java.util.Comparator;

public class FileComparator implements Comparator<File> {

    @Override
    public int compare(File o1, File o2) {
        if (o1 == o2) {
            return 0;
        } else if (o1.isDirectory() && o2.isFile()) {
            return -1;
        } else if (o1.isFile() && o2.isDirectory()) {
            return 1;
        } else {
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
    }
}
