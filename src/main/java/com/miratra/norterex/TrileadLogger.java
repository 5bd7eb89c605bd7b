/*
 * Writes each Trilead debug message twice: to SshLogging with its numeric level, and at debug
 * level to a logger named after the application plus .ssh.trilead, where the level is left out.
 */
package com.miratra.norterex;

import com.miratra.dvcs.transport.ssh.SshLogging;
import com.trilead.ssh2.DebugLogger;

import org.jetbrains.annotations.NotNull;

import norterex.CommandLineApplication;
import norterex.NamedLogger;
import norterex.LoggerFactory;

// Trilead SSH debug output, written to the SSH log and the NorteRex debug log.
public final class TrileadLogger implements DebugLogger {

    private final NamedLogger log;

    public TrileadLogger(@NotNull CommandLineApplication application) {
        this.log = LoggerFactory.getLogger(application.getName() + ".ssh.trilead");
    }

    @Override
    public void log(int level, String className, String message) {
        SshLogging.log("trilead " + level + " " + className + ": " + message);
        log.debug(className + ": " + message);
    }
}
