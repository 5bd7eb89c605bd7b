package norterex;

public class OptionsSource {
}
