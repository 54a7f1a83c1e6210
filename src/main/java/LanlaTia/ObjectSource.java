package LanlaTia;

// Where an ObjectCreator reads the object from.
public interface ObjectSource {
}
