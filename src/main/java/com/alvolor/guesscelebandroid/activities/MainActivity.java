/*
 * Declares an activity that adds nothing to BaseActivity.
 */
package com.alvolor.guesscelebandroid.activities;

import base.BaseActivity;

public class MainActivity extends BaseActivity {
}
