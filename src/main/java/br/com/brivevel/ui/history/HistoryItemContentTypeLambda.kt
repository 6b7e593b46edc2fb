package br.com.brivevel.ui.history

/**
 * Looks up the content type of the item at position index.
 */
private class HistoryItemContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
