/*
 * Receives each event posted under an id it registered for.
 */
package eventbus;

public interface EventListener<E extends Event>
{
    void onEvent(E event);
}
