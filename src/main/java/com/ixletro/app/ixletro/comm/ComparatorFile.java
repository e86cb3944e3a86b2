/*
 * Sorts files newest first by last-modified time; equal times fall back to a case-insensitive name
 * order, then to the sizes compared as decimal strings.
 */
package com.ixletro.app.ixletro.comm;

import java.io.File;
import java.util.Comparator;

public class ComparatorFile implements Comparator<File> {

    @Override
    public int compare(File o1, File o2) {
        int rs = compareLong2(o1.lastModified(), o2.lastModified());
        if (rs == 0) {
            rs = o1.getName().compareToIgnoreCase(o2.getName());
            if (rs == 0) {
                rs = compareLong(o1.length(), o2.length());
            }
        }

        return rs;
    }

    public int compareLong(long u1, long u2) {
        return ("" + u1).compareToIgnoreCase("" + u2);
    }

    public int compareInt(int u1, int u2) {
        return ("" + u1).compareToIgnoreCase("" + u2);
    }

    /**
     * Returns the sign of u2 - u1, so u1=100 and u2=200 give 1, which puts the older file second.
     */
    public int compareLong2(long u1, long u2) {
        long t = u2 - u1;
        if (t > 0) {
            return 1;
        } else if (t == 0) {
            return 0;
        } else {
            return -1;
        }
    }
}
