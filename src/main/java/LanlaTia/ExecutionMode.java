package LanlaTia;

// Queries on a thread pool (PARALLEL) or the caller's thread.
public enum ExecutionMode {
   PARALLEL,
   SEQUENTIAL
}
