package LanlaTia;

/**
 * Adds no methods, so a lambda can implement it just as it implements java.io.FileFilter.
 */
interface FileFilter extends java.io.FileFilter {
}
