package eventbus;

/**
 * Something that happened, posted on the {@link EventBus}. Each kind of event is known by the id of
 * a string resource, which is the key its listeners register under.
 */
public abstract class Event<S, D>
{
    private S sender;
    private D data;

    public Event() { }

    public Event(S sender, D data)
    {
        this.sender = sender;
        this.data = data;
    }

    public abstract int getNameResId();

    public S getSender() { return sender; }

    public D getData() { return data; }
}
