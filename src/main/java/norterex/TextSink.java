package norterex;

import org.jetbrains.annotations.Nullable;

public interface TextSink {
    TextSink DUMMY = new TextSink() {
        @Override
        public void setText(@Nullable String text) {
        }
    };

    void setText(@Nullable String text);
}
