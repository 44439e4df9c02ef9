// Stand-in for the host platform's logger: hands on to java.util.logging.
package org.jkiss.dbeaver;

import java.util.logging.Level;
import java.util.logging.Logger;

public class Log {
    private final Logger logger;

    private Log(Logger logger) {
        this.logger = logger;
    }

    public static Log getLog(Class<?> theClass) {
        return new Log(Logger.getLogger(theClass.getName()));
    }

    public void debug(Object message) {
        log(Level.FINE, message, null);
    }

    public void warn(Object message) {
        log(Level.WARNING, message, null);
    }

    public void error(Object message) {
        log(Level.SEVERE, message, null);
    }

    public void error(Object message, Throwable error) {
        log(Level.SEVERE, message, error);
    }

    private void log(Level level, Object message, Throwable error) {
        if (message instanceof Throwable t && error == null) {
            logger.log(level, t.getMessage(), t);
        } else {
            logger.log(level, String.valueOf(message), error);
        }
    }
}
