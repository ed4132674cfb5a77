/*
 * Holds one game-complete row's views and bound item, kept as the row's tag by
 * GameCompleteAdapter.
 */
package app.adapters;

import android.widget.ImageView;

import com.alvolor.guesscelebandroid.customviews.KATextView;
import com.alvolor.guesscelebandroid.ui.SoundPlayingButton;

import app.offerwall.OfferwallItem;

class GameCompleteViewHolder {
	ImageView icon;
	KATextView description;
	SoundPlayingButton playButton;
	KATextView playText;
	OfferwallItem item;
}
