package app.timer;

import app.model.Deck;
import app.model.Token;

import java.util.Objects;

public class AnswerChecker extends PausableTimer {

    private Deck deck;

    private String answer = null;

    private ResultListener listener;

    public void tick(long elapsed) {

        // Ticks do nothing until an answer has been set; elapsed is not used.
        if (paused || stopped || answer == null) return;

        // Pausing first means each answer is judged once. The answer is not cleared, so after
        // resume() it is checked again on the next tick; start() clears it.
        pause();

        boolean correct = checkAnswer(answer);

        if (correct && listener != null)
            listener.onCorrect(deck.getPrimary());

        else if (!correct && listener != null)
            listener.onIncorrect(answer);

    }

    public boolean checkAnswer(String answer) {
        // This is an exact, case-sensitive match, and Objects.equals treats two nulls as equal.
        return Objects.equals(deck.getPrimary().getValue(), answer);
    }

    /**
     * Takes the next answer after a wrong one: the judged answer is dropped so only a new one is
     * judged.
     */
    public void start() {
        answer = null;
        resume();
    }

    public void setAnswer(String a) {
        answer = a;
    }

    public void setDeck(Deck deck) {
        this.deck = deck;
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public interface ResultListener {
        void onCorrect(Token correctAnswer);
        void onIncorrect(String attemptedAnswer);
    }

}
