package R;

/**
 * Marks the classes that turn text into the document's two-byte character codes.
 */
public interface CodeItem
{
}
