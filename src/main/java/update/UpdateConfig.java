package update;

/**
 * How an available app update is offered.
 */
public class UpdateConfig {
    public enum UpdateType {
        /** The player may skip it. */
        Optional,
        /** The player must update to go on. */
        Required
    }
}
