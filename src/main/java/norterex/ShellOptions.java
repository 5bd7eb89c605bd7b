package norterex;

// The display options of a window the user can switch: whether its tool bar is shown.
public class ShellOptions {
    private boolean toolbarVisible = true;

    public boolean isToolbarVisible() {
        return toolbarVisible;
    }

    public void setToolbarVisible(boolean toolbarVisible) {
        this.toolbarVisible = toolbarVisible;
    }
}
