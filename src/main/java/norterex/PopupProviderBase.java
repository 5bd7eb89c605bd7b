package norterex;

public class PopupProviderBase {
}
