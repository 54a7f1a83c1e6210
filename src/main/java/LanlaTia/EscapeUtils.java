/*
 * Adds or removes backslash escapes around the characters that SpecialCharFinder reports, and
 * checks whether a string parses as a file-system path. Both escaping methods allocate a builder
 * only on the first hit and return the input object itself when nothing matches.
 */
package LanlaTia;

import java.nio.file.Paths;

class EscapeUtils {
    public static String escapeBackslashes(String input) {
        if (input == null || input.length() == 0) {
            return input;
        }
        SpecialCharFinder finder = new SpecialCharFinder(input, SpecialCharFinder.escapeChars);
        StringBuilder output = null;
        int searchPos = 0;
        int copyStart = 0;
        // Each hit copies the untouched run before it, then a backslash and the found character.
        // copyStart then skips the one matched character.
        while ((searchPos = finder.indexOfNext(copyStart, false)) > -1) {
            if (output == null) {
                output = new StringBuilder(input.length() * 2);
            }
            output.append(input, copyStart, searchPos);
            output.append('\\').append(finder.current());
            copyStart = searchPos + 1;
        }
        if (output == null) {
            return input;
        }
        output.append(input, copyStart, input.length());
        return output.toString();
    }

    public static String unescapeBackslashes(String input) {
        if (input == null || input.length() == 0) {
            return input;
        }

        SpecialCharFinder finder = new SpecialCharFinder(input, SpecialCharFinder.unescapeChars);
        StringBuilder output = null;
        int searchPos = 0;
        int copyStart = 0;

        // With the true flag, each hit stands for a two-character sequence. The text before it is
        // copied, then what finder.current() yields, and copyStart advances by 2 past both
        // characters.
        while ((searchPos = finder.indexOfNext(copyStart, true)) > -1) {
            if (output == null) {
                output = new StringBuilder(input.length() * 2);
            }
            output.append(input, copyStart, searchPos);
            output.append(finder.current());
            copyStart = searchPos + 2;
        }

        if (output == null) {
            return input;
        } else {
            output.append(input, copyStart, input.length());
            return output.toString();
        }
    }

    /**
     * Parsing matters only when the OS name equals "Windows". There, a Paths.get failure makes the
     * result false. On any other OS the result is true whatever the input.
     */
    public static boolean isValidPath(String path) {
        boolean validPath = true;
        boolean windowsPath = false;

        try {
            Paths.get(path);
            windowsPath = true;
        } catch (Exception ex) {
        }

        if (StringUtils.equals(StringUtils.getOsName(), "Windows")) {
            if (!windowsPath) {
                validPath = false;
            }
        }

        return validPath;
    }
}
