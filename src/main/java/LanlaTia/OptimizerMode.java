package LanlaTia;

// None resolves nothing; ValuePropagation only single values; Optimized any value list.
enum OptimizerMode {
    None, ValuePropagation, Optimized
}
