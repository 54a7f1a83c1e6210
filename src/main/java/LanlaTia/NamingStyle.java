package LanlaTia;

// Whether a non-Edm type name is qualified with its schema namespace.
public enum NamingStyle {
   USE_PREFIX,
   NO_PREFIX
}
