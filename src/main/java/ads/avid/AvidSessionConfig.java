package ads.avid;

/*

    A config object which will hold configurations required for creation of AVID session

    ->  vendorName: the vendor name configuration.

    ->  deferred: Defines whether AVID SDK session is deferred.

 */

public class AvidSessionConfig {

    /**
     * Both fields are set only by the constructor and have no setters, so a config does not change
     * after creation.
     */
    private String vendorName;
    private boolean deferred;

    /***
     * public constructor for AvidSessionConfig.
     * @param vendorName the vendor name configuration.
     * @param deferred the deferred configuration.
     */
    public AvidSessionConfig(String vendorName, boolean deferred) {
        this.vendorName = vendorName;
        this.deferred = deferred;
    }

    /***
     * Vendor Name get.
     * @return vendorName
     */
    public String getVendorName() {
        return vendorName;
    }

    /***
     * Deferred get.
     * @return deferred get.
     */
    public boolean isDeferred() {
        return deferred;
    }
}
