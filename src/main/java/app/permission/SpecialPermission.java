/*
 * Names four special permission kinds as constants with no behavior.
 */
package app.permission;

public enum SpecialPermission {
    NOTIFICATION,
    SYSTEM_ALERT,
    UNKNOWN_APP_SOURCES,
    WRITE_SETTINGS;

}
