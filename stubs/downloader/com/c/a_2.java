/*
 * Stand-in for the downloader library's error (com.c.a_2), which no registry serves.
 */
package com.c;

public class a_2 extends Exception {

    a_2(Throwable cause) {
        super(cause);
    }
}
