package br.com.brivevel.ui.history

/**
 * Looks up the content type of the item at position p1.
 */
private class HistoryItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(p1: Int) = contentType(items[p1])
}
