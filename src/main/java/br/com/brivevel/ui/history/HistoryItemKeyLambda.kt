package br.com.brivevel.ui.history

/**
 * Turns a position into its item's key; p1 must index into items.
 */
private class HistoryItemKeyLambda(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(p1: Int) = key(items[p1])
}
