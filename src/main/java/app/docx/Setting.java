/*
 * Immutable setting record holding an id, key, type and value, with accessors for only the id and
 * value.
 */
package app.docx;

public class Setting {
	
	private int id;
	private String key;
	private String type;
	private String value;
	
	public Setting(int id, String key, String type, String value) {
		this.id = id;
		this.key = key;
		this.type = type;
		this.value = value;
	}

	public final int getId() {
		return id;
	}

	public final String getValue() {
		return value;
	}	
}
