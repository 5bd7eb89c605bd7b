/*
 * Keeps only log events that carry a throwable and removes duplicates by exception class plus top
 * stack frame. For each key not seen before it hands one bug report to the given task queue. The
 * subject combines the application name, the logger name and the message.
 */
package com.miratra.norterex;

import java.util.HashSet;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import norterex.BugReporter;
import norterex.CommandLineApplication;
import norterex.ProcessSettings;

// Turns logged errors with an exception into bug reports (once per distinct problem), sent in the background.
public final class LogErrorHandler {

    private final CommandLineApplication application;
    private final ProcessSettings taskQueue;
    private final Set<String> reported = new HashSet<>();

    public LogErrorHandler(@NotNull CommandLineApplication application, @NotNull ProcessSettings taskQueue) {
        this.application = application;
        this.taskQueue = taskQueue;
    }

    public void handle(@NotNull String loggerName, @Nullable String message, @Nullable Throwable throwable) {
        if (throwable == null) {
            return;
        }
        // Example: a NullPointerException thrown at com.x.Foo.bar(Foo.java:10) gives the key
        // "java.lang.NullPointerException:com.x.Foo.bar(Foo.java:10)". The same class thrown from
        // another line is a new key, and an empty stack trace keys on the class name followed by a
        // colon.
        final String key = throwable.getClass().getName() + ":" + (throwable.getStackTrace().length > 0 ? throwable.getStackTrace()[0] : "");
        // Synchronized on the set because handle can run on several logging threads at once and
        // HashSet is not thread-safe.
        synchronized (reported) {
            // add returns false for a key already present, so repeats of the same problem are
            // dropped.
            if (!reported.add(key)) {
                return;
            }
        }
        // A null message appears as the text "null" in the subject.
        final String subject = application.getName() + ": " + loggerName + ": " + message;
        taskQueue.execute(() -> BugReporter.report(subject, throwable));
    }
}
