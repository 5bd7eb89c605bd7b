package norterex;

// A control whose enabled state follows another control (e.g. a text field enabled by a check box).
public interface EnablementTarget {
    void setEnabled(boolean enabled);
}
