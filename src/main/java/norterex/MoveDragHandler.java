package norterex;

public class MoveDragHandler {
}
