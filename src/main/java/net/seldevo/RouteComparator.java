/*
 * Decides the next step toward a planned connection route, given the route established so far, and
 * returns one of HttpRouteDirector's step codes. compare sends an unestablished fact to
 * compareNew, a single-hop plan to compareDirect and a multi-hop plan to compareMultiHop. The
 * result is COMPLETE when fact matches plan, UNREACHABLE when fact has diverged and can't be
 * extended into plan, or a step that moves fact closer.
 */
package net.seldevo;

import org.apache.http.conn.routing.HttpRouteDirector;
import org.apache.http.util.Args;

public class RouteComparator implements RouteComparison {

    @Override
    public int compare(RouteInfo plan, RouteInfo fact) {

        // fact may be null; null or zero hops means no route is established yet.
        Args.notNull(plan, "Planned route");

        // Placeholder; every branch below overwrites it.
        int result = 99;

        if ((fact == null) || (fact.hopCount() < 1))
            result = compareNew(plan);

        else {
            if (plan.hopCount() > 1) {

                // plan is multi-hop
                result = compareMultiHop(plan, fact);
            } else {
                // A plan of zero or one hop is treated as direct.
                result = compareDirect(plan, fact);
            }
        }

        return result;
    }

    protected int compareDirect(RouteInfo plan, RouteInfo fact) {

        // expects plan.hopCount() <= 1

        int result;

        // A proxy already in fact that the plan lacks can't be removed by any further step.
        if (fact.hopCount() > 1) {
            // fact multi-hop, plan not
            result = HttpRouteDirector.UNREACHABLE;
        } else if (!plan.getTargetHost().equals(fact.getTargetHost())) {
            // different target
            result = HttpRouteDirector.UNREACHABLE;
        } else if (plan.isSecure() != fact.isSecure()) {
            result = HttpRouteDirector.UNREACHABLE;
        } else if ((plan.getLocalAddress() != null)
                && (!plan.getLocalAddress().equals(fact.getLocalAddress()))) {
            // Checked only when the plan names a local address; a null plan address accepts any.
            result = HttpRouteDirector.UNREACHABLE;
        } else {
            result = HttpRouteDirector.COMPLETE;
        }

        return result;
    }

    protected int compareMultiHop(RouteInfo plan, RouteInfo fact) {

        // expects plan.hopCount() > 1

        int result;

        int planHops = plan.hopCount();

        if (fact.hopCount() <= 1) {
            // fact is direct, plan is multi-hop
            result = HttpRouteDirector.UNREACHABLE;
        } else if (!plan.getTargetHost().equals(fact.getTargetHost())) {

            // different target
            result = HttpRouteDirector.UNREACHABLE;
        } else if (planHops < fact.hopCount()) {

            // plan is less hops
            result = HttpRouteDirector.UNREACHABLE;
        } else {

            // check hop-by-hop
            for (int i = 0; i < fact.hopCount() - 1; i++) {

                // Checks every hop of fact except its last; for 3 hops, indexes 0 and 1.
                if (!plan.getHop(i).equals(fact.getHop(i))) {

                    // A differing proxy in the shared prefix can't be fixed by adding hops, so
                    // comparison stops at the first mismatch.
                    result = HttpRouteDirector.UNREACHABLE;
                    return result;
                }
            }

            // Fact is a proper prefix of plan; for example, a 3-hop plan against a 2-hop fact
            // needs a tunnel to the next proxy.
            if (planHops > fact.hopCount()) {
                // plan has more hops than fact
                result = HttpRouteDirector.TUNNEL_PROXY;
            } else if ((fact.isTunnelled() && !plan.isTunnelled())
                    || (fact.isLayered() && !plan.isLayered())) {
                // Tunnelling or layering that fact already has but plan doesn't want can't be
                // undone.
                result = HttpRouteDirector.UNREACHABLE;
            } else if (plan.isTunnelled() && !fact.isTunnelled()) {
                // Tunnelling is checked before layering, so a plan wanting both gets TUNNEL_TARGET
                // now and LAYER_PROTOCOL on a later compare.
                result = HttpRouteDirector.TUNNEL_TARGET;
            } else if (plan.isLayered() && !fact.isLayered()) {
                result = HttpRouteDirector.LAYER_PROTOCOL;
            } else if (plan.isSecure() != fact.isSecure()) {
                // Reached only once tunnel and layer states agree, when no remaining step can
                // change security.
                result = HttpRouteDirector.UNREACHABLE;
            } else {
                result = HttpRouteDirector.COMPLETE;
            }
        }

        return result;
    }

    protected int compareNew(RouteInfo plan) {

        int result;

        // With no route yet, the first connection goes to the proxy for a multi-hop plan and
        // straight to the target otherwise.
        if (plan.hopCount() > 1) {

            result = HttpRouteDirector.CONNECT_PROXY;
        } else {
            result = HttpRouteDirector.CONNECT_TARGET;
        }

        return result;
    }
}
