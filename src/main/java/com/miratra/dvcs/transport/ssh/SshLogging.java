package com.miratra.dvcs.transport.ssh;

import java.io.PrintStream;

import org.jetbrains.annotations.Nullable;

// The stream SSH connections log their protocol messages to (git-ssh.log), or none.
public final class SshLogging {

    @Nullable
    private static volatile PrintStream logStream;

    public static void setLogStream(@Nullable PrintStream stream) {
        logStream = stream;
    }

    public static void log(String message) {
        final PrintStream stream = logStream;
        if (stream != null) {
            synchronized (stream) {
                stream.println(message);
                stream.flush();
            }
        }
    }
}
