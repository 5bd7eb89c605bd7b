package norterex;

import java.io.File;

import org.jetbrains.annotations.NotNull;

// Opens an ignore file in the editor (Services' editor launcher); afterwards, in the background, onOpened refreshes
// what the file's rules may have changed.
final class RevealTask implements ToolCommand {
    private final File file;
    private final Services services;
    private final Runnable onOpened;

    RevealTask(@NotNull File file, @NotNull Services services, @NotNull Runnable onOpened) {
        this.file = file;
        this.services = services;
        this.onOpened = onOpened;
    }

    @Override
    public EdtTask run(@NotNull ProgressListener progress, @NotNull CancellationToken token) {
        if (!file.isFile()) {
            return window -> Dialogs.showError("Reveal in Ignore File", "The ignore file does not exist any more.", file.getPath(), true, window);
        }
        return window -> {
            if (!services.getEditorLauncher().edit(file)) {
                Dialogs.showError("Reveal in Ignore File", "Could not open " + file.getName() + " in the editor.", file.getPath(), true, window);
                return;
            }
            services.getSettings().execute(onOpened);
        };
    }
}
