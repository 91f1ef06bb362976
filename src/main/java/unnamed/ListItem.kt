package unnamed

/** A row of a messaging list, told apart from the others by its id. */
interface ListItem {
    val id: String
}
