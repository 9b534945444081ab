package R;

import java.util.ArrayList;

public class HwpStringList
{
	/** 리스트 갯수 */
	private short capacity;
	/** 문자열 배열 리스트 */
	private ArrayList strings;

	/** 
	 * 생성자. 
	 * 
	 * @param capacity max count of string list
	 */
	public HwpStringList(int capacity)
	{
		// capacity is narrowed to short, so values above 32767 wrap; 40000 becomes -25536.
		this.capacity = (short) capacity;
		this.strings = new ArrayList(HwpDocument.fontNames);
	}

	/**
	 * Adds a new string.
	 * 
	 * @param string String
	 */
	public final void addString(String string)
	{
		strings.add(string);
	}

	/**
	 * 지정된 위치의 String을 반환한다.
	 * 
	 * @param index int
	 * @return String
	 */
	public final String getString(int index)
	{
		// Throws IndexOutOfBoundsException unless 0 <= index < getStringCount().
		return (String) strings.get(index);
	}
	
	/**
	 * 문자열 List의 갯수를 반환한다.
	 * 
	 * @return int
	 */
	public final int getStringCount()
	{
		return strings.size();
	}

}
