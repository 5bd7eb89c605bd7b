package norterex;

// A selection whose status (files, branches) an action of the Files view checks before it is enabled.
public interface StatusItem extends SelectionModel {
    // the selected nodes (repositories, directories) with their changes
    NodeSelection getStatusModel();

    // the selected changed files
    FileSelection getModel();
}
