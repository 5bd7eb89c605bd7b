package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface TextSink {
    TextSink DUMMY = new TextSink() {
        @Override
        public void setText(@Nullable String text) {
        }
    };

    void setText(@Nullable String text);

    // writers of message text (commit messages with links) override these; a plain sink shows the text
    default void append(@NotNull String chunk) {
        setText(chunk);
    }

    default void appendLink(@NotNull String chunk, @NotNull String location) {
        append(chunk);
    }
}
