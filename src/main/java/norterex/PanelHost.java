package norterex;

// The window a details panel is shown in.
public interface PanelHost {
}
