/*
 * A ReportBand whose short constructor forces a fixed height, and whose long constructor passes an
 * empty attribute table and takes suppressed and splittable directly.
 */
package app.render;

import java.util.Hashtable;
import java.util.Vector;

public class ReportBandSimple extends ReportBand {
	public ReportBandSimple(String name, String label, int height) {
		super(name, label, height);
		setFixedHeight(true);
	}

	public ReportBandSimple(String name, String label, String subtype, int position, int size,
			Vector styles, Vector autosizeRules, Vector endPoints, boolean printable, boolean fixedHeight, boolean noData,
			boolean floating, boolean suppressed, boolean splittable) {
		super(name, label, subtype, position, size, styles, autosizeRules, endPoints, printable, fixedHeight, noData, floating,
				new Hashtable());
		// Replaces the base constructor's true defaults for both flags.
		setSuppressed(suppressed);
		setSplittable(splittable);
	}
}
