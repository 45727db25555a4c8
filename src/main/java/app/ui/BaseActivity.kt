/*
 * The shared AppCompatActivity base; its onCreate only calls the superclass.
 */
package app.ui

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The lint suppression covers the warning that this activity is not registered in the manifest.
 */
@SuppressLint("Registered")
abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

}
