package norterex;

public class LinkTable {
}
