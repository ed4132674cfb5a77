package app.puzzle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One level, read from a "Puzzles" row of the config. Numbers may come as text or as numbers.
 */
public class LevelInfo {
    public String id;
    public int order;
    public String category;
    public String imageName;
    public String twitterUser;
    public String wikipediaPage;
    public String instagramUser;
    public String credit;
    /** The right answer. */
    public String primary;
    /** The wrong answers shown with it. */
    public ArrayList<String> tokens = new ArrayList<String>();

    public LevelInfo(HashMap<String, Object> row) {
        id = text(row.get("id"));
        order = Integer.parseInt(text(row.get("order")));
        category = text(row.get("category"));
        imageName = text(row.get("imageName"));
        twitterUser = text(row.get("label"));
        wikipediaPage = text(row.get("token"));
        instagramUser = text(row.get("url"));
        credit = text(row.get("credit"));
        primary = text(row.get("answer"));
        Object choices = row.get("choices");
        if (choices instanceof List) {
            for (Object choice : (List<?>) choices) {
                tokens.add(text(choice));
            }
        }
    }

    private static String text(Object value) {
        return value == null ? null : String.valueOf(value);
    }
}
