package norterex;

public class RefDragSupport {
}
