package norterex;

public class ParentArea {
}
