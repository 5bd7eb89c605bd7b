package norterex;

public class RefTreeHost {
}
