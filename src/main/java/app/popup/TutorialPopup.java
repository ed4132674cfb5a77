/*
 * Runs a tap-through tutorial over the game screen. A dimmed overlay highlights five game controls
 * and draws a line from each one to its explanation text. The caller must first record each
 * control's window position with the setCircleFor and setRectFor methods; if any is missing when
 * the view is created, the popup dismisses itself and unsuspends the game loop. Otherwise the
 * shapes go to the overlay, the lines are placed after layout, and onReady starts a chain of
 * overlay click listeners that reveals one step per tap until the last tap calls onTutorialEnd.
 */
package app.popup;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alvolor.guesscelebandroid.R;
import com.alvolor.guesscelebandroid.customviews.TutorialGrayOverlayView;

import app.game2.GameController;
import app.model.CircleShape;
import app.model.RectShape;
import app.support.DimensionUtils;

public class TutorialPopup extends FullscreenDialogFragment implements TutorialGrayOverlayView.OverlayReadyListener {
  private TutorialListener listener;

  private TutorialGrayOverlayView overlay;
  private TextView tutorialText2;
  private TextView tutorialText3;
  private TextView tutorialText4;
  private TextView tutorialText5;
  private TextView tutorialText6;

  private CircleShape menuCircle;
  private RectShape iapRect;
  private CircleShape pauseCircle;
  private RectShape powerUpLeftRect;
  private RectShape powerUpRightRect;

  /**
   * Each text posts its own runnable, so getLocationInWindow is read only after that text has been
   * laid out. Each line runs straight down at the control's center x, from the bottom of the
   * highlighted control to the top edge of the text.
   */
  private void positionTutorialTexts(View view) {
    // connect each highlighted control to its text once the text has been laid out

    tutorialText2 = view.findViewById(R.id.tutorialText_2);
    tutorialText2.post(new Runnable() {
      @Override public void run() {
        int[] p = new int[2];
        tutorialText2.getLocationInWindow(p);
        overlay.setMenuButtonLine(
            menuCircle.centerX,
            menuCircle.centerY + menuCircle.radius,
            menuCircle.centerX,
            p[1]);
      }
    });

    tutorialText3 = view.findViewById(R.id.tutorialText_3);
    tutorialText3.post(new Runnable() {
      @Override public void run() {
        int[] p = new int[2];
        tutorialText3.getLocationInWindow(p);

        overlay.setIapLine(
            iapRect.getCenterX(),
            iapRect.getBottom(),
            iapRect.getCenterX(),
            p[1]);
      }
    });

    tutorialText4 = view.findViewById(R.id.tutorialText_4);
    tutorialText4.post(new Runnable() {
      @Override public void run() {
        int[] p = new int[2];
        tutorialText4.getLocationInWindow(p);

        overlay.setPauseLine(
            pauseCircle.centerX,
            pauseCircle.centerY + pauseCircle.radius,
            pauseCircle.centerX,
            p[1]);
      }
    });

    tutorialText5 = view.findViewById(R.id.tutorialText_5);
    tutorialText5.post(new Runnable() {
      @Override public void run() {
        int[] p = new int[2];
        tutorialText5.getLocationInWindow(p);

        overlay.setPowerUpLeftLine(
            powerUpLeftRect.getCenterX(),
            powerUpLeftRect.getBottom(),
            powerUpLeftRect.getCenterX(),
            p[1]);
      }
    });

    tutorialText6 = view.findViewById(R.id.tutorialText_6);
    tutorialText6.post(new Runnable() {
      @Override public void run() {
        int[] p = new int[2];
        tutorialText6.getLocationInWindow(p);

        // This line runs the other way, from the text's bottom center down to the top of the right
        // power-up rect, so this text sits above its control.
        overlay.setPowerUpRightLine(
            p[0] + tutorialText6.getWidth() / 2,
            p[1] + tutorialText6.getHeight(),
            p[0] + tutorialText6.getWidth() / 2,
            powerUpRightRect.getTop());
      }
    });
  }

