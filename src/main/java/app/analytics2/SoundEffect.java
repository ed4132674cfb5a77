/*
 * Gives each sound effect an integer code, and getRawResource turns such a code into the id of its
 * raw audio resource.
 */
package app.analytics2;

import com.alvolor.guesscelebandroid.R;

/**
 * Sound effects.
 */
public enum SoundEffect {

    /** Not a sound. */
    UNSET(-1),

    /** Generic button tap. */
    BUTTON_TAP(0),

    /** Pop button. */
    BUTTON_POP(1),

    /** Generic correct answer sound. */
    ANSWER_CORRECT(2),

    /** Generic wrong answer sound. */
    ANSWER_WRONG(3),

    /** Generic level success. */
    LEVEL_SUCCESS(4),

    /** Generic level fail. */
    LEVEL_FAIL(5),

    /**
     * Whole-game win and loss, which resolve to sfx_game_win and sfx_game_lose.
     */
    GAME_SUCCESS(6),
    GAME_FAIL(7);


    //Enum functionality

    private int code;

    SoundEffect(int code){
        this.code = code;
    }

    public final int getCode() {
        return code;
    }

    /**
     * Compares the code against each constant's code in turn. For example, 3 yields
     * R.raw.sfx_answer_wrong, while UNSET and any unknown code fall through every branch.
     */
    public static int getRawResource(int childCode){
        if(childCode == BUTTON_TAP.getCode()){
            return R.raw.sfx_tap;
        }
        else if(childCode == BUTTON_POP.getCode()){
            return R.raw.sfx_pop;
        }
        else if(childCode == ANSWER_CORRECT.getCode()){
            return R.raw.sfx_answer_correct;
        }
        else if(childCode == ANSWER_WRONG.getCode()){
            return R.raw.sfx_answer_wrong;
        }
        else if(childCode == LEVEL_SUCCESS.getCode()){
            return R.raw.sfx_level_success;
        }
        else if(childCode == LEVEL_FAIL.getCode()){
            return R.raw.sfx_level_lose;
        }
        else if(childCode == GAME_SUCCESS.getCode()){
            return R.raw.sfx_game_win;
        }
        else if(childCode == GAME_FAIL.getCode()){
            return R.raw.sfx_game_lose;
        }
        // Unmatched codes, including UNSET's own -1 and 8, return -1 rather than a resource id.
        return UNSET.getCode();
    }

}
