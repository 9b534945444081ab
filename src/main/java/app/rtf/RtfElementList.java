/*
 * Ordered list of one page's elements, written in the order they were added.
 */
package app.rtf;

import java.util.Vector;

public class RtfElementList
{
    private Vector elements = new Vector();
    private int count = 0;

    public RtfElementList() {}

    public final void add(RtfElement e)
    {
        elements.add(e);
    }
    
    public final void write(RtfOutput out)
    {
        RtfElement element = null;
        for (int i=0, length=elements.size(); i<length; i++) {
            element = (RtfElement)elements.elementAt(i);
            
            // Each element is preceded by \pard, which resets paragraph properties before the
            // element's own output.
            out.writeText("\\pard");
            element.write(out);
        }
    }
}
