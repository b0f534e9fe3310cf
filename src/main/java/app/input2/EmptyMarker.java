package app.input2;

/**
 * Missing from the first commit: written from its callers. A mark a server task may set on its
 * call; the tasks of this code return none.
 */
public abstract class EmptyMarker {
}
