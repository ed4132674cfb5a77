package app.menu.section;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * One part of a sectioned list: a header row followed by getContentItemsTotal() item rows.
 */
public abstract class Section
{
    private final SectionParameters parameters;

    public Section(SectionParameters parameters)
    {
        this.parameters = parameters;
    }

    public int getItemResourceId()
    {
        return parameters.itemResourceId;
    }

    public int getHeaderResourceId()
    {
        return parameters.headerResourceId;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract RecyclerView.ViewHolder getHeaderViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder);
}
