package norterex;

// The model of what an action works on (the selection of a view); actions check it with matches().
public interface ActionModel {
}
