/*
 * An empty Activity subclass that adds no behavior of its own.
 */
package com.pelmedex.view;

import android.app.Activity;

public class BaseActivity extends Activity {
}
