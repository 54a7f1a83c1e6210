package LanlaTia;

// Chooses the files a directory listing returns.
interface FileFilter extends java.io.FileFilter {
}
