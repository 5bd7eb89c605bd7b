package norterex;

public class RefTreeModel {
}
