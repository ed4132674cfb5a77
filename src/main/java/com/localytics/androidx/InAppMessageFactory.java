/*
 * Builds the in-app display task by passing every argument to a DefaultInAppDisplay.
 */
package com.localytics.androidx;

class InAppMessageFactory
{
    PriorityTask create(TaskCallback taskCallback, PriorityTask.Priority priority, int sequence, AppContext appContext, GameState gamificationHandler, BaseLogger logger)
    {
        return new DefaultInAppDisplay(taskCallback, priority, sequence, appContext, gamificationHandler, logger);
    }
}
