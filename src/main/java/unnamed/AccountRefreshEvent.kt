package unnamed

/**
 * The mall account (coins, level, sign-in) changed and is shown again.
 */
class AccountRefreshEvent
