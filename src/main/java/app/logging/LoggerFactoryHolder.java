/*
 * Eagerly created singleton exposing one shared CachingLoggerFactory and that factory's class
 * name.
 */
package app.logging;

import org.slf4j.ILoggerFactory;

public class LoggerFactoryHolder {

    public static String VERSION = "1.6.99";
    private static final LoggerFactoryHolder INSTANCE = new LoggerFactoryHolder();
    private static final String LOGGER_FACTORY_CLASS_NAME = CachingLoggerFactory.class.getName();
    /**
     * Created with the holder, so every getLoggerFactory call returns the same factory and its
     * logger cache.
     */
    private final ILoggerFactory loggerFactory = new CachingLoggerFactory();

    private LoggerFactoryHolder() {
    }

    public static LoggerFactoryHolder getInstance() {
        return INSTANCE;
    }

    public ILoggerFactory getLoggerFactory() {
        return loggerFactory;
    }

    public String getLoggerFactoryClassName() {
        return LOGGER_FACTORY_CLASS_NAME;
    }
}
