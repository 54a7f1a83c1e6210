package LanlaTia;

// Where an envelope handler that reads segments itself takes their text from.
interface ReaderSource {
}
