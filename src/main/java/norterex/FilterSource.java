package norterex;

public class FilterSource {
}
