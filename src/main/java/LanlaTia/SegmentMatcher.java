package LanlaTia;

class SegmentMatcher {
    public static boolean matches(String segmentId, String id) {
        // Null never matches; segmentId is trimmed and compared ignoring case, while id is not
        // trimmed.
        return segmentId != null && segmentId.trim().equalsIgnoreCase(id);
    }
}
