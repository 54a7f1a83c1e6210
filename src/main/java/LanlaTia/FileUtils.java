package LanlaTia;

import java.io.File;

class FileUtils {
    /**
     * Directories are accepted only when recursive and never reach the filter. A null filter
     * accepts every file.
     */
    public static boolean accept(File file, FileFilter filter, int depth, boolean recursive) {
        if (isDirectory(file)) {
            return recursive;
        }
        return filter == null || filter.accept(file);
    }

    public static boolean isDirectory(File file) {
        return file.isDirectory();
    }
}
