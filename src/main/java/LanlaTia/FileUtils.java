package LanlaTia;

import java.io.File;

class FileUtils {
    // A folder is kept only when listing recursively; a file when there is no filter or the filter takes it.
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
