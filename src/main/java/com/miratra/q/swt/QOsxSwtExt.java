package com.miratra.q.swt;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// macOS: receives the URLs and documents the system asks the application to open.
public final class QOsxSwtExt {

    // Registers the handler; returns the URL or document that was passed at launch, if any.
    @Nullable
    public static String register(@NotNull Consumer<String> handler, @NotNull Display display) {
        final String[] launchItem = new String[1];
        final boolean[] started = new boolean[1];
        final Listener listener = event -> {
            if (!started[0] && launchItem[0] == null) {
                launchItem[0] = event.text;
            } else {
                handler.accept(event.text);
            }
        };
        display.addListener(SWT.OpenUrl, listener);
        display.addListener(SWT.OpenDocument, listener);
        while (display.readAndDispatch()) {
            // deliver the events queued at launch
        }
        started[0] = true;
        return launchItem[0];
    }
}
