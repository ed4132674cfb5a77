package com.localytics.androidx;

/**
 * Holds the agent config; database stays null until setDatabase is called.
 */
abstract class TaskBase
{
    protected BaseDatabase database;
    protected AgentDelegate config;

    public TaskBase(final AgentDelegate config)
    {
        this.config = config;
    }

    public void setDatabase(final BaseDatabase database)
    {
        this.database = database;
    }
}
