/*
 * Stand-in for the downloader library's download listener (com.c.c_2), which no registry serves.
 */
package com.c;

public interface c_2 {

    /** The download has finished. */
    void a();

    void a(a_2 error);
}
