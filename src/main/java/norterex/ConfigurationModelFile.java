package norterex;

public class ConfigurationModelFile {
}
