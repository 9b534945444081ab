/*
 * Gives the shared MediaTracker in PageImage a component to attach to.
 */
package export.sheet;

import java.awt.Component;

final class TrackerComponent extends Component {}
