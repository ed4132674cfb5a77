/*
 * Holds the header row's TextView, found once by R.id.titleTextView, so MenuSectionAdapter can set
 * and style its title.
 */
package app.menu;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvolor.guesscelebandroid.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleView;

    public TitleViewHolder(final View view) {
        super(view);
        titleView = (TextView) view.findViewById(R.id.titleTextView);
    }

}
