/*
 * Common parent of the app's activities; it adds nothing to AppCompatActivity.
 */
package co.belvirex.app.modules.base

import androidx.appcompat.app.AppCompatActivity

abstract class BaseActivity : AppCompatActivity()
