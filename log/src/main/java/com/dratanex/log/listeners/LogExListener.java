package com.dratanex.log.listeners;

/**
 * Marker interface for LogEx listeners.
 */
public interface LogExListener {
}
