package gamecomplete;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.alvolor.guesscelebandroid.R;

import app.adapters.GameCompleteAdapter;
import app.game2.GameController;
import app.offerwall.OfferwallItem;
import app.util.BrowserLauncher;

/**
 * Shown once the last level is solved: the enabled offers of the offer wall (each opens its
 * app's page), a button to play again from the start (onResetGame) and one to see the maker's
 * other games (onShowPopup). It cannot be cancelled; a confirmed reset closes it.
 */
public class GameCompleteDialog extends DialogFragment implements GameCompleteAdapter.ItemClickListener
{
    public interface GameCompleteListener
    {
        void onResetGame();
        void onShowPopup();
    }

    private GameCompleteListener listener;

    public void setListener(GameCompleteListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.PopupDialog);
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View layout = inflater.inflate(R.layout.dialog_game_complete, container, false);

        GameCompleteAdapter adapter = new GameCompleteAdapter(requireContext(),
                GameController.getInstance().getOfferwall().getEnabledOffers());
        adapter.setListener(this);
        ((ListView) layout.findViewById(R.id.dialog_game_complete_offers)).setAdapter(adapter);

        layout.findViewById(R.id.dialog_game_complete_reset_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null) listener.onResetGame();
            }
        });
        layout.findViewById(R.id.dialog_game_complete_more_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (listener != null) listener.onShowPopup();
            }
        });
        return layout;
    }

    @Override
    public void onItemClick(OfferwallItem item)
    {
        BrowserLauncher.openUrl(getActivity(), item.appUrl, item.appUrl);
    }
}
