package norterex;

public class ConfigModel {
}
