/*
 * Hands out one AndroidLogger per tag. It turns a logger name into a tag of at most 23 characters
 * and caches loggers by that tag in a concurrent map.
 */
package app.logging;

import org.slf4j.ILoggerFactory;
import org.slf4j.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

class CachingLoggerFactory implements ILoggerFactory {

    private final ConcurrentMap<String, Logger> loggerMap = new ConcurrentHashMap();

    private static String lastSegmentName(String name) {
        int nameLength = name.length();
        int lastPeriodIndex = name.lastIndexOf(46);
        // Keeps the last segment if it fits in 23 chars. Otherwise, or when there is no period, it
        // returns "*" plus the last 22 chars, 23 in total.
        if (!(lastPeriodIndex == -1 || (nameLength - lastPeriodIndex) + -1 > 23)) {
            return name.substring(lastPeriodIndex + 1);
        }
        return "*" + name.substring((nameLength - 23) + 1);
    }

    /**
     * 46 is the char code of '.'. Example: "org.sample.net.DownloadTask" (27 chars) becomes
     * "o*.s*.n*." plus "DownloadTask", 21 chars. If the prefix grows past 23, or prefix plus last
     * segment does, it falls back to lastSegmentName.
     */
    static String abbreviateName(String name) {
        if (name == null) {
            return "null";
        }
        int nameLength = name.length();
        if (nameLength <= 23) {
            return name;
        }
        StringBuilder sb = new StringBuilder(26);
        int idx = 0;
        while (true) {
            int lastPeriodIndex = name.indexOf(46, idx);
            if (lastPeriodIndex == -1) {
                break;
            }
            sb.append(name.charAt(idx));
            if (lastPeriodIndex - idx > 1) {
                sb.append('*');
            }
            sb.append('.');
            idx = lastPeriodIndex + 1;
            int sbLen = sb.length();
            if (sbLen > 23) {
                return lastSegmentName(name);
            }
        }
        int sbLen2 = sb.length();
        if (sbLen2 == 0 || sbLen2 + (nameLength - idx) > 23) {
            return lastSegmentName(name);
        }
        sb.append(name, idx, nameLength);
        return sb.toString();
    }

    @Override
    public Logger getLogger(String name) {
        String abbreviated = abbreviateName(name);
        Logger logger = this.loggerMap.get(abbreviated);
        if (logger == null) {
            AndroidLogger androidLogger = new AndroidLogger(abbreviated);
            // putIfAbsent settles races: if another thread stored first, its logger is returned
            // instead, so each tag maps to one instance. Names that abbreviate alike share a
            // logger.
            logger = this.loggerMap.putIfAbsent(abbreviated, androidLogger);
            if (logger == null) {
                return androidLogger;
            }
        }
        return logger;
    }
}
