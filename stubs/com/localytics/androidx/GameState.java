// Stand-in for the analytics SDK's missing gamification handler type; nothing of it is called.
package com.localytics.androidx;

class GameState
{
}
