package norterex;

public class DataStore {
}
