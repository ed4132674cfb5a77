// Stand-in for the outside sectioned-list library's section (its short name d_2), which no
// registry serves: one part of a sectioned list, a header row followed by a() item rows.
package qc;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class d_2 {
    private final b_2 parameters;

    public d_2(b_2 parameters) {
        this.parameters = parameters;
    }

    public int getItemResourceId() {
        return parameters.itemResourceId;
    }

    public int getHeaderResourceId() {
        return parameters.headerResourceId;
    }

    /** The number of item rows. */
    public abstract int a();

    /** The holder of a header row. */
    public abstract RecyclerView.ViewHolder m(View view);

    /** The holder of an item row. */
    public abstract RecyclerView.ViewHolder p(View view);

    /** Binds the header row. */
    public abstract void I(RecyclerView.ViewHolder holder);

    /** Binds the item row at position. */
    public abstract void J(RecyclerView.ViewHolder holder, int position);
}
