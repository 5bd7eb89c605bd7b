package norterex;

// What a list calculation is run for; implementations carry the state it reads.
public interface CalculationContext {
}
