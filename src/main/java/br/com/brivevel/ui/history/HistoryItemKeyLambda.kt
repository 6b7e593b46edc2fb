package br.com.brivevel.ui.history

/**
 * Turns a position into its item's key; index must fall within items.
 */
private class HistoryItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(items[index])
}
