package app.render;

import java.util.Hashtable;

/**
 * The data a form holds once it has been filled: the rows of each query, by query name
 * (String[][], one String[] per row in the query's column order), and the images read from BLOB
 * columns, by the key that stands in the cell instead of the image.
 */
public class FormData {

	public Hashtable resultTables = new Hashtable();

	public Hashtable blobs = new Hashtable();
}
