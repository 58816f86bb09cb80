package com.elranex.measure

import androidx.appcompat.app.AppCompatActivity

/**
 * The open base of the app's screens.
 */
open class BaseActivity : AppCompatActivity()
