/*
 * Holds seven string lists, one for each kind index from 0 to 6, and writes them as consecutive
 * blocks. addFaceName appends each new name to every list. writeFaceNames emits the lists in index
 * order, each as a 2-byte count followed by one 40-byte zero-compacted field per name.
 */
package R;

import java.util.ArrayList;

public class FaceNameTable {

	private HwpDocument document = null;

	private ArrayList stringLists;

	final int KIND_NONE = 0;
	final int KIND_SOLID = 1;
	final int KIND_DASH = 2;
	final int KIND_DOT = 3;
	final int KIND_DOUBLE = 4;
	final int KIND_GROOVE = 5;
	final int KIND_RIDGE = 6;
	final int MAX_FACE_NAMES = 40;

	public FaceNameTable(HwpDocument document)
	{
		this.document = document;
		this.stringLists = new ArrayList();
		// ArrayList.add(index, element) needs index to be at most the current size, so these adds
		// must stay in ascending order.
		this.stringLists.add(KIND_NONE, new HwpStringList(KIND_NONE));
		this.stringLists.add(KIND_SOLID, new HwpStringList(KIND_SOLID));
		this.stringLists.add(KIND_DASH, new HwpStringList(KIND_DASH));
		this.stringLists.add(KIND_DOT, new HwpStringList(KIND_DOT));
		this.stringLists.add(KIND_DOUBLE, new HwpStringList(KIND_DOUBLE));
		this.stringLists.add(KIND_GROOVE, new HwpStringList(KIND_GROOVE));
		this.stringLists.add(KIND_RIDGE, new HwpStringList(KIND_RIDGE));
	}

	public final void addFaceName(String name)
	{
		HwpStringList list = null;
		int listCount = this.stringLists.size();
		for (int j = 0; j < listCount; ++j)
			 ((HwpStringList) this.stringLists.get(j)).addString(name);
	}

	public final void writeFaceNames(ByteFileWriter writer)
	{
		HwpStringList list = null;
		int listCount = this.stringLists.size();
		for (int j = 0; j < listCount; ++j)
		{
			list = (HwpStringList) this.stringLists.get(j);
			int nameCount = list.getStringCount();
			// A list of n names takes 2 + 40n bytes; with two names that is 82.
			writer.write((short)nameCount);
			for (int l = 0; l < nameCount; ++l)
				writer.writeCompactString(list.getString(l), 40);
		}
	}
}
