/*
 * Levels taken by Logger.log; any level except ERROR can be switched off by property.
 */
package jdp.utils;

public enum LogLevel {
	INFO, DEBUG, ERROR, WARN, HAND;
}
