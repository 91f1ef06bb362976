package unnamed

/** The state StateUtils stabilises; its callers read nothing from it. */
interface StateValue
