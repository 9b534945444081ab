package app.script;

/**
 * Marks the nodes whose work the parser selects by the code it sets on them.
 */
public interface Evaluable {
}
