/*
 * Event with no payload constructor that only returns the string resource naming it.
 */
package app.event;

import com.alvolor.guesscelebandroid.R;

import eventbus.Event;

public class PurchaseFlowFinishEvent extends Event
{
    @Override
    public int getNameResId() { return R.string.event_purchase_flow_finish; }
}
