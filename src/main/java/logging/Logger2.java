package logging;

import loggers.LoggerDefaults;
import loggers.SimpleLogger;

/**
 * Generic logging interface<br>
 * To use another logging api implement this and pass the class name using the
 * system property logger
 */
public abstract class Logger2
{
	/**
	 * Obtain a logger
	 * 
	 * @param clazz
	 *            the class needing a logger
	 * @return a logger
	 */
	public static final Logger2 getLogger(Class clazz) {
		// The first call creates the shared instance, and later calls skip the lock. Every call
		// returns whatever forClass yields for the class.
		if (instance == null) {
			initialize();
		}
		return instance.forClass(clazz);
	}

	/**
	 * Re-checks under the lock so that concurrent first calls create only one instance.
	 */
	private static synchronized void initialize() {
		if (instance != null) {
			return;
		}
		// The system property logger names a Logger2 subclass with an accessible no-argument
		// constructor. When it is unset, LoggerDefaults.DEFAULT_LOGGER is used.
		String name = System.getProperty("logger");
		if (name == null) {
			name = LoggerDefaults.DEFAULT_LOGGER;
		}
		// If the class is missing, inaccessible or can't be instantiated, SimpleLogger takes over
		// and the warning is logged through it.
		try {
			instance = (Logger2) Class.forName(name).newInstance();
		} catch (IllegalAccessException e) {
			instance = new SimpleLogger();
			instance.warn("Could not instantiate logger " + name + " using default");
		} catch (ClassNotFoundException e) {
			instance = new SimpleLogger();
			instance.warn("Could not instantiate logger " + name + " using default");
		} catch (InstantiationException e) {
			instance = new SimpleLogger();
			instance.warn("Could not instantiate logger " + name + " using default");
		}
	}

	private static volatile Logger2 instance = null;

	protected Logger2() {
	}

	/**
	 * Write an info level message
	 * 
	 * @param message
	 */
	public abstract void info(Object message);

	/**
	 * Write an info level message
	 * 
	 * @param message
	 * @param cause
	 */
	public abstract void info(Object message, Throwable cause);

	/**
	 * Write an error level message
	 * 
	 * @param message
	 */
	public abstract void error(Object message);

	/**
	 * Write an error level message
	 * 
	 * @param message
	 * @param cause
	 */
	public abstract void error(Object message, Throwable cause);

	/**
	 * Write an debug level message
	 * 
	 * @param message
	 */
	public abstract void debug(Object message);

	/**
	 * Write an debug level message
	 * 
	 * @param message
	 * @param cause
	 */
	public abstract void debug(Object message, Throwable cause);

	/**
	 * Write an warn level message
	 * 
	 * @param message
	 */
	public abstract void warn(Object message);

	/**
	 * Write an warn level message
	 * 
	 * @param message
	 * @param cause
	 */
	public abstract void warn(Object message, Throwable cause);

	/**
	 * Return a Logger2 for a class
	 * 
	 * @param clazz
	 * @return a Logger2
	 */
	protected abstract Logger2 forClass(Class clazz);

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	public void setEnabled(boolean flag) {
	}

}
