package norterex;

public class ConfigBuilder {
}
