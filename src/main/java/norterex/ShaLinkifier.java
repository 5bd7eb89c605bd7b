/*
 * TextSink placed in front of another sink that turns each SHA_PATTERN match in plain text into a
 * selectCommit link carrying the matched text. Text that is already a link passes through
 * unchanged, and setText goes through append, ignoring null.
 */
package norterex;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ShaLinkifier implements TextSink {
    final TextSink delegate;
    final CommitPanel panel;

    ShaLinkifier(CommitPanel panel, TextSink delegate) {
        this.panel = panel;
        this.delegate = delegate;
    }

    @Override
    public void append(@NotNull String chunk) {
        if (chunk == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else {
            // parts alternate between plain text and matched SHAs
            List parts = StringUtil.splitAround(chunk, CommitPanel.SHA_PATTERN);
            // sha starts false and flips after every part, so even-indexed parts go out as text
            // and odd ones as links. Example: parts ['fixes ', 'abc1234', '.'] give text, a link
            // to abc1234, then text.
            boolean sha = false;
            Iterator iterator = parts.iterator();

            while(iterator.hasNext()) {
                String part = (String)iterator.next();
                if (sha) {
                    this.delegate.appendLink(part, "norterex://selectCommit?" + part);
                } else {
                    this.delegate.append(part);
                }

                sha = !sha;
            }

        }
    }

    @Override
    public void appendLink(@NotNull String chunk, @NotNull String location) {
        if (chunk == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "0"));
        } else if (location == null) {
            throw new IllegalArgumentException(String.format("Argument %s for @NotNull parameter must not be null", "1"));
        } else {
            this.delegate.appendLink(chunk, location);
        }
    }

    @Override
    public void setText(@Nullable String text) {
        if (text != null) {
            append(text);
        }
    }
}
