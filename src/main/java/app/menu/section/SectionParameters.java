package app.menu.section;

/**
 * The layouts a Section inflates: one for its rows and one for its header.
 */
public class SectionParameters
{
    public final int itemResourceId;
    public final int headerResourceId;

    private SectionParameters(Builder builder)
    {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public static Builder builder()
    {
        return new Builder();
    }

    public static class Builder
    {
        private int itemResourceId;
        private int headerResourceId;

        public Builder itemResourceId(int itemResourceId)
        {
            this.itemResourceId = itemResourceId;
            return this;
        }

        public Builder headerResourceId(int headerResourceId)
        {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public SectionParameters build()
        {
            return new SectionParameters(this);
        }
    }
}
