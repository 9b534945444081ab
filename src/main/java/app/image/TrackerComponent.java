/*
 * Bare AWT component that the MediaTracker in ImageEntry takes as its owner.
 */
package app.image;

import java.awt.Component;

final class TrackerComponent extends Component {

}
