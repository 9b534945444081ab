/*
 * Base page element whose write emits nothing; shapes override it to produce their output.
 */
package app.rtf;

public class RtfElement
{
    public RtfElement() {}
    public void write(RtfOutput out) {}
}
