package com.miratra.sc.markdown;

import org.pegdown.Extensions;
import org.pegdown.PegDownProcessor;

// Markdown rendering (pegdown). init() builds the parser up front, which is slow the first time.
public final class MarkdownSupport {
    private static PegDownProcessor processor;

    public static synchronized void init() {
        if (processor == null) {
            processor = new PegDownProcessor(Extensions.ALL & ~Extensions.HARDWRAPS);
        }
    }
}
