package ads;

import ads.limit.AdProvider;

/**
 * One interstitial shown for a slot: the provider, the slot type and the provider's event value.
 */
public class AdRecord {
    public static final String AD_TYPE_MULTITASK = "multitask";
    public static final String AD_TYPE_PUZZLE = "puzzle";

    public AdProvider provider;
    public String type;
    public double value;
}
