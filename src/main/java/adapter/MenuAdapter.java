/*
 * Flattens a list of sections into one RecyclerView list. getItemCount adds up the rows of all
 * sections. getItemViewType and onBindViewHolder walk the sections, subtracting each section's row
 * count until the position falls inside one. onCreateViewHolder then reads the section and the
 * header-or-item choice back out of the view type.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import qc.d_2;

/**
 * Lays the sections out one after another, each as its header row and then its item rows.
 * View types are 2 * section index for a header and 2 * section index + 1 for an item.
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final ArrayList<d_2> sections = new ArrayList<>();

    public void addSection(d_2 section)
    {
        sections.add(section);
        // Redraws the whole list, because the new section's rows change the total count.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        int count = 0;
        for (d_2 section : sections)
        {
            count += 1 + section.a();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position)
    {
        // Example: sections whose a() values are 2 and 3 take 3 and 4 rows. Position 5 is not
        // below 3, so it becomes 2 in the second section, which is not its header, so the view
        // type is 3.
        for (int index = 0; index < sections.size(); index++)
        {
            int size = 1 + sections.get(index).a();
            if (position < size)
            {
                return position == 0 ? 2 * index : 2 * index + 1;
            }
            position -= size;
        }
        // Reached only for a position at or beyond getItemCount.
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Reverses the encoding: view type 3 gives section 1, and because 3 is odd, the item
        // layout.
        d_2 section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        int layout = header ? section.getHeaderResourceId() : section.getItemResourceId();
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.m(view) : section.p(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        for (d_2 section : sections)
        {
            int size = 1 + section.a();
            if (position < size)
            {
                if (position == 0)
                {
                    section.I(holder);
                }
                else
                {
                    // Subtracting 1 skips the header, so the section's first item row is bound
                    // with index 0.
                    section.J(holder, position - 1);
                }
                // Stops after the first section that holds the position, so later sections are not
                // touched.
                return;
            }
            position -= size;
        }
    }
}
