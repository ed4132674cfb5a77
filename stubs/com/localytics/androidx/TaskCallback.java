// Stand-in for the analytics SDK's missing TaskCallback: a priority task's queue listener, that is
// TaskListener under the name PriorityTask.getListener() returns.
package com.localytics.androidx;

interface TaskCallback extends TaskListener
{
}
