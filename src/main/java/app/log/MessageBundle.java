package app.log;

import java.awt.Component;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Texts shown to the user, by number. A resource bundle app.log.messages on the class path may
 * give the text of a number (key "msg.NUMBER"); otherwise the caller's own text is used.
 */
public class MessageBundle {
	private static ResourceBundle bundle;

	static {
		try {
			bundle = ResourceBundle.getBundle("app.log.messages");
		} catch (MissingResourceException e) {
			bundle = null;
		}
	}

	private MessageBundle() {
	}

	public static final String getString(int id, String text) {
		if (bundle != null && bundle.containsKey("msg." + id)) {
			return bundle.getString("msg." + id);
		}
		return text;
	}

	public static final String getMessage(int id, String text) {
		return getString(id, text);
	}

	/** Asks yes or no; answers JOptionPane.YES_OPTION (0) or NO_OPTION (1). */
	public static final int showConfirmDialog(int id, String text, String title, Component parent) {
		return JOptionPane.showConfirmDialog(parent, getString(id, text), title, JOptionPane.YES_NO_OPTION);
	}
}
