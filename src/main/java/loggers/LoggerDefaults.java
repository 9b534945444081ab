package loggers;

/**
 * The Logger2 used when the system property "logger" names none.
 */
public interface LoggerDefaults {
	String DEFAULT_LOGGER = "loggers.SimpleLogger";
}
