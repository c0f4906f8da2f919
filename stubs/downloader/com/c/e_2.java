/*
 * Stand-in for the downloader library's progress listener (com.c.e_2), which no registry serves.
 */
package com.c;

public interface e_2 {

    void a(j progress);
}
