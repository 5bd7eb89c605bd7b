package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.program.Program;
import org.jetbrains.annotations.NotNull;

// Opens URLs in the system browser, through the installed handler (SWT Program.launch by default).
public final class UrlOpener {
    private static Consumer<String> handler = url -> Resolver.asyncExec(() -> Program.launch(url));

    public static void setHandler(@NotNull Consumer<String> urlHandler) {
        handler = urlHandler;
    }

    public static void open(@NotNull String url) {
        handler.accept(url);
    }
}
