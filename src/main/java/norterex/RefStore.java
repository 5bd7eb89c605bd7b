package norterex;

public class RefStore {
}
