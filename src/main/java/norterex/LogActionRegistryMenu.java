package norterex;

public class LogActionRegistryMenu {
}
