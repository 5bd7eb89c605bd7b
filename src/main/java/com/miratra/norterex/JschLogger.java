/*
 * Adapts the JSch Logger interface so that each message at each level goes to two places. One is
 * SshLogging, prefixed with "jsch" and the numeric level. The other is a NamedLogger named after
 * the application plus ".ssh.jsch", with the JSch level mapped to a LogLevel.
 */
package com.miratra.norterex;

import com.jcraft.jsch.Logger;
import com.miratra.dvcs.transport.ssh.SshLogging;

import org.jetbrains.annotations.NotNull;

import norterex.CommandLineApplication;
import norterex.LogLevel;
import norterex.NamedLogger;
import norterex.LoggerFactory;

// JSch output, written to the SSH log and the NorteRex log.
public final class JschLogger implements Logger {

    private final NamedLogger log;

    public JschLogger(@NotNull CommandLineApplication application) {
        this.log = LoggerFactory.getLogger(application.getName() + ".ssh.jsch");
    }

    @Override
    public boolean isEnabled(int level) {
        // Always true, so JSch never skips a message; any filtering is left to the two loggers it
        // writes to.
        return true;
    }

    @Override
    public void log(int level, String message) {
        SshLogging.log("jsch " + level + ": " + message);
        log.log(toLevel(level), message);
    }

    private static LogLevel toLevel(int level) {
        switch (level) {
        case Logger.DEBUG:
            return LogLevel.debug;
        case Logger.INFO:
            return LogLevel.info;
        case Logger.WARN:
            return LogLevel.warn;
        default:
            // Logger.ERROR, Logger.FATAL and any unknown level all map to error.
            return LogLevel.error;
        }
    }
}
