package norterex;

// Base of the classes that hold the user-visible texts of a command (its label, descriptions, warnings).
public abstract class TextResource {
}
