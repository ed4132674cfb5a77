package net.seldevo;

import org.apache.http.util.Args;

/**
 * Codes: -1 incompatible, 0 same route, 1 or 2 no current route for a direct or multi-hop plan, 3
 * needs tunnelling, 4 more hops, 5 needs layering.
 */
public class RouteComparator implements RouteComparison {

    @Override
    public int compare(RouteInfo r1, RouteInfo r2) {

        // r2 may be null; null or zero hops means no route is established yet.
        Args.notNull(r1, "Planned route");

        // Every branch below reassigns this, so 99 is never returned.
        int result = 99;

        if ((r2 == null) || (r2.hopCount() < 1))
            result = compareNew(r1);

        else {
            // A planned route with zero or one hop goes to compareDirect.
            if (r1.hopCount() > 1) {

                // r1 is multi-hop
                result = compareMultiHop(r1, r2);
            } else {
                result = compareDirect(r1, r2);
            }
        }

        return result;
    }

    protected int compareDirect(RouteInfo r1, RouteInfo r2) {

        // expects r1.hopCount() <= 1

        int result;

        if (r2.hopCount() > 1) {
            // r2 multi-hop, r1 not
            result = -1;
        } else if (!r1.getTargetHost().equals(r2.getTargetHost())) {
            // different target
            result = -1;
        } else if (r1.isSecure() != r2.isSecure()) {
            result = -1;
        } else if ((r1.getLocalAddress() != null)
                && (!r1.getLocalAddress().equals(r2.getLocalAddress()))) {
            result = -1;
        } else {
            result = 0;
        }

        return result;
    }

    protected int compareMultiHop(RouteInfo r1, RouteInfo r2) {

        // expects r1.hopCount() > 1

        int result;

        int r1hops = r1.hopCount();

        if (r2.hopCount() <= 1) {
            // r2 is direct, r1 is multi-hop
            result = -1;
        } else if (!r1.getTargetHost().equals(r2.getTargetHost())) {

            // different target
            result = -1;
        } else if (r1hops < r2.hopCount()) {

            // r1 is less hops
            result = -1;
        } else {

            // check hop-by-hop
            for (int i = 0; i < r2.hopCount() - 1; i++) {

                // Checks every hop of r2 except its last; for 3 hops, indexes 0 and 1.
                if (!r1.getHop(i).equals(r2.getHop(i))) {

                    result = -1;
                    return result;
                }
            }

            // Extra hops are checked before tunnel and layer differences, so they take priority.
            if (r1hops > r2.hopCount()) {
                // r1 has more hops than r2
                result = 4;
            } else if ((r2.isTunnelled() && !r1.isTunnelled())
                    || (r2.isLayered() && !r1.isLayered())) {
                result = -1;
            } else if (r1.isTunnelled() && !r2.isTunnelled()) {
                result = 3;
            } else if (r1.isLayered() && !r2.isLayered()) {
                result = 5;
            } else if (r1.isSecure() != r2.isSecure()) {
                // Security is compared only after tunnel and layer states agree.
                result = -1;
            } else {
                result = 0;
            }
        }

        return result;
    }

    protected int compareNew(RouteInfo r1) {

        int result;

        if (r1.hopCount() > 1) {

            result = 2;
        } else {
            result = 1;
        }

        return result;
    }
}
