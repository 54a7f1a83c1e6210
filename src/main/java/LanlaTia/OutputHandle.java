package LanlaTia;

import java.io.Closeable;

// An open output a component writes to and closes when its source changes.
interface OutputHandle extends Closeable {
}
