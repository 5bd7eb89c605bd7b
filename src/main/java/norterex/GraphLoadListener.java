package norterex;

// Follows the loading of a log's graph: asked whether to go on with a state, told when its result changed.
interface GraphLoadListener {
}
