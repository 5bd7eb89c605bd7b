package norterex;

// The window of a compare as its perspectives see it: the window actions, and which compared sides can be edited.
public interface FileActions extends ShellWindow {
    boolean isEditable(boolean left);
}
