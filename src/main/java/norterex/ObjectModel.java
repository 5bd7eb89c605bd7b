package norterex;

public class ObjectModel {
}
