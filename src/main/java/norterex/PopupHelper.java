package norterex;

public class PopupHelper {
}
