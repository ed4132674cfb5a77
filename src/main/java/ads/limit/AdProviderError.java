/*
 * Error kinds passed to listeners when a provider reports an ad error.
 */
package ads.limit;

public enum AdProviderError {
    SolriNoProviderErrorUnset,
    SolriNoProviderErrorNotReadyToPresent,
    SolriNoProviderErrorInternal,
    SolriNoProviderErrorSkipped
}
