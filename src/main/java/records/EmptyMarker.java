package records;

/**
 * An empty marker class
 */
class EmptyMarker
{
}
