package norterex;

// A window action's background job (an ActionHandler run by the window's task queue), with the log jobs report to.
interface JobHandler extends ActionHandler {
    NamedLogger LOG = LoggerFactory.getLogger("norterex.job");
}
