/*
 * A metafield to request: its namespace and key, plus an alias name.
 */
package co.belvirex.app.utils.pokos

data class Metafield(val alias: String, val namespace: String, val key: String)
