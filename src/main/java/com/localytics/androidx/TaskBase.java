package com.localytics.androidx;

/**
 * Holds the agent config; listener stays null until setListener is called.
 */
abstract class TaskBase
{
    protected BaseDatabase listener;
    protected AgentDelegate config;

    public TaskBase(final AgentDelegate config)
    {
        this.config = config;
    }

    public void setListener(final BaseDatabase listener)
    {
        this.listener = listener;
    }
}
