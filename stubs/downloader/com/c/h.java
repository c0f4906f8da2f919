/*
 * Stand-in for the downloader library's configuration (com.c.h), which no registry serves.
 * Only the members that the app calls: f() gives a builder, a(boolean) on it is the database flag,
 * and a() builds.
 */
package com.c;

public class h {

    /** Whether the downloader keeps its downloads in a database. */
    public final boolean databaseEnabled;

    private h(boolean databaseEnabled) {
        this.databaseEnabled = databaseEnabled;
    }

    public static Builder f() {
        return new Builder();
    }

    public static class Builder {

        private boolean databaseEnabled;

        public Builder a(boolean databaseEnabled) {
            this.databaseEnabled = databaseEnabled;
            return this;
        }

        public h a() {
            return new h(databaseEnabled);
        }
    }
}
