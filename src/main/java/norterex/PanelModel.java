package norterex;

public class PanelModel {
}
