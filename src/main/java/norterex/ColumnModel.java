package norterex;

public class ColumnModel {
}
