/*
 * Content-type function that gives every history item the same null type.
 */
package br.com.brivevel.ui.history

private object HistoryItemNullContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
