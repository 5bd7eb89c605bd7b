package norterex;

// What the user chose in a ProviderPanelPart.
public interface PanelResult {
}
