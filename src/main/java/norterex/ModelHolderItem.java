package norterex;

public class ModelHolderItem {
}
