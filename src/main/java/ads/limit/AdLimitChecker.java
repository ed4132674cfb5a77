/*
 * Reports whether a provider's ads of a given type are currently limited.
 */
package ads.limit;

public interface AdLimitChecker {

	boolean isLimited(String adProviderIdentifier, AdType type);
    
}
