package norterex;

public class ProviderInfo {
}
