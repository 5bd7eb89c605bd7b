package norterex;

public class RowRequest {
}
