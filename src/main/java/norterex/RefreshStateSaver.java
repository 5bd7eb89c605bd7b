package norterex;

public class RefreshStateSaver {
}
