/*
 * Computes score penalties and level rewards from remote config, and keeps the total score in
 * UserManager. loadConfig, or refresh when settings exist, rebuilds the reward rules from
 * rewardConfig. It also reads the two reduction factors from the game config. Until then the
 * factors are 0.25 and 0.15, and no rule matches any level.
 */
package app.game;

import app.config.RemoteConfig;
import app.game2.GameController;
import app.model.ScoreReward;
import app.support.JsonLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

public class ScoreManager {

	private static final ScoreManager instance = new ScoreManager();
	private ArrayList<ScoreReward> rules;
	private float initialReduction;
	private float perMistakeReduction;

	public ScoreManager() {
		this.rules = new ArrayList<ScoreReward>();
		this.initialReduction = 0.25f;
		this.perMistakeReduction = 0.15f;
	}

	/**
	 * Returns the amount to take off, rounded up; attempt 1 also adds the initial reduction. With
	 * the defaults, 100 points on attempt 1 gives ceil(100 * 0.4) = 40.
	 */
	public static int computeReducedScore(int attemptNumber, int origScore) {
		float reduceScale = instance.perMistakeReduction;

		if (attemptNumber == 1) {
			reduceScale += instance.initialReduction;
		}

		return (int) Math.ceil(origScore * reduceScale);
	}

	/**
	 * Adds to the stored total through UserManager; a negative value subtracts.
	 */
	public static void addScore(int points) {
		int score = getScore();

		score += points;

		setScore(score);
	}

	public static void refresh() {
		RemoteConfig adsSettings = GameController.getInstance().getAdSettings();
		if (adsSettings != null) {
			loadConfig(adsSettings);
		}
	}

	/**
	 * The rules are cleared before parsing, so a failure midway keeps the rules read so far. The
	 * reduction factors keep their old values if anything before them throws.
	 */
	private void applyConfig(RemoteConfig settings) {
		instance.rules = new ArrayList<ScoreReward>();

		try {
			ArrayList<HashMap<String, Object>> scoreConfig = (ArrayList<HashMap<String, Object>>) (List) JsonLoader.toList(settings.rewardConfig);

			for (HashMap<String, Object> map : scoreConfig) {
				ScoreReward reward = new ScoreReward(map);
				instance.rules.add(reward);
			}

			JSONObject gameConfig = settings.gameConfig;
			instance.initialReduction = Float.parseFloat(gameConfig.getString("scoreReductionInitial"));
			instance.perMistakeReduction = Float.parseFloat(gameConfig.getString("scoreReductionPerMistake"));
		} catch (Exception e) {
		}
	}

	/**
	 * The first rule whose range covers the level wins, so the rule order in the config matters;
	 * no match gives 0.
	 */
	public static int getRuleValue(int level) {
		for (ScoreReward score : instance.rules) {
			if (score.isInRange(level)) {
				return score.getReward();
			}
		}

		return 0;
	}

	public static int getScore() {
		UserManager manager = UserManager.getInstance();
		return manager.getTotalScore();
	}

	private static void setScore(int score) {
		UserManager manager = UserManager.getInstance();
		manager.setTotalScore(score);
	}

	public static void loadConfig(RemoteConfig settings) {
		instance.applyConfig(settings);
	}
}
