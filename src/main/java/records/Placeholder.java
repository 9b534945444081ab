package records;

/**
 * An empty placeholder class
 */
public final class Placeholder
{
}
