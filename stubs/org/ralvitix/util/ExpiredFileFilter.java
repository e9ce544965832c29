// Stand-in for the update library's stale-file filter: accepts files last changed more than a week
// before the given time.
package org.ralvitix.util;

import java.io.File;
import java.io.FileFilter;

public class ExpiredFileFilter implements FileFilter {

    private static final long MAX_AGE = 7L * 24 * 60 * 60 * 1000;

    private final long now;

    public ExpiredFileFilter(long now) {
        this.now = now;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && now - file.lastModified() > MAX_AGE;
    }
}
