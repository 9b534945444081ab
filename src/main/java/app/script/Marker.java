/*
 * Empty class with no members; instances carry only their identity.
 */
package app.script;

class Marker {
}
