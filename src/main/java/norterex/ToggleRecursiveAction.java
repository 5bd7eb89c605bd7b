package norterex;

import org.eclipse.swt.SWT;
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
        boolean shouldShow = !this.settings.isViewUnchangedFiles();
        setChecked(shouldShow);
        this.settings.setViewUnchangedFiles(shouldShow);
    }

    private boolean checkable;
    private boolean checked;

    private void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }

    private void setChecked(boolean checked) {
        this.checked = checked;
        firePropertyChanged("Selected");
    }

    @Override
    public int getStyle() {
        return checkable ? SWT.CHECK : super.getStyle();
    }

    @Override
    public boolean isSelected() {
        return checked;
    }
}
