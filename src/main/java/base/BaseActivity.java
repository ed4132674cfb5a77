package base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's plain activities.
 */
public class BaseActivity extends FragmentActivity {
}
