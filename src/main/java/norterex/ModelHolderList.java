package norterex;

public class ModelHolderList {
}
