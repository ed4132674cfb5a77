/*
 * Runs the top toolbar: a menu button, a level label and a child IAP view fragment whose close
 * callback is passed on as an IAP click. Clicks go to an optional ToolbarListener, and level data
 * comes from an optional LevelProvider; each is null-checked before use. refreshLevel writes the
 * provider's level name into the IAP view's coins text, either now or after a delay with a pop
 * animation, and writes the level number into the label. The level label's text size is applied
 * once, after the first layout pass.
 */
package com.alvolor.guesscelebandroid.fragments;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.customviews.KATextView;

import app.support.DimensionUtils;

import app.animation.PulseInterpolator;

public class ToolbarFragment extends Fragment {

    public interface ToolbarListener {
        void onMenuClick();
        void onIapClick();
    }

    public interface LevelProvider {
        String getLevelName();
        int getLevelNumber();
    }

    private IAPViewFragment iapView;
    private Button menuButton;
    private KATextView levelTextView;

    private LevelProvider levelProvider;
    private ToolbarListener toolbarListener;

    /**
     * Called from onCreateView, so the view fields used by the public methods are set only once
     * the view exists.
     */
    private void setupViews(final View view) {
        iapView = (IAPViewFragment)getChildFragmentManager().findFragmentById(R.id.iapView);
        iapView.setCloseListener(new IAPViewFragment.CloseListener() {
            @Override
            public void onClose() {
                if(toolbarListener != null) {
                    toolbarListener.onIapClick();
                }
            }
        });

        menuButton = (Button)view.findViewById(R.id.menuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(toolbarListener != null) {
                    toolbarListener.onMenuClick();
                }
            }
        });
        levelTextView = (KATextView)view.findViewById(R.id.levelTextView);

        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes the text sizing run once, on the first layout,
                // rather than on every later layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                applyTextSize();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_toolbar, container, false);
        setupViews(view);
        return view;
    }

    /**
     * INVISIBLE keeps the button's space. The IAP view's buttons are hidden or shown along with
     * it.
     */
    public void setMenuHidden(boolean hidden) {
        if(hidden){
            menuButton.setVisibility(View.INVISIBLE);
        }else{
            menuButton.setVisibility(View.VISIBLE);
        }

        iapView.setButtonsHidden(hidden);
    }

    /**
     * Does nothing without a level provider. With delay, the update runs 500 ms later on the
     * calling thread's looper and reads the provider at that moment. It then pops the coins text
     * to 1.5 times its size over 200 ms, and the reverse repeat brings it back over another 200
     * ms.
     */
    public void updateLevelText(boolean delay) {
        if(levelProvider == null) {
            return;
        }

        if(!delay) {
            setIapText(levelProvider.getLevelName());
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setIapText(levelProvider.getLevelName());

                    ObjectAnimator pop = ObjectAnimator.ofPropertyValuesHolder(iapView.getCoinsTextView(),
                            PropertyValuesHolder.ofFloat("scaleX", 1.5f),
                            PropertyValuesHolder.ofFloat("scaleY", 1.5f));

                    pop.setDuration(200);
                    pop.setRepeatCount(1);
                    pop.setRepeatMode(ObjectAnimator.REVERSE);
                    pop.setInterpolator(new PulseInterpolator());
                    pop.cancel();
                    pop.start();
                }
            }, 500);
        }
    }

    public void updateLevelNumber() {
        if(levelProvider == null) {
            return;
        }

        setLevelText(levelProvider.getLevelNumber());
    }

    public void refreshLevel(boolean delay) {
        updateLevelText(delay);
        updateLevelNumber();
    }

    private void applyTextSize() {
        // The size is in pixels, taken from getScaledSize(18), so it scales with the density
        // stored in DimensionUtils.
        levelTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.getScaledSize(18));
    }

    public View getIapRootView() {
        return iapView.getFragmentView();
    }

    public View getMenuButton() {
        return menuButton;
    }

    public void setIapText(String text) {
        iapView.setCoinsText(text);
    }

    public void setLevelProvider(LevelProvider levelProvider) {
        this.levelProvider = levelProvider;
    }

    public void setLevelText(int level) {
        // For level 7 this shows LEVEL 7.
        levelTextView.setText("LEVEL " + String.valueOf(level));
    }

    public void setToolbarListener(ToolbarListener toolbarListener) { this.toolbarListener = toolbarListener; }
}
