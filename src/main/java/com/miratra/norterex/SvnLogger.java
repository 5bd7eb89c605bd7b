/*
 * Adapts SVNKit's debug log to a NamedLogger. Text messages and exceptions are forwarded with
 * their java.util.logging level mapped by toLevel, while the variant with data always goes to
 * debug. Traffic streams are in-memory buffers that SVNKit fills and hands to flushStream, which
 * logs and empties them.
 */
package com.miratra.norterex;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import org.jetbrains.annotations.NotNull;
import org.tmatesoft.svn.util.SVNDebugLogAdapter;
import org.tmatesoft.svn.util.SVNLogType;

import norterex.CommandLineApplication;
import norterex.LogLevel;
import norterex.NamedLogger;

// SVNKit's debug log, written to a NorteRex logger.
public final class SvnLogger extends SVNDebugLogAdapter {

    private final CommandLineApplication application;
    private final NamedLogger log;

    public SvnLogger(@NotNull CommandLineApplication application, @NotNull NamedLogger log) {
        this.application = application;
        this.log = log;
    }

    @Override
    public void log(SVNLogType type, String message, byte[] data) {
        // The data bytes are decoded as UTF-8 whatever they hold, and only this variant is
        // prefixed with the application name.
        log.debug(application.getName() + " " + type.getName() + ": " + message + " " + new String(data, StandardCharsets.UTF_8));
    }

    @Override
    public void log(SVNLogType type, Throwable throwable, Level level) {
        log.log(toLevel(level), type.getName() + ": " + throwable.getMessage(), throwable);
    }

    @Override
    public void log(SVNLogType type, String message, Level level) {
        log.log(toLevel(level), type.getName() + ": " + message);
    }

    // The raw network traffic, written to the debug log once the stream is flushed.
    @Override
    public OutputStream createInputLogStream() {
        // Each call returns a fresh buffer, and nothing is logged until flushStream receives it.
        return new ByteArrayOutputStream();
    }

    @Override
    public OutputStream createOutputLogStream() {
        return new ByteArrayOutputStream();
    }

    @Override
    public void flushStream(Object stream) {
        // A stream that is not a ByteArrayOutputStream is ignored.
        if (stream instanceof ByteArrayOutputStream) {
            final ByteArrayOutputStream buffer = (ByteArrayOutputStream) stream;
            // An empty buffer or a logger without debug enabled skips the log call, but reset()
            // still runs, so traffic never piles up between flushes.
            if (buffer.size() > 0 && log.isDebugEnabled()) {
                log.debug(buffer.toString(StandardCharsets.UTF_8));
            }
            buffer.reset();
        }
    }

    @NotNull
    private static LogLevel toLevel(Level level) {
        // Levels are checked from the top by intValue: SEVERE (1000) maps to error, WARNING (900)
        // to warn, INFO (800) to info, and CONFIG and below to debug. A custom level of 850 would
        // map to info.
        if (level.intValue() >= Level.SEVERE.intValue()) {
            return LogLevel.error;
        }
        if (level.intValue() >= Level.WARNING.intValue()) {
            return LogLevel.warn;
        }
        if (level.intValue() >= Level.INFO.intValue()) {
            return LogLevel.info;
        }
        return LogLevel.debug;
    }
}