  private void applyTextSizes(View view) {
    TextView text1 = view.findViewById(R.id.tutorialText_1);
    TextView text2 = view.findViewById(R.id.tutorialText_2);
    TextView text3 = view.findViewById(R.id.tutorialText_3);
    TextView text4 = view.findViewById(R.id.tutorialText_4);
    TextView text5 = view.findViewById(R.id.tutorialText_5);
    TextView text6 = view.findViewById(R.id.tutorialText_6);

    text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.scale(24));
    text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.scale(14));
    text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.scale(14));
    text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.scale(14));
    text5.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.scale(14));
    text6.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtils.scale(14));
  }

  public interface TutorialListener {
    /** Called when the last tutorial step is tapped */
    void onTutorialEnd();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Not cancelable, so back or an outside tap cannot skip steps. Only the final tap or the
    // missing-shape path below closes it.
    setStyle(1, R.style.TutorialDialog);
    setCancelable(false);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.popup_tutorial, container);
    applyTextSizes(view);
    overlay = view.findViewById(R.id.blackOverlayBackground);
    // All five setters must have been called before the view is created.
    if ((menuCircle == null) || (iapRect == null) || (pauseCircle == null) || (powerUpLeftRect == null) || (powerUpRightRect == null)) {
      // Circle/rect positions were not stored, so end the tutorial
      dismiss();
      // This path never calls onTutorialEnd, so the game loop is unsuspended here directly.
      GameController.getInstance().getGameLoop().unsuspend();
      return view;
    }
    overlay.setCircleForMenuButton(menuCircle);
    overlay.setRectForIAPView(iapRect);
    overlay.setCircleForPauseButton(pauseCircle);
    overlay.setRectForPowerUpLeftButton(powerUpLeftRect);
    overlay.setRectForPowerUpRightButton(powerUpRightRect);
    // Registering as the ready listener lets the overlay start the step chain through onReady.
    overlay.setListener(this);

    // Don't do this until after view has been measured
    overlay.post(new Runnable() {
      @Override public void run() {
        positionTutorialTexts(view);
      }
    });

    return view;
  }

  /**
   * The listeners are built last step first because each one installs the next as the overlay's
   * click listener. The steps run: menu, store, pause, left power-up, right power-up, then a final
   * tap to finish. It reads tutorialText2 to tutorialText6, which only positionTutorialTexts
   * assigns, so it relies on that method having run.
   */
  @Override public void onReady() {
    overlay.addMenuButtonHighlight();
    tutorialText2.setVisibility(View.VISIBLE);

    final View.OnClickListener finishStep = new View.OnClickListener() {
      @Override public void onClick(View v) {
        TutorialPopup.this.dismiss();
        if (listener != null) listener.onTutorialEnd();
      }
    };

    final View.OnClickListener powerUpRightStep = new View.OnClickListener() {
      @Override public void onClick(View v) {
        overlay.addPowerUpRightHighlight();
        tutorialText6.setVisibility(View.VISIBLE);
        overlay.setOnClickListener(finishStep);
      }
    };

    final View.OnClickListener powerUpLeftStep = new View.OnClickListener() {
      @Override public void onClick(View v) {
        overlay.addPowerUpLeftHighlight();
        tutorialText5.setVisibility(View.VISIBLE);
        overlay.setOnClickListener(powerUpRightStep);
      }
    };

    final View.OnClickListener pauseStep = new View.OnClickListener() {
      @Override public void onClick(View v) {
        overlay.addPauseHighlight();
        tutorialText4.setVisibility(View.VISIBLE);
        overlay.setOnClickListener(powerUpLeftStep);
      }
    };

    final View.OnClickListener iapStep = new View.OnClickListener() {
      @Override public void onClick(View v) {
        overlay.addIapHighlight();
        tutorialText3.setVisibility(View.VISIBLE);
        overlay.setOnClickListener(pauseStep);
      }
    };

    overlay.setOnClickListener(iapStep);
  }

  /**
   * Centers the circle on the view in window coordinates, with a radius of half the width; the
   * height does not affect the radius. A 60 by 40 view at (100, 20) gives center (130, 40) and
   * radius 30.
   */
  public CircleShape circleAround(View v) {
    int[] position = new int[2];
    v.getLocationInWindow(position);

    return new CircleShape(
        position[0] + v.getWidth()/2,
        position[1] + v.getHeight()/2,
        v.getWidth() / 2);
  }

  /**
   * Passes left, top, right and bottom in window coordinates, so a 60 by 40 view at (100, 20)
   * gives (100, 20, 160, 60).
   */
  public RectShape rectAround(View v) {
    int[] position = new int[2];
    v.getLocationInWindow(position);
    return new RectShape(
        position[0],
        position[1],
        position[0] + v.getWidth(),
        position[1] + v.getHeight());
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  /**
   * Each setter captures the control's position when it is called, so it must be called after the
   * controls are laid out. Later moves of a control are not picked up.
   */
  public void setCircleForMenuButton(View view) {
    this.menuCircle = circleAround(view);
  }

  public void setCircleForPauseButton(View view) {
    this.pauseCircle = circleAround(view);
  }

  public void setListener(TutorialListener listener) {
    this.listener = listener;
  }

  public void setRectForIAPView(View view) {
    this.iapRect = rectAround(view);
  }

  public void setRectForPowerUpLeftButton(View view) {
    this.powerUpLeftRect = rectAround(view);
  }

  public void setRectForPowerUpRightButton(View view) {
    this.powerUpRightRect = rectAround(view);
  }
}
