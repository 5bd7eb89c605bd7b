package norterex;

// The common supertype of marker interfaces (types without members that only tag a class).
public interface MarkerBase {
}
