package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.menu.section.Section;

/**
 * Lays the sections out one after another, each as its header row and then its item rows.
 * View types are 2 * section index for a header and 2 * section index + 1 for an item.
 */
public class MenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    private final ArrayList<Section> sections = new ArrayList<>();

    public void addSection(Section section)
    {
        sections.add(section);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        int count = 0;
        for (Section section : sections)
        {
            count += 1 + section.getContentItemsTotal();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position)
    {
        for (int index = 0; index < sections.size(); index++)
        {
            int size = 1 + sections.get(index).getContentItemsTotal();
            if (position < size)
            {
                return position == 0 ? 2 * index : 2 * index + 1;
            }
            position -= size;
        }
        throw new IndexOutOfBoundsException("No row at " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        Section section = sections.get(viewType / 2);
        boolean header = viewType % 2 == 0;
        int layout = header ? section.getHeaderResourceId() : section.getItemResourceId();
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        for (Section section : sections)
        {
            int size = 1 + section.getContentItemsTotal();
            if (position < size)
            {
                if (position == 0)
                {
                    section.onBindHeaderViewHolder(holder);
                }
                else
                {
                    section.onBindItemViewHolder(holder, position - 1);
                }
                return;
            }
            position -= size;
        }
    }
}
