/*
 * Ad categories; KooAdTypeAny acts as a wildcard filter in most AdManager queries.
 */
package ads.limit;

public enum AdType {
    KooAdTypeAny,
    KooAdTypeUnset,
    KooAdTypeInterstitial,
    KooAdTypeOfferwall,
    KooAdTypeVideo,
    KooAdTypeBanner

}
