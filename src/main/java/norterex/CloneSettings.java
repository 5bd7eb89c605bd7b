package norterex;

public class CloneSettings {
}
