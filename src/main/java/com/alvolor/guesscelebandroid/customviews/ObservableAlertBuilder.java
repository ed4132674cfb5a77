/*
 * An alert dialog builder that adds itself to the game's shared popup queue as soon as it is
 * constructed and removes itself when a dialog it built is dismissed, so the queue holds it from
 * construction until dismissal.
 */
package com.alvolor.guesscelebandroid.customviews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.game.PopupQueue;
import app.game2.GameController;

public class ObservableAlertBuilder extends AlertDialog.Builder implements PopupQueue.Popup
{
    private String tag = "";

    public ObservableAlertBuilder(Context context)
    {
        super(context);
        GameController.getInstance().getPopupQueue().addPopup(this);

        this.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                // Removes the outer builder instance, which is the same object the constructor
                // added.
                GameController.getInstance().getPopupQueue().removePopup(ObservableAlertBuilder.this);
            }
        });
    }
}
