package R;

import java.util.ArrayList;

public class LineSplitter {

	private String text;
	private ArrayList lines;
    
    public LineSplitter(String text)
    {
		this.text = text;
		lines = new ArrayList();  //when split a new line, add to this List
		add(text);
	}
	 
    public final ArrayList getLines()
    {
		return lines;
	}
	
	//splits text at '\n' and adds each line to lines
	private void add(String text)
	{
		int start = 0;
		int none = -1;
		// Null text throws NullPointerException. Empty text yields a single empty line.
		int length = text.length();
		
		do {
			int next = text.indexOf('\n', start);

			// Consecutive newlines produce an empty line.
			if (start == next) 
				this.lines.add("");
			else if (next > -1) 
				this.lines.add(text.substring(start, next));
			else if (next == -1) 
			{
				this.lines.add(text.substring(start, length));
				return;
			}
			start = next + 1;
		} while (start < length);

		// This is reached only when text ends with '\n'. For example, "a\n" gives ["a", ""].
		this.lines.add("");
	}
}
