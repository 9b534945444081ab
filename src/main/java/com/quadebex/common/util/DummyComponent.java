package com.quadebex.common.util;

import java.awt.Component;

// Placeholder component needed to construct a MediaTracker
final class DummyComponent extends Component {
	/**
	 * Holds no state; only supplies the Component a MediaTracker requires.
	 */
	DummyComponent() {
	}
}
