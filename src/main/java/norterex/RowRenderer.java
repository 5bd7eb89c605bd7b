package norterex;

public class RowRenderer {
}
