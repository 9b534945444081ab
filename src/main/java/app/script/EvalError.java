/*
 * An unchecked Error subtype that declares no members of its own.
 */
package app.script;

final class EvalError extends Error {
}
