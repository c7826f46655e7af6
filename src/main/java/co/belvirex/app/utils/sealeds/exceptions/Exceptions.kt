/*
 * Exceptions for data that could not be found and for feature errors. The collection exception's
 * message names the handle or id it looked for.
 */
package co.belvirex.app.utils.sealeds.exceptions

sealed class FailedToFindDataException(message: String) : Exception(message) {
    class FailedToFindCollectionException(handle: String) : FailedToFindDataException("No collection found for $handle")
}

sealed class FeatureException(message: String) : Exception(message) {
    class InvalidSearchException(message: String) : FeatureException(message)
}
