/*
 * Holds the device as a custom block variable under the device key, seeded once at construction
 * from the device use case.
 */
package co.belvirex.app.utils.customblock

import co.belvirex.commondomain.customblock.VariableStateFlow
import co.belvirex.commondomain.pokos.customblock.CustomBlockVariableDevice

class DeviceStateFlow(
    getDeviceUseCase: GetDeviceUseCase = GetDeviceUseCase()
) : VariableStateFlow<CustomBlockVariableDevice>(
    variableName = CustomBlockVariableDevice.DEVICE_KEY,
    initialValue = getDeviceUseCase()
)
