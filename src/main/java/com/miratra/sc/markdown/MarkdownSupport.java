package com.miratra.sc.markdown;

import org.jetbrains.annotations.NotNull;
import org.pegdown.Extensions;
import org.pegdown.PegDownProcessor;

// Markdown rendering (pegdown). init() builds the parser up front, which is slow the first time.
public final class MarkdownSupport {
    private static PegDownProcessor processor;

    private MarkdownSupport() {
    }

    public static synchronized void init() {
        if (processor == null) {
            processor = new PegDownProcessor(Extensions.ALL & ~Extensions.HARDWRAPS);
        }
    }

    @NotNull
    public static synchronized String toHtml(@NotNull String markdown) {
        init();
        return processor.markdownToHtml(markdown);
    }
}
