package app.menu;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alvolor.guesscelebandroid.R;

import java.util.List;

import menuitem.MenuOption;

import qc.d_2;

public class MenuSectionAdapter extends d_2 {

    public String title;
    public List<MenuOption> items;

    private MenuSectionAdapter.ItemClickListener listener;
    private HeaderStyle style;

    public MenuSectionAdapter(final String title, final List<MenuOption> items) {
        super(
                qc.b_2.a()
                        .o(R.layout.menu_section_item)
                        .n(R.layout.menu_section_header)
                        .m()
        );
        this.title = title;
        this.items = items;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setHeaderStyle(HeaderStyle style) {
        this.style = style;
    }

    @Override
    public void I(RecyclerView.ViewHolder holder) {
        final TitleViewHolder titleHolder = (TitleViewHolder) holder;
        // The height starts from the current layout height, which is kept when there is a title
        // but no style.
        int height = titleHolder.itemView.getLayoutParams().height;
        if (this.title != null) {
            titleHolder.titleView.setText(title);
            if (style != null) {
                // A style replaces the height and sets the text size in sp plus the text and
                // background colours.
                height = style.getHeight();
                titleHolder.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize());
                titleHolder.titleView.setTextColor(style.getTextColor());
                titleHolder.itemView.setBackgroundColor(style.getBackgroundColor());
            }
        } else {
            // no title: hide the header
            height = 0;
        }
        // New LayoutParams replace the old ones, forcing the width to MATCH_PARENT. A height of 0
        // collapses the header when title is null.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        titleHolder.itemView.setLayoutParams(layoutParams);
        titleHolder.itemView.requestLayout();
    }

    @Override
    public void J(RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder h = (ItemViewHolder) holder;
        // bind also unhooks the row's previous item, so title updates from that item stop.
        h.bind(items.get(position));
        h.getView().setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // listener is read at click time, so setItemClickListener must have been
                        // called before any row is clicked.
                        h.getItem().select(listener.getActivity());
                    }
                }
        );
    }

    @Override
    public int a() {
        // Counts only items. The header is not included.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder m(View v) {
        return new TitleViewHolder(v);
    }

    @Override
    public RecyclerView.ViewHolder p(View v) {
        return new ItemViewHolder(v);
    }

    public interface ItemClickListener {
        Activity getActivity();
    }

    public interface HeaderStyle {
        float getTextSize();

        int getTextColor();

        int getHeight();

        int getBackgroundColor();
    }

}
