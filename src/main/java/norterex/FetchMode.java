package norterex;

import java.io.File;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

// Receives the output of a fetch (or other remote operation).
public interface FetchMode {
    // For fetches nobody watches: the output only goes to the log.
    FetchMode BACKGROUND = new FetchMode() {
        private final NamedLogger log = LoggerFactory.getLogger("norterex.repository.backgroundFetch");

        @Override
        public void onFileList(@Nullable File file, @NotNull List list) {
        }

        @Override
        public void onMessage(@NotNull String s) {
            log.debug(s);
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onInfo(@NotNull String s) {
            log.debug(s);
        }

        @Override
        public void onError(@NotNull String s) {
            log.warn(s);
        }
    };

    // the output of operations started without an output view of their own
    FetchMode DEFAULT = BACKGROUND;

    void onFileList(@Nullable File file, @NotNull List list);

    void onMessage(@NotNull String s);

    void onFinished();

    void onInfo(@NotNull String s);

    void onError(@NotNull String s);
}
