package LanlaTia;

// How an ObjectCreator makes the object.
public interface ObjectOptions {
}
