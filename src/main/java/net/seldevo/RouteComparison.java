package net.seldevo;

/**
 * Tells the next step from the established route (fact) towards the planned one (plan); the
 * codes are those listed on {@link RouteComparator}.
 */
public interface RouteComparison {

    int compare(RouteInfo plan, RouteInfo fact);
}
