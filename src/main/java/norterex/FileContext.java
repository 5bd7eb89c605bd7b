package norterex;

public class FileContext {
}
