package LanlaTia;

import java.io.Closeable;

interface OutputHandle extends Closeable {
}
