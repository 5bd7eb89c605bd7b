package norterex;

public class ModelHolderView {
}
