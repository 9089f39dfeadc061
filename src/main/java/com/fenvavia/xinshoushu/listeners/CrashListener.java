package com.fenvavia.xinshoushu.listeners;

/**
 * Listener type that CrashLogger keeps for an uncaught exception.
 */
public interface CrashListener {
}
