/*
 * Gives access to a Panel, as returned through PanelFactory.createPanel.
 */
package norterex;

public interface PanelProvider {
    Panel getPanel();
}
