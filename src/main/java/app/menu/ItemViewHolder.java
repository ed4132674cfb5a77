/*
 * Holds one menu row's icon and title views and keeps the title in step with the bound MenuOption
 * through its change listener. bind detaches the listener from the previously bound item before
 * attaching a new one, so a recycled row is only rewritten by the item it currently shows.
 */
package app.menu;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alvolor.guesscelebandroid.Application;
import com.alvolor.guesscelebandroid.R;

import app.support.ResourceHelper;

import menuitem.MenuOption;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    private final View view;
    private final ImageView iconView;
    private final TextView titleView;

    private MenuOption item;

    public ItemViewHolder(final View view) {
        super(view);
        this.view = view;
        iconView = view.findViewById(R.id.iconImageView);
        titleView = view.findViewById(R.id.titleTextView);
    }

    public void bind(MenuOption item) {
        // The previous item stops writing its title into this row.
        if (this.item != null) this.item.setChangeListener(null);
        this.item = item;
        // resource id
        final int imageResId = ResourceHelper.getDrawableId(Application.getInstance(), item.iconName);
        iconView.setImageResource(imageResId);
        // label
        titleView.setText(item.title);
        // label listener
        bindTitleListener();
    }

    private void bindTitleListener() {
        // The anonymous listener holds this holder's titleView, which is why bind must clear it
        // from an item the row no longer shows.
        item.setChangeListener(
                new MenuOption.ChangeListener() {
                    @Override
                    public void onChanged(MenuOption item) {
                        // Uses the item passed to the callback, not the field, to read the new
                        // title.
                        titleView.setText(item.title);
                    }
                }
        );
    }

    /**
     * Null until bind has run once.
     */
    public MenuOption getItem() {
        return item;
    }

    /**
     * MenuSectionAdapter attaches its click handler to this root view.
     */
    public View getView() {
        return view;
    }

}
