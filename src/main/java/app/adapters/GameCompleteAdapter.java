/*
 * Feeds a list view from an OfferwallItemList, one row per item with an icon, a title and a play
 * button. getView reuses rows through a GameCompleteViewHolder stored as the row's tag, then binds
 * the item, resets text sizes and reattaches the click handler. The holder keeps the bound item,
 * so a play-button click reports whichever item the row shows at click time to the
 * ItemClickListener, if one is set.
 */
package app.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.customviews.KATextView;
import com.alvolor.guesscelebandroid.ui.SoundPlayingButton;

import app.offerwall.OfferwallItem;
import app.offerwall.OfferwallItemList;
import app.support.DimensionUtils;

public class GameCompleteAdapter extends BaseAdapter {

	/**
	 * Receives the item whose play button was pressed; clicks are dropped while setListener has
	 * not supplied one.
	 */
	public interface ItemClickListener {
		void onItemClick(OfferwallItem item);
	}

	private LayoutInflater inflater;
	private OfferwallItemList items;
	private Context context;
	private ItemClickListener listener;
	
	public GameCompleteAdapter(Context context, OfferwallItemList items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return this.items.getSize();
	}

	@Override
	public Object getItem(int position) {
		return this.items.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GameCompleteViewHolder holder;

		// Inflation and the findViewById lookups happen once per new row; a recycled row must
		// already carry the holder set as its tag below.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.tablecell_game_complete, parent, false);
			holder = new GameCompleteViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.tablecell_game_complete_icon_imageView);
			holder.description = (KATextView) convertView.findViewById(R.id.tablecell_game_complete_decription_textView);
			holder.playButton = (SoundPlayingButton) convertView.findViewById(R.id.tablecell_game_complete_play_button);
			holder.playText = (KATextView) convertView.findViewById(R.id.tablecell_game_complete_play_textView);
			convertView.setTag(holder);
		} else {
			holder = (GameCompleteViewHolder) convertView.getTag();
		}

		// Binding comes first because the click handler reads holder.item, not the position passed
		// in here.
		bindView(position, holder);
		applyTextSizes(holder);
		bindClickListener(holder);
		
		return convertView;
	}

	private void bindClickListener(final GameCompleteViewHolder holder) {
		holder.playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				notifyItemClicked(holder.item);
			}
		});
	}

	private void bindView(int position, GameCompleteViewHolder holder) {
		context.getResources().getDisplayMetrics();
		
		ImageView icon = holder.icon;
		TextView description = holder.description;
		TextView playText = holder.playText;
		
		OfferwallItem item = items.getItem(position);
		holder.item = item;
		
		String iconName = item.iconName;
		// The drawable is looked up by name in this app's package; getIdentifier returns 0 when no
		// drawable has that name.
		icon.setImageResource(context.getResources().getIdentifier(iconName, "drawable", context.getPackageName()));
		description.setText(item.title);
		playText.setText(item.buttonText);
	}
	
	private void applyTextSizes(GameCompleteViewHolder holder)
	{
		TextView description = holder.description;
		TextView playText = holder.playText;

		// Sizes are applied as raw pixels from DimensionUtils.getScaledSize and are reset on every
		// bind.
		description.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getScaledSize(22));
		playText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getScaledSize(20));
		
	}

	private void notifyItemClicked(OfferwallItem item) {
		if (listener != null){
			listener.onItemClick(item);
		}
	}
}
