/*
 * Builds a shared table from color names to RGB components, kept as three decimal strings per
 * name.
 */
package app.htmltext;

import java.util.Hashtable;


public class NamedColors {

	/**
	 * Static, so each new instance replaces the table for every user; it stays null until the
	 * first construction.
	 */
	public static Hashtable colorMap;
	private final String[] colorNames = { "white", "black", "orange",
			"magenta", "lightgray", "darkgray", "silver", "gray", "maroon",
			"red", "purple", "fuchsia", "pink", "green", "lime", "olive",
			"yellow", "navy", "blue", "teal", "aqua", "ivory", "cyan", "gold",
			"darkslategray", "lightslategray", "darkblue", "mediumblue",
			"lightblue", "darkcyan", "darkgreen", "lightyellow", "darkorange",
			"darkred", "brown", "lightpink", "chocolate", "tan", "violet",
			"tomato" };
	/**
	 * Paired with colorNames by index, so both arrays need the same length and order; some names
	 * share values, such as magenta and fuchsia.
	 */
	private final String[][] colorValues = { { "255", "255", "255" },
			{ "0", "0", "0" }, { "255", "200", "0" }, { "255", "0", "255" },
			{ "211", "211", "211" }, { "64", "64", "64" },
			{ "192", "192", "192" }, { "128", "128", "128" }, { "128", "0", "0" },
			{ "255", "0", "0" }, { "128", "0", "128" }, { "255", "0", "255" },
			{ "255", "192", "203" }, { "0", "128", "0" }, { "0", "255", "0" },
			{ "128", "128", "0" }, { "255", "255", "0" }, { "0", "0", "128" },
			{ "0", "0", "255" }, { "0", "128", "128" }, { "0", "255", "255" },
			{ "255", "255", "240" }, { "0", "255", "255" },
			{ "255", "215", "0" }, { "47", "79", "79" }, { "119", "136", "153" },
			{ "0", "0", "139" }, { "0", "0", "205" }, { "173", "216", "230" },
			{ "0", "139", "139" }, { "0", "100", "0" },
			{ "255", "255", "224" }, { "255", "140", "0" },
			{ "139", "0", "0" }, { "165", "42", "42" }, { "255", "182", "193" },
			{ "210", "105", "30" }, { "210", "180", "140" },
			{ "238", "130", "238" }, { "255", "99", "71" } };

	public NamedColors() {

		colorMap = new Hashtable();

		// A name repeated in colorNames would keep its last value, since put overwrites.
		for (int i = 0; i < colorNames.length; i++)
			colorMap.put(colorNames[i], colorValues[i]);

	}

}
