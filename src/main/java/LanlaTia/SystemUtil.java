package LanlaTia;

class SystemUtil {
    public static void arraycopy(byte[] src, int srcPos, byte[] dest, int destPos, int length) {
        System.arraycopy(src, srcPos, dest, destPos, length);
    }

    public static int min(int a, int b) {
        return Math.min(a, b);
    }

    public static String getErrorMessage(int code) {
        // Only code 105 has its own message; any other code gets a generic one that shows the
        // number.
        return code == 105 ? "No more data available from the stream source." : "Stream error " + code + ".";
    }
}
