/*
 * Base for a named variable held in a StateFlow: subclasses change it through mutableVariable, and
 * other code only reads variable.
 */
package co.belvirex.commondomain.customblock

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

abstract class VariableStateFlow<T>(
    val variableName: String,
    initialValue: T
) {
    protected val mutableVariable = MutableStateFlow(initialValue)

    val variable: StateFlow<T> get() = mutableVariable
}
