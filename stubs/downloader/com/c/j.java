/*
 * Stand-in for the downloader library's progress (com.c.j), which no registry serves.
 */
package com.c;

public class j {

    /** The bytes received so far. */
    public final long a;

    j(long a) {
        this.a = a;
    }
}
