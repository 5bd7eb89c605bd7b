/*
 * Checkable menu action that flips the view's show-unchanged-files setting and keeps its check
 * mark in line with it.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

final class ToggleRecursiveAction extends MenuBuilder {

    private final LogFilesView settings;

    public ToggleRecursiveAction(@NotNull LogFilesView settings) {
        this.settings = settings;
        setCheckable(true);
        setChecked(settings.isViewUnchangedFiles());
    }

    @Override // norterex.MenuBuilder
    protected void perform() {
        // The new state comes from the view, not from the check mark, so the mark resyncs to the
        // view on each toggle.
        boolean shouldShow = !this.settings.isViewUnchangedFiles();
        setChecked(shouldShow);
        this.settings.setViewUnchangedFiles(shouldShow);
    }
}
