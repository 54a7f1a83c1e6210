package LanlaTia;

class SegmentMatcher {
    // Whether a segment id, less the padding of a fixed-width record, is the given id.
    public static boolean matches(String segmentId, String id) {
        return segmentId != null && segmentId.trim().equalsIgnoreCase(id);
    }
}
