package LanlaTia;

// Whether the request chain runs queries on a thread pool (PARALLEL) or on the caller's thread.
public enum ExecutionMode {
   PARALLEL,
   SEQUENTIAL
}
