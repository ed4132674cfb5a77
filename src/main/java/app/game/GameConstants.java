/*
 * Groups the shared enums for ad outcomes, loading stages, launch sources, exit kinds and tutorial
 * or power-up game events, plus one mutable static integer.
 */
package app.game;

public class GameConstants {
	
	public enum AdResult {
		ATTEMPT,
		SUCCESS,
		FAILED
	};
	
	public enum LoadStage {
		START_LOAD,
		USER_LOAD,
		PROGRESS_LOAD,
		END_LOAD
	};
	
	//application launch source
	public enum LaunchSource {
		REGULAR,
		PUSH_NOTIFICATION,
		LOCAL_NOTIFICATION,
		URL_SCHEME
	};
	
	public enum ExitType {
		MULTITASK,
		FORCE_QUIT
	};
	
	public enum GameEvent { 
		/**
		 * UNSET is declared first, so its ordinal is 0.
		 */
		UNSET, 
		INTRO_START, 
		INTRO_FIRST_WORD, 
		INTRO_COMPLETE,
		HINT_START,
		HINT_USE,
		HINT_COMPLETE,
		SHUFFLE_START,
		SHUFFLE_USE,
		SHUFFLE_COMPLETE,
		SMOOTHIE_PROMPT,
		SMOOTHIE_START,
		SMOOTHIE_OPEN,
		SMOOTHIE_USE,
		SMOOTHIE_COMPLETE,
		MONEY_WORD_START,
		MONEY_WORD_COMPLETE
		};
	
	public static int magicNumber = 0xCAFE;
}
