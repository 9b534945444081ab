/*
 * One vertical line position, holding top y, length and x together with the controller that added
 * it through addPoint.
 */
package app.chart;

class VLinePoint
{
    final VLineController controller;
    public int xPosition;
    public int height;
    public int yPosition;

    public VLinePoint(final VLineController controller, final int yPosition, final int height, final int xPosition) {
        this.controller = controller;
        this.yPosition = yPosition;
        this.height = height;
        this.xPosition = xPosition;
    }
}
