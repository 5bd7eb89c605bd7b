package norterex;

public class RootDescriptor {
}
