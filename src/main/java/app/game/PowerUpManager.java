/*
 * Prices two power-ups, bomb and magnify, spends coins on them and tracks whether a bomb is
 * active. Prices are read from the remote game config on each call. A free use takes precedence
 * over the config price, and the half-price flag halves the bomb price. use checks affordability,
 * deducts the price, consumes a free use and saves the user. getInstance returns the most recently
 * constructed object, or null before any is built.
 */
package app.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import app.game2.GameController;

import org.json.JSONException;

public class PowerUpManager {
	
    private int bombPrice;
    private int clarifyPrice;
    private boolean halfPrice;
    private static PowerUpManager instance;
    private boolean bombActive;
    
    /**
     * Each construction makes the new object the shared instance; both branches assign it.
     */
    public PowerUpManager()
    {
        if (instance == null)
        {
            instance = this;
            return;
        }

        PowerUpManager.instance = this;
    }
    
    public enum PowerUpType {
        POWER_UPS_MANAGER_POWER_UP_TYPE_BOMB,
        POWER_UPS_MANAGER_POWER_UP_TYPE_MAGNIFY,
    };
    
    /**
     * A buyer of unlimited coins can always use a power-up; others need coins at least equal to
     * the current price, which is 0 while a free use remains.
     */
    public boolean canUse(PowerUpType powerUp)
    {
    	if (UserManager.getInstance().hasPurchasedUnlimitedCoins()) {
            return true;
    	}

        return UserManager.getInstance().getCoinCount() >= this.getPrice(powerUp);
    }
    
    /**
     * With powerUpBombPrice 75 and halfPrice set, the bomb costs 37 because integer division
     * truncates. A missing key gives a price of 0 instead of an error, and a remaining free bomb
     * or free clarify makes the price 0.
     */
    public int getPrice(PowerUpType powerUp)
    {
        int cost = 0;

        switch(powerUp)
        {
        	case POWER_UPS_MANAGER_POWER_UP_TYPE_BOMB:
        	{
        		if (UserManager.getInstance().getFreeBombs() > 0)
                {
                    cost = 0;
                } else
                {
                	try {
	                    if (this.halfPrice)
	                    {
							cost = GameController.getInstance().getAdSettings().gameConfig.getInt("powerUpBombPrice") / 2;
	                    }
	                    else
	                    {
							cost = GameController.getInstance().getAdSettings().gameConfig.getInt("powerUpBombPrice");
	                    }
	                } catch	(JSONException e) {
	                	cost = 0;
	                }
                }
                break;
        	}
        	case POWER_UPS_MANAGER_POWER_UP_TYPE_MAGNIFY:
        	{
                if (UserManager.getInstance().getFreeClarify() > 0)
                {
                    cost = 0;
                }
                else
                {
                	try {
						cost = GameController.getInstance().getAdSettings().gameConfig.getInt("powerUpClarifyPrice");
					} catch (JSONException e) {
						cost = 0;
					}
                }
                break;
        	}
            
        }


        return cost;
    }
    
    
    public void reset()
    {
        this.bombActive = false;
        this.halfPrice = false;
    }

    /**
     * If either key is missing, both prices become 60, even one that was already read.
     */
    public void loadPrices()
    {
        try
        {
            this.bombPrice = GameController.getInstance().getAdSettings().gameConfig.getInt("powerUpBombPrice");
            this.clarifyPrice = GameController.getInstance().getAdSettings().gameConfig.getInt("powerUpClarifyPrice");
        }
        catch (JSONException e)
        {
            this.bombPrice = 60;
            this.clarifyPrice = 60;
        }
    }
    
    /**
     * Does nothing when the user cannot afford the power-up. The price is read before any free use
     * is consumed, so a use covered by a free item deducts 0 coins.
     */
    public void use(PowerUpType powerUp)
    {
        if (!this.canUse(powerUp)) {
            return;
        }

        UserManager.getInstance().addCoins(this.getPrice(powerUp) * -1);

        if (powerUp == PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_BOMB) {
            UserManager.getInstance().useFreeBomb();
            this.bombActive = true;
        }
        else if (powerUp == PowerUpType.POWER_UPS_MANAGER_POWER_UP_TYPE_MAGNIFY) {
            UserManager.getInstance().useFreeClarify();
        }
        
        UserManager.getInstance().save();
    }
    
    public static PowerUpManager getInstance()
    {
        return PowerUpManager.instance;
    }

    public boolean getHalfPrice()
    {
        return halfPrice;
    }
    public void setHalfPrice(boolean value)
    {
        halfPrice=value;
    }

    /**
     * True when num exceeds 1 or a bomb is already active; reset clears the active flag.
     */
    public boolean canUseBomb (int num)
    {
        if (num > 1)
        {
            return true;
        }

        if (bombActive)
        {
            return true;
        }

        return false;
    }

    /**
     * With extra lives any level qualifies; without them, only levels above 1.
     */
    public boolean canUseWithLevel(int level, boolean hasExtraLives)
    {
        if (hasExtraLives)
        {
            return true;
        }

        return level > 1;
    }
    
    /**
     * Builds and shows the dialog on the UI thread, so it can be called from any thread. Both
     * handlers are empty, so OK and back only close the dialog, and a touch outside does not close
     * it.
     */
    public void showInsufficientFundsDialog(final Activity source)
    {
    	source.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
                
                    AlertDialog.Builder builder = new AlertDialog.Builder(source);
                    builder.setTitle("Cannot use power up");
                    builder.setMessage("You don't have enough resources. Get more coins.");

                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) 
                    {
                    }
                    });
                    

                    // handle cancellations
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener()
                    {

					@Override
                    public void onCancel(DialogInterface arg0) {
					}
					});

                    AlertDialog alert = builder.create();
                    alert.setCanceledOnTouchOutside(false);
                    alert.show();
			}
		});

    }
    
}
