/*
 * Keeps the ordered list of puzzle levels on one static instance, rebuilt from the remote config's
 * puzzle JSON array. loadLevels converts the array to maps and builds one LevelInfo per map. The
 * new list is sorted by order, and lookups then go by id or by index. Any exception during loading
 * is swallowed.
 */
package app.game;

import app.config.RemoteConfig;
import app.game2.GameController;
import app.puzzle.LevelInfo;
import app.support.JsonLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import org.json.JSONArray;

public class LevelManager {

	private ArrayList<LevelInfo> levels;
	private static final LevelManager instance = new LevelManager();

	public LevelManager() {
		levels = new ArrayList<LevelInfo>();
	}

	public static LevelInfo findLevelById(String id) {
		for (LevelInfo levelInfo : instance.levels) {
			if (levelInfo.id.equals(id)) {
				return levelInfo;
			}
		}
		return null;
	}

	/**
	 * indexOf gives -1 for a level not in the list, which becomes 0 here and returns null. The
	 * last level also returns null: in a list of 4, the level at index 3 gives 4, which equals the
	 * size.
	 */
	public static LevelInfo nextLevel(LevelInfo currentLevel) {
		int x = instance.indexOf(currentLevel) + 1;
		if (x == 0) {
			return null;
		}
		if (x == instance.levels.size()) {
			return null;
		} else {
			return getLevel(x);
		}
	}

	/**
	 * Matches by id rather than by object identity, so a LevelInfo built again from the same
	 * config still resolves.
	 */
	private int indexOf(LevelInfo level) {
		LevelInfo info;
		for (int i = 0, len = levels.size(); i < len; i++) {
			info = levels.get(i);
			if (level.id.equals(info.id)) {
				return i;
			}
		}

		return -1;
	}

	public static void reloadLevels() {
		RemoteConfig adSettings = GameController.getInstance().getAdSettings();
		if (adSettings != null) {
			LevelManager.loadLevels(adSettings.puzzles);
		}
	}

	private void populateLevels(ArrayList<HashMap<String, Object>> puzzles) {
		levels = new ArrayList<LevelInfo>();
		LevelInfo level;
		for (HashMap<String, Object> map : puzzles) {
			level = new LevelInfo(map);
			levels.add(level);
		}

		levels = sortLevels(levels);
	}

	/**
	 * Sorts a shallow copy, so that if the comparator throws, the unsorted input is returned.
	 * Collections.sort is stable, so levels with equal order keep their config order.
	 */
	private ArrayList<LevelInfo> sortLevels(ArrayList<LevelInfo> values) {
		ArrayList<LevelInfo> sorted = (ArrayList<LevelInfo>) values.clone();

		try {
			Collections.sort(sorted, new LevelComparator());
		} catch (Exception e) {
			return values;
		}

		return (ArrayList<LevelInfo>) sorted.clone();
	}

	class LevelComparator implements Comparator<LevelInfo> {

		@Override
		public int compare(LevelInfo x, LevelInfo y) {
			int v1 = x.order;
			int v2 = y.order;

			if (v1 < v2) {
				return -1;
			} else if (v1 == v2) {
				return 0;
			} else {
				return 1;
			}
		}

	}

	public static void loadLevels(JSONArray puzzles) {
		try {
			ArrayList<HashMap<String, Object>> puzzlesArray = (ArrayList<HashMap<String, Object>>) (List) JsonLoader.toList(puzzles);
			LevelManager.updateLevels(puzzlesArray);
		} catch (Exception e) {
		}
	}

	public static LevelInfo getFirstLevel() {
		return getLevel(0);
	}

	/**
	 * There is no bounds check: an index outside the list throws IndexOutOfBoundsException, and
	 * getFirstLevel throws on an empty list.
	 */
	public static LevelInfo getLevel(int i) {
		return instance.levels.get(i);
	}

	/**
	 * Also true for a level that is not in the list, because nextLevel returns null for it.
	 */
	public static boolean isLastLevel(LevelInfo level) {
		return LevelManager.nextLevel(level) == null;
	}

	public static void updateLevels(ArrayList<HashMap<String, Object>> puzzles) {
		instance.populateLevels(puzzles);
	}
}
