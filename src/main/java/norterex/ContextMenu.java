package norterex;

public class ContextMenu {
}
