/*
 * Holds an optional device id and locale, plus the constant key "device".
 */
package co.belvirex.commondomain.pokos.customblock

data class CustomBlockVariableDevice(
    val id : String? = null,
    val locale : String? = null
){
    companion object{
        const val DEVICE_KEY = "device"
    }
}
