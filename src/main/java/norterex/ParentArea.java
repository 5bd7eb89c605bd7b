package norterex;

// The area views are placed into (a window's group of views, PanelGroup).
public class ParentArea {
}
