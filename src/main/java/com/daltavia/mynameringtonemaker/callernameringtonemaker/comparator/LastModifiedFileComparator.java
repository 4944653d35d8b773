/*
 * Orders File objects by last-modified time, oldest first; LASTMODIFIED_REVERSE wraps the same
 * instance in ReverseComparator.
 */
package com.daltavia.mynameringtonemaker.callernameringtonemaker.comparator;

import java.io.File;
import java.io.Serializable;
import java.util.Comparator;

public class LastModifiedFileComparator implements Comparator, Serializable {

    public static final Comparator LASTMODIFIED_COMPARATOR = new LastModifiedFileComparator();
    public static final Comparator LASTMODIFIED_REVERSE = new ReverseComparator(LASTMODIFIED_COMPARATOR);


    @Override
    public int compare(Object first, Object second) {
        // Casting throws ClassCastException for non-File arguments. Mapping the long difference to
        // -1, 0 or 1 avoids int overflow; for example, 1000 minus 4000 gives -3000, so -1.
        long difference = ((File) first).lastModified() - ((File) second).lastModified();
        if (difference < 0L) {
            return -1;
        }

        return difference <= 0L ? 0 : 1;
    }
}
