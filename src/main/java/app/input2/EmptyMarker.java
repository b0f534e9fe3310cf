package app.input2;

/**
 * A mark a server task may set on its call; the tasks of this code return none.
 */
public abstract class EmptyMarker {
}
